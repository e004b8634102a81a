/*
 * Callback contract for the HTTP helpers: a JSON result with an error code, or a raw failure body
 * with the error.
 */
package com.king.photo.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface IApiCallBack {

	public void onGetResult(String requestUrl, JSONObject responseObj, int errorCode) throws JSONException;
	public void onFailureResult(String requestUrl, String responseObj, Throwable error);

}
