/*
 * Posts one file as a multipart/form-data body with a single part named fileName and returns the
 * server's reply body as UTF-8 text; for failure statuses the body is read from the error stream.
 */
package com.solrirel.jupinapp.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 以 multipart/form-data 上传文件，返回服务器的回复 */
public class UploadUtil {
	private static final String BOUNDARY = "----SolrirelUpload";

	/** 失败时返回 rs 为 "500" 的 JSON，调用者照常解析 */
	public static String uploadFile(File file, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part header ends with a blank line, and the raw file bytes follow it.
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"fileName\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The closing delimiter, the boundary followed by --, tells the server that no part
			// comes after the file.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			// For status 400 or above getInputStream throws, so the error stream is read instead;
			// if that is null the loop is skipped and an empty reply is returned.
			InputStream body = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			for (int n; body != null && (n = body.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"rs\":\"500\",\"msg\":\"上传失败\",\"result\":{\"rs\":\"500\"}}";
		}
	}
}
