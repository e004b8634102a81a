/*
 * Shows the shop-opening introduction in a WebView and leads from it to the details form. The page
 * URL is built from Application.SHOP_MESSAGE_URL, the current token and the brand id. The
 * on-screen back button goes to RegisterActivity once after registration, otherwise to
 * MainActivity3. The hardware back key just closes the screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;

/**
 * 开店介绍
 *                     
 */
public class OpenShopMessageActivity extends BaseActivity {

	private WebView webContent;
	/**
	 * Only bound in order to hide it.
	 */
	private TextView texttouxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_shop_message);

		initView();
	}

	
	private void initView() {
		// 初始化控件对象
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		webContent = (WebView) findViewById(R.id.web_content);
		Button btnOpenShop = (Button) findViewById(R.id.btn_open_shop);
		// 加载网页资源
		webContent.getSettings().setJavaScriptEnabled(true);
		webContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webContent.getSettings().setDomStorageEnabled(true);
		// The WebView's application cache is placed in this app's cache directory.
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webContent.getSettings().setAppCachePath(appCachePath);
		webContent.getSettings().setAllowFileAccess(true);
		webContent.getSettings().setAppCacheEnabled(true);
		webContent.getSettings().setBlockNetworkImage(false);// 允许加载网络图片
//		这句代码是让网页 可以放大缩小
		webContent.getSettings().setSupportZoom(true);
		webContent.requestFocus();
		webContent.setWebViewClient(new WebViewClientUtil());
		// The URL is plain concatenation with no encoding: SHOP_MESSAGE_URL, the token, a
		// shopkeeperId parameter carrying Application.BRAND_ID, and a "#cduapp" fragment.
		webContent.loadUrl("http://m.openshop.example/" + Application.SHOP_MESSAGE_URL+Application.TOKEN+"&shopkeeperId="+Application.BRAND_ID+"#cduapp");
		btnOpenShop.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		texttouxiang = (TextView) findViewById(R.id.texttouxiang);
		texttouxiang.setVisibility(View.GONE);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:// 转至主页面
				if(Application.isRegister){//判断是否是从注册页面转过来的
					// Clearing the flag means only the first back press after registration returns
					// to RegisterActivity.
					Application.isRegister = false;
					toAct(RegisterActivity.class);
				} else{
					toAct(MainActivity3.class);
				}
				break;
			case R.id.btn_open_shop:// 转至开店主体信息页面
				openAct(OpenShopActivity.class);
				// The intro is finished, and OpenShopActivity's back navigation reopens it.
				finish();
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Unlike the on-screen back button, the hardware back key just closes this screen without
		// choosing a destination.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
