/*
 * Shows one fixed web page in a WebView with JavaScript, DOM storage and an app cache under the
 * app's cache directory enabled. Links inside the page are blocked, so the view stays on that
 * page, and back(View) closes the screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;

public class YouBiAboutActivity extends BaseActivity {

	private WebView webProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youbi);
		webProtocol = (WebView) findViewById(R.id.web_youbi);
		webProtocol.getSettings().setJavaScriptEnabled(true);
		// Replaces the entire user agent with this fixed string rather than appending to the
		// default one.
		webProtocol.getSettings().setUserAgentString("gwcUrl");
		webProtocol.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webProtocol.getSettings().setDomStorageEnabled(true);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webProtocol.getSettings().setAppCachePath(appCachePath);
		webProtocol.getSettings().setAllowFileAccess(true);
		webProtocol.getSettings().setAppCacheEnabled(true);
        webProtocol.getSettings().setBlockNetworkImage(false);
        webProtocol.getSettings().setSupportZoom(true);
        webProtocol.requestFocus();
        webProtocol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
        webProtocol.getSettings().setBuiltInZoomControls(true);
        webProtocol.setWebViewClient(new WebViewClientUtil() {
        	
        	
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Returning true without loading anything means taps on links inside the page do
                // nothing.
                return true;  
            } 
        });
        
        webProtocol.loadUrl("http://wx.shop.example/PolyProducts2.0/m/dist/j-expect.html");
	}

	/**
	 * Takes a View so it matches the signature of a View click handler.
	 */
	public void back(View v) {
		finish();
	}
}
