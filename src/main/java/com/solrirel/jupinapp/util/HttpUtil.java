/*
 * Sends blocking HTTP requests through one shared Apache HttpClient and returns the response body,
 * or null for any status other than 200. Each method wraps its work in a FutureTask, starts it on
 * a new thread and then waits on get(), so the caller still blocks for the whole request. Any
 * exception inside the request is rethrown from get() wrapped in an ExecutionException. POST
 * bodies are a JSON object built from key/value parameters.
 */
package com.solrirel.jupinapp.util;

import android.util.Log;

import com.solrirel.jupinapp.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
    // A thread-safe connection manager, so requests made at the same time each get a connection.
    public static HttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(),
            new DefaultHttpClient().getConnectionManager().getSchemeRegistry()), null);
    /**
     * Public, mutable prefix for endpoint paths; callers append a relative path such as
     * api/app/push.ashx, so it must keep its trailing slash.
     */
    public static String BASE_URL = "http://api.example/PolyProducts2.0/";

    /**
     * params is the complete URL including any query string, which SplitParams and encodeParam
     * help build; on a non-200 status the request is aborted, releasing its connection, and null
     * is returned.
     */
    public static String getRequest(final String params) throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String result = null;
                HttpGet get = new HttpGet(params);
                HttpResponse httpResponse = httpClient.execute(get);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    get.abort();
                }
                return result;
            }
        });
        new Thread(task).start();
        // Blocks the calling thread until the worker finishes; called on the UI thread, it freezes
        // the UI for the whole request.
        return task.get();
    }

    /**
     * Unlike the array form, the body returned here is not URL-decoded; only the logged copy is.
     */
    public static String postRequest(final String url, final Map<String, String> rawParams) throws Exception {

        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                String result = null;
                BaseActivity.debug(url);
                HttpPost post = new HttpPost(url);
                JSONObject tempObject = new JSONObject();
                for (String key : rawParams.keySet()) {
                    // Because the check is indexOf > 0, a '$' at index 0 causes no split. For
                    // example, "3$5$7" is sent as ["3","5","7"], while "$5" stays a string; split
                    // drops trailing empty pieces, so "a$b$" gives ["a","b"].
                    if (rawParams.get(key).indexOf("$") > 0) {
                        String[] tmpArray = rawParams.get(key).split("\\$");
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < tmpArray.length; i++) {
                            arr.put(tmpArray[i]);
                        }
                        tempObject.put(key, arr);
                    } else {
                        tempObject.put(key, rawParams.get(key));
                    }
                }
                Log.e("PostRequest", tempObject.toString());
                // The JSON text is encoded with the platform default charset and labelled
                // application/octet-stream rather than as JSON.
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(tempObject.toString().getBytes());
                byteArrayEntity.setContentType("application/octet-stream");
                post.setEntity(byteArrayEntity);

                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                    // URLDecoder turns '+' into a space and %XX escapes into characters, so
                    // "a+b%2C" logs as "a b,"; a '%' not followed by two hex digits throws
                    // IllegalArgumentException, which fails the call even on a 200.
                    Log.e("ServerResponse", URLDecoder.decode(result, "utf-8"));
                } else {
                    post.abort();
                }
                return result;

            }
        });

        new Thread(task).start();
        return task.get();
    }

    /**
     * rawParams[0] is the URL and the rest must be key/value pairs, so the length must be odd:
     * {url, "brandId", "5", "os", "x"} posts {"brandId":"5","os":"x"}. A repeated key replaces its
     * earlier value in the JSON object.
     */
    public static String postRequest(final String[] rawParams) throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                String result = null;
                HttpPost post = new HttpPost(rawParams[0]);
                JSONObject tempObject = new JSONObject();
                // rawParams[0] 为地址，其后为键值对，含 "$" 的值拆分为数组
                for (int i = 1; i < rawParams.length; i++) {
                    if (rawParams[i + 1].indexOf("$") > 0) {
                        String[] tmpArray = rawParams[i + 1].split("\\$");
                        JSONArray arr = new JSONArray();
                        for (int j = 0; j < tmpArray.length; j++) {
                            arr.put(tmpArray[j]);
                        }
                        tempObject.put(rawParams[i], arr);
                        // Together with the loop's own i++, this advances by two, past both the
                        // key and its value.
                        i++;
                    } else {
                        // a "content" value holding a JSON object is sent as that object
                        tempObject.put(rawParams[i], rawParams[i].equals("content") && rawParams[i + 1].startsWith("{")
                                ? new JSONObject(rawParams[i + 1]) : rawParams[i + 1]);
                        i++;
                    }
                }

                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(tempObject.toString().getBytes());
                Log.e("PostRequest", rawParams[0] + "::" + tempObject.toString());
                byteArrayEntity.setContentType("application/octet-stream");
                post.setEntity(byteArrayEntity);
                
                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    // The body is read as UTF-8 and then URL-decoded, and callers receive the
                    // decoded text, so a literal '+' in the reply reaches them as a space.
                    String response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    Log.e("ServerResponse", URLDecoder.decode(response, "utf-8"));
                    result = URLDecoder.decode(response, "utf-8");
                } else {
                    post.abort();
                }
                return result;
            }
        });
        new Thread(task).start();
        return task.get();
    }

    /**
     * Joins ready-made "key=value" strings into a query suffix, so ("a=1", "b=2") gives
     * "?a=1&b=2"; values are not encoded here, so pass them through encodeParam first.
     */
    public static String SplitParams(String... strings) {
        StringBuffer params = new StringBuffer();
        params.append("?");
        for (String param : strings) {
            params.append(param).append("&");
        }
        // Removes the trailing '&'; with no arguments it removes the '?' itself, leaving an empty
        // string.
        params.deleteCharAt(params.length() - 1);
        return params.toString();
    }

    // 用户输入作为查询参数前进行URL编码
    public static String encodeParam(String value) {
        try {
            // Spaces become '+' and reserved characters are percent-encoded, e.g. "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return value;
        }
    }

}
