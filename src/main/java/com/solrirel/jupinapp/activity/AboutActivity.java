/*
 * Shows a feedback web page inside this app. onCreate sets up the WebView with JavaScript, DOM
 * storage, app cache and zoom, blocks every in-page navigation, then loads the page from
 * HttpUtil.BASE_URL. The back key goes to Application.exitBy2Click instead of closing the screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;

public class AboutActivity extends BaseActivity {

	private WebView webProtocol;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_us);

		webProtocol = (WebView) findViewById(R.id.web_protocol);

		webProtocol.getSettings().setJavaScriptEnabled(true);
		// This replaces the whole user-agent string rather than appending to the default one.
		webProtocol.getSettings().setUserAgentString("gwcUrl");
		webProtocol.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webProtocol.getSettings().setDomStorageEnabled(true);
		String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
		webProtocol.getSettings().setAppCachePath(appCachePath);
		webProtocol.getSettings().setAllowFileAccess(true);
		webProtocol.getSettings().setAppCacheEnabled(true);
		webProtocol.getSettings().setBlockNetworkImage(false);
		webProtocol.getSettings().setSupportZoom(true);
		webProtocol.requestFocus();
		webProtocol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置启用缩放控件
		webProtocol.getSettings().setBuiltInZoomControls(true);
		// 拦截页面内的所有跳转
		webProtocol.setWebViewClient(new WebViewClientUtil() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true without loading the URL anywhere means tapped links are never
				// followed, so the feedback page stays in place.
				return true;
			}
		});

		// BASE_URL may already have been replaced by the saved value, because super.onCreate ran
		// restoreTokenAndSessionId before this line.
		webProtocol.loadUrl(HttpUtil.BASE_URL + "m/dist/feedback.html");


		ExitApplication.getInstance().addActivity(this);

	}

	/**
	 * Takes a View so it can act as a click handler; it only finishes this screen.
	 */
	public void back(View v){
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so only the back key gets any handling here, and false
		// is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(AboutActivity.this); // 调用双击退出函数
		}
		return false;
	}
}
