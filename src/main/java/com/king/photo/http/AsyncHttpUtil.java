/*
 * Wraps the loopj HTTP clients so callers can send GET requests, form POSTs or multipart POSTs and
 * receive the outcome through an IApiCallBack. Each public method sets a 5-second timeout on a
 * shared client chosen by getInstance. It then attaches a JsonHttpResponseHandler that records the
 * outcome in the static errorCode and responseJsonObject before calling back. Every request shares
 * those two fields. Only postData adds a session cookie header, read through
 * BaseApplication.getSessionId, which relies on the context stored in BaseApplication.onCreate.
 */
package com.king.photo.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpUtil {

	public static final String TAG = "AsyncRequest";

	/**超时时间 (5s)*/
	private static final int TIMEOUT = 5000;

	static AsyncHttpClient asyncHttpClient;
	/**
	 * Filled lazily by getInstance: httpClient serves asynchronous calls and syncHttpClient serves
	 * blocking ones.
	 */
	static AsyncHttpClient httpClient;
	static SyncHttpClient  syncHttpClient;

	/**
	 * Holds the last JSON body stored by any successful response. It starts as an empty object and
	 * is never reset, so failures and null bodies pass the previously stored object on.
	 */
	static JSONObject responseJsonObject = new JSONObject();
	/**
	 * Set to 0 after a success and 1 after a failure, by whichever handler ran last.
	 */
	static int errorCode = 0;

	public static void getData(final String requestUrl, final IApiCallBack apiCallBack){
		
		// Defaults to the shared asynchronous client.
		getData(requestUrl,apiCallBack,true);
	}

	/**http:GET方式请求json数据
	 * @param requestUrl 请求地址 
	 * @param apiCallBack 接口回调*/
	public static void getData(final String requestUrl, final IApiCallBack apiCallBack, boolean isAsync){

		// The timeout is set on the shared client, not on this request, so other requests using
		// that client get it too.
		getInstance(isAsync).setTimeout(TIMEOUT);

		getInstance(isAsync).get(requestUrl, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {

				super.onSuccess(statusCode, response);
				errorCode = 0; 
				// A null body keeps the previously stored object, so the callback never receives a
				// null JSONObject.
				if(response != null)
				{
					responseJsonObject = response;
				}

				if(apiCallBack != null)
				{
					// A JSONException thrown by the callback is printed and swallowed here, so it
					// does not leave the response handler.
					try
					{
						apiCallBack.onGetResult(requestUrl, responseJsonObject,errorCode);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				errorCode = 1;
				if(apiCallBack != null)
				{
					try
					{
						apiCallBack.onGetResult(requestUrl, responseJsonObject,errorCode);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**http:POST方式请求json数据*/
	public static void postData(final String requestUrl, final Map<String, String> mapParams, final IApiCallBack apiCallBack){

		postData(requestUrl,mapParams,apiCallBack,true);
	}

	/**http:POST方式请求json数据*/
	public static void postData(final String requestUrl, final Map<String, String> mapParams, final IApiCallBack apiCallBack, boolean isAsync){

		// A null map becomes empty params, so the POST is still sent, with no form fields.
		RequestParams params = null;
		if(mapParams!= null)
		{
			params = new RequestParams(mapParams);
		}
		else
		{
			params = new RequestParams();
		}

		getInstance(isAsync).setTimeout(TIMEOUT);
		String sessionId = BaseApplication.getSessionId();
		// The stored session value is sent as a userId cookie. The header is added to the shared
		// client instead of to this single request.
		getInstance(isAsync).addHeader("Cookie", "userId="+ sessionId);
		
		getInstance(isAsync).post(requestUrl,params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Log.d(TAG, String.valueOf(response));
				super.onSuccess(statusCode, response);
				errorCode = 0; 
				if(response != null)
				{
					responseJsonObject = response;
				}

				if(apiCallBack != null)
				{
					try
					{
						apiCallBack.onGetResult(requestUrl, responseJsonObject,errorCode);

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				errorCode = 1;
				if(apiCallBack != null)
				{
					try
					{
						apiCallBack.onGetResult(requestUrl, responseJsonObject,errorCode);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**http:POST方式请求json数据*/
	public static void postDataAndFile(final String requestUrl,Map<String, String> mapParams,File file, final IApiCallBack apiCallBack) {
		try{
			RequestParams params = null;
			if(mapParams!= null)
			{
				params = new RequestParams(mapParams);
			}
			else
			{
				params = new RequestParams();
			}
			if(file !=null)
			{
				
				// If the file cannot be opened, the IOException is printed and the request is
				// still sent without the fileName field.
				try{
					params.put("fileName" , file);
				}catch(IOException e){
					e.printStackTrace();

				}

			}
			
			// Always uses the asynchronous client, whatever the caller needs.
			getInstance(true).setTimeout(TIMEOUT);
			getInstance(true).post(requestUrl,params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					errorCode = 0; 
					if(response != null)
					{
						responseJsonObject = response;
					}

					if(apiCallBack != null)
					{
						try
						{
							apiCallBack.onGetResult(requestUrl, responseJsonObject,errorCode);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					super.onFailure(error, responseBody);
					errorCode = 1;

					// Unlike the other methods, failures here go to onFailureResult with the raw
					// response body and the error, and onGetResult is not called.
					if(apiCallBack != null)
					{
						apiCallBack.onFailureResult(requestUrl, responseBody, error);
					}
				}
			});
		}catch(Exception e){
			// An exception while building or sending the request is printed, and no callback is
			// invoked from this path.
			e.printStackTrace();
		}
	}
	/**
	 * The method is synchronized so two threads cannot both see null and create separate clients.
	 * Each flag value maps to one client kept in a static field.
	 */
	private synchronized static AsyncHttpClient getInstance(boolean isAsync) {  
		if(isAsync){
			if(httpClient == null) {  
				httpClient = new AsyncHttpClient();  
			}
			return httpClient;  
		} else {
			if(syncHttpClient == null) {  
				// Created once, with onRequestFailed overridden to hand back the response content.
				syncHttpClient = new SyncHttpClient() {
					@Override
					public String onRequestFailed(Throwable error, String content) {
						return content;
					}
				};
			}
			return syncHttpClient;  
		}
	}
}
