/*
 * Shows the shop's category page for the store id held in Application.DIAN_ID inside a WebView.
 * The web content layout starts visible and the no-data text hidden. A JavaScript alert from the
 * page swaps them, putting the alert text in place of the page. The on-screen back button closes
 * the activity, while the hardware back key first walks back through the WebView's own history.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.zhongfubao.R;

public class YunDianView extends BaseActivity {
	private WebView webContent;
	private LinearLayout btnback;
	
	/**
	 * Container for the web content; hidden when the page reports a message by alert.
	 */
	private LinearLayout linerlayout;
	/**
	 * Text view that shows the alert message in place of the page; hidden until an alert arrives.
	 */
	private TextView textwushuju;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_dian);
		initView();
	}
	private void initView() {
		textwushuju=(TextView) findViewById(R.id.textwushuju);
		linerlayout=(LinearLayout) findViewById(R.id.linerlayout);
		webContent = (WebView) findViewById(R.id.web_protocoltwo);
		webContent.getSettings().setJavaScriptEnabled(true);
		webContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webContent.getSettings().setDomStorageEnabled(true);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webContent.getSettings().setAppCachePath(appCachePath);
		webContent.getSettings().setAllowFileAccess(true);
		webContent.getSettings().setAppCacheEnabled(true);
		webContent.getSettings().setBlockNetworkImage(false);
		webContent.getSettings().setSupportZoom(true);
		webContent.requestFocus();
		webContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		webContent.getSettings().setBuiltInZoomControls(true);
		linerlayout.setVisibility(View.VISIBLE);
		textwushuju.setVisibility(View.GONE);
        webContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
            	debug("222222222222222222222222222");
            	debug("222222"+message);
            	// An alert carrying a message is shown in textwushuju instead of a dialog, hiding
            	// the page; confirm() releases the page script that is waiting on the alert.
            	if(message!=null && message!=""){
            		linerlayout.setVisibility(View.GONE);
            		textwushuju.setText(message);
            		textwushuju.setVisibility(View.VISIBLE);
            		result.confirm();
            	}
                // Returning true tells the WebView the alert was handled, so no system dialog
                // appears.
                return true;
            }
        });
        String url="http://m.shop.example/m/class.html?id="+Application.DIAN_ID;
        webContent.loadUrl(url);
        debug(url);
		btnback = (LinearLayout) findViewById(R.id.btn_back);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YunDianView.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back moves to the previous page in the WebView while it has history, and only
		// closes the activity when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webContent.canGoBack()) {
			webContent.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
