/*
 * Plain HTTP GET helpers that fetch an image over a new DefaultHttpClient per call and always shut
 * down its connection manager before returning. getNetBitmap buffers the response body as raw
 * bytes, and getHttpBitmap decodes the body into a Bitmap. Both return null on a non-200 status.
 * Errors from the request itself propagate, while errors while reading the body are logged and
 * also give null.
 */
package com.solrirel.jupinapp.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Returns a byte-backed stream, so the caller can read it after the shutdown in the finally
	 * block.
	 */
	public static InputStream getNetBitmap(String URL) throws IOException {
		InputStream inStream = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet getMethod = new HttpGet(URL);
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

				return null;
			}
			try {
				HttpEntity entity = response.getEntity();
				// read whole, so the stream stays usable once the connection is shut down
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing a ByteArrayInputStream has no effect, so the stream returned below stays
				// readable.
				if (inStream != null) {
					inStream.close();
				}
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return inStream;
	}

	public static Bitmap getHttpBitmap(String URL) throws ClientProtocolException, IOException {
		Bitmap bitmap = null;
		InputStream inStream = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet getMethod = new HttpGet(URL);
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					HttpEntity entity = response.getEntity();
					// Decoding happens inside the try, while the connection is still open; after
					// the shutdown the content could no longer be read.
					inStream = entity.getContent();
					bitmap = BitmapFactory.decodeStream(inStream);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (inStream != null) {
						inStream.close();
					}
				}
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}
}
