/*
 * Shows the brand introduction page. onCreate inflates the layout, sets up the WebView, and sends
 * a GET request with the brand id, token and session id. It then wires the back button. When the
 * JSON reply arrives, its content.url is loaded into the WebView.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private WebView wv_aboutus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		// setBackBtn needs a LinearLayout with id btn_back in activity_about_us, so it must come
		// after setContentView.
		setBackBtn();
	}

	private void initView(){
		
		wv_aboutus = (WebView)findViewById(R.id.wv_aboutus);
		// The WebView is set up before getData, because the response may arrive and call loadUrl
		// at any time after the request is sent.
		initWebView();
		getData();
	}

	// 获取品牌介绍页地址并加载
	private void getData(){
		AsyncHttpClient client = new AsyncHttpClient();
		// Application.TOKEN and sessionId may have been restored from preferences by
		// BaseActivity.onCreate, which runs before this request.
		client.get(HttpUtil.BASE_URL + "api/app/appBrandAction_brandIntroduction?"
				+ "brandId=" + Application.BRAND_ID
				+ "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				// The reply must hold an object "content" with a string "url". If either is
				// missing, the JSONException is only printed and the WebView stays blank.
				try {
					JSONObject content = response.getJSONObject("content");
					String url = content.getString("url");
					wv_aboutus.loadUrl(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Unlike AboutActivity, no WebViewClient is set here, so navigation inside the loaded page is
	 * not intercepted.
	 */
	private void initWebView(){
		wv_aboutus.getSettings().setJavaScriptEnabled(true);
		wv_aboutus.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		wv_aboutus.getSettings().setDomStorageEnabled(true);
		String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
		wv_aboutus.getSettings().setAppCachePath(appCachePath);
		wv_aboutus.getSettings().setAllowFileAccess(true);
		wv_aboutus.getSettings().setAppCacheEnabled(true);
		wv_aboutus.getSettings().setBlockNetworkImage(false);
		wv_aboutus.getSettings().setSupportZoom(true);
		wv_aboutus.requestFocus();
		wv_aboutus.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 设置启用缩放控件
		wv_aboutus.getSettings().setBuiltInZoomControls(true);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the other screens, super.onKeyDown is skipped, so the back key only triggers the
		// double-click exit check.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Application.exitBy2Click(AboutUsActivity.this);  //调用双击退出函数
		}
		return false;
	}

}
