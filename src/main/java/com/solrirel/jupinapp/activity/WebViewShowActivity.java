/*
 * Shows a web page whose address is fetched from the server for one of five content kinds, chosen
 * by the "species" extra. The species sets the title and is sent as the "other" parameter; on a
 * "200" reply the returned url is loaded. Links tapped inside the page are loaded in the same view
 * and recorded in a URL array. The back button and the hardware back key both step back through
 * that record, finishing the activity once they go past the first page.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class WebViewShowActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout btn_back;
	private WebView wb_prompt;
	private RequestParams params;
	private Context context;
	private TextView tv_title;
	/**
	 * Hand-kept page history: slot 10 holds the first loaded page and each followed link takes the
	 * next slot.
	 */
	private String[] url = new String[100];
	/**
	 * Index of the page currently shown in url; it starts at 10, so dropping below 10 means there
	 * is no earlier page.
	 */
	private int i = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbeviewshow);
		context = this;

		init();
	}

	private void init() {
		int species = getIntent().getExtras().getInt("species");
		wb_prompt = (WebView) findViewById(R.id.wb_prompt);
		tv_title = (TextView) findViewById(R.id.tv_title);
		SetTitle(species);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		webviewInit();
		getData(species);
	}

	/**
	 * Species outside 0 to 4 leaves the layout's title text unchanged.
	 */
	private void SetTitle(int species) {
		if (species == 0) {
			tv_title.setText("扶贫前沿");
		} else if (species == 1) {
			tv_title.setText("扶贫人物");
		} else if (species == 2) {
			tv_title.setText("会员风采");
		} else if (species == 3) {
			tv_title.setText("会务之窗");
		} else if (species == 4) {
			tv_title.setText("联系我们");
		}
	}

	private void getData(int species) {
		System.out.println("进来获取数据来的");
		// The request parameters are joined into one string with "&" before being passed to
		// SplitParams, with species sent as "other".
		startRequestAsyncTask("请稍后...", new Runnable() {
			/**
			 * 异步线程更新UI
			 */
			@Override
			public void run() {
				debug(result);
				
				try {
					System.out.println("异步获取数据开始了");
					JSONObject re = new JSONObject(result);
					System.out.println(re);
						// Only a "200" reply loads a page; any other status or a parse failure
						// leaves the WebView empty with no message.
						if (re.getString("rs").equals("200")) {
							JSONObject posts = re.getJSONObject("content");
							System.out.println("这个是结果" + url);
							LoadUrl(posts.getString("url"));
	
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[] {

		HttpUtil.BASE_URL
				+ "api/app/appPropagandaAction_propaUrl"
				+ HttpUtil.SplitParams(new String[] { "brandId="
						+ Application.BRAND_ID + "&other=" + species
						+ "&sessionId=" + Application.sessionId + "&token="
						+ Application.TOKEN }) 

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Example: after the first page (i = 10) and one tapped link (i = 11), the first press
			// sets i to 10 and reloads url[10], and the next sets i to 9 and finishes.
			--i;
			if (i < 10) {
				WebViewShowActivity.this.finish();
			} else {
				wb_prompt.loadUrl(url[i]);
			}
			break;
		default:
			break;
		}
	}

	private void LoadUrl(String url) {
		wb_prompt.loadUrl(url);
		// Stores the first page at the starting index so back navigation can return to it.
		this.url[i] = url;
	}

	private void webviewInit() {
		WebSettings webSettings = wb_prompt.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportZoom(true);// 设置可以支持缩放

		webSettings.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		// 开启DOM storage API功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		wb_prompt.setWebChromeClient(new WebChromeClient());
		wb_prompt.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				// Advances the index before storing, so each followed link is pushed one slot
				// above the page it was opened from.
				WebViewShowActivity.this.url[++WebViewShowActivity.this.i] = url;

				return true;
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is consumed, so one press steps back exactly once; the key-up
		// and all other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			--i;
			if (i < 10) {
				WebViewShowActivity.this.finish();
			} else {
				wb_prompt.loadUrl(url[i]);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
