/*
 * Runs one HttpUtil request off the main thread. A single execute argument is fetched as a GET
 * URL, while a longer argument list goes to the array form of postRequest as the URL followed by
 * key/value pairs. Because HttpUtil itself waits on its worker thread, this background thread
 * stays blocked until the reply arrives.
 */
package com.solrirel.jupinapp.util;

import android.os.AsyncTask;

import com.king.photo.http.IApiCallBack;

import java.util.Map;

public class HttpMultipartUtil extends AsyncTask<String, Integer, String> {
    private IApiCallBack apiCallBack;
    private Map<String, String> mapParams;
    private String requestUrl;

    public HttpMultipartUtil(String requestUrl, Map mapParams, IApiCallBack apiCallBack) {
        this.apiCallBack = apiCallBack;
        this.mapParams = mapParams;
        this.requestUrl = requestUrl;
    }

    // 可以在主线程中实例化UI控件，例如显示进度条
    protected void onPreExecute() {

    }

    // 在子线程中运行的，因此不能在这里更新UI相关控件
    @Override
    public String doInBackground(String... params) {
        String result = null;
        try {
            if (params.length == 1) {
                result = HttpUtil.getRequest(params[0]);
            } else {
                result = HttpUtil.postRequest(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request threw (the exception is only printed) or when the server answered
        // with a status other than 200.
        return result;
    }

    // 在主线程中运行的，因此可以在这里更新UI控件
    protected void onProgressUpdate(Integer... progress) {

    }

    protected void onPostExecute(String result) {
        if (result != null && result.equals("offline")) {
        }
    }

    protected void onCancelled() {

    }
}
