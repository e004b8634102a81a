/*
 * Shows the merchant's coin balance above a web page rendered in a WebView. initView configures
 * the WebView and starts loading the page, and then initData asks the cloudCoinCommodity endpoint
 * for the balance. The response is handled in a Runnable passed to startRequestAsyncTask, which
 * reads the `result` string and writes the balance into IntegralTV.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.WebViewClientUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;

/**
 * 友币商城H5
 *
 */
public class YunbiMarketActivityTest extends BaseActivity {
	private TextView IntegralTV;
	private int shopkerIntegral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunbi_market);
		initView();
		initData();
	}

	private void initData() {
		// 获取商户友币
		getYoubi();
	}

	/**
	 * 查询商户友币
	 */
	private void getYoubi() {
		// The Runnable branches on rs: "300" opens login, any other non-"200" code shows msg, and
		// "200" reads content.shopkerIntegral into the field and the TextView. A parse or
		// missing-key exception is only printed, so the balance label keeps its old text.
		startRequestAsyncTask("请稍后...", new Runnable() {

			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else if (!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					} else {
						JSONObject content = re.getJSONObject("content");
						if (content != null) {
							content.getJSONArray("appCloudCoinCommodity");
							shopkerIntegral = content.getInt("shopkerIntegral");
							IntegralTV.setText(String.valueOf(shopkerIntegral));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} , new String[]{HttpUtil.BASE_URL + "api/app/appCloudCionAction_cloudCoinCommodity" + HttpUtil.SplitParams(new String[]{"brandId="+Application.BRAND_ID,"os=" + Application.OS,"ver="+Application.VER,"token="+Application.TOKEN,"sessionId="+Application.sessionId})});

	}

	private WebView webProtocol;

	private void initView() {
		setBackBtn();
		IntegralTV = (TextView) findViewById(R.id.test_gold_number);
		webProtocol = (WebView) findViewById(R.id.web_youbishangcheng);
		webProtocol.getSettings().setJavaScriptEnabled(true);
		// Replaces the whole default user-agent string with the literal shown.
		webProtocol.getSettings().setUserAgentString("gwcUrl");
		// 支持通过JS打开新窗口
		webProtocol.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// 启用本地DOM存储
		webProtocol.getSettings().setDomStorageEnabled(true);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webProtocol.getSettings().setAppCachePath(appCachePath);
		webProtocol.getSettings().setAllowFileAccess(true);
		webProtocol.getSettings().setAppCacheEnabled(true);
		// 允许加载网络图片
		webProtocol.getSettings().setBlockNetworkImage(false);

		// 页面支持缩放
		webProtocol.getSettings().setSupportZoom(true);

		// 获取焦点
		webProtocol.requestFocus();

		// 滚动条浮于内容之上
		webProtocol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 页面支持缩放
		webProtocol.getSettings().setBuiltInZoomControls(true);

		// Returning true from shouldOverrideUrlLoading keeps the WebView from loading any
		// navigated URL, so only the loadUrl call below ever loads a page.
		webProtocol.setWebViewClient(new WebViewClientUtil() {
			// 拦截所有页面跳转

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

		});
		webProtocol.loadUrl(HttpUtil.BASE_URL + "m/dist/expect.html" + "#cduapp");

	}

	/**
	 * The single View parameter matches the signature that an android:onClick layout attribute
	 * needs.
	 */
	public void back(View v) {
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
