/*
 * Edits the name, description and recommend flag of the shop selected in Application.cntBrandID.
 * initView wires the views and loads the current settings with an HTTP GET, whose reply fills the
 * fields. The save link sends the edited values back with another GET. isRecommend is the state
 * shared by the toggle listener, the load reply and the save request. Leaving through the back
 * link or the Back key opens ProtocolActivity with the brand id, type 2 and the brand name, then
 * closes this screen.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class ShopSettingActivityTwo extends BaseActivity {

	private EditText edtShopName;
	private EditText edtShopContent;
	private String myShopName;
	private String myShopDesc;
	/**
	 * Starts at 0. It then follows the toggle (0 or 1) or takes the raw value from the load reply,
	 * and the save URL sends it unchanged.
	 */
	private int isRecommend = 0;
	public ToggleButton toggleBtn; // 投放菜单开关

	private LinearLayout btn_back;

	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_setting_3);

		context = this;
		initView();
	}

	private void initView()
	{
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		edtShopName = (EditText) findViewById(R.id.edt_shop_name);
		edtShopContent = (EditText) findViewById(R.id.edt_shop_content);
		toggleBtn = (ToggleButton) findViewById(R.id.shop_setting_toggleButton);
		// Installed before getShopMessage, so setChecked from the server response runs through
		// here and updates isRecommend and the background. setChecked fires this only when the state
		// actually changes.
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
				{
					if (isChecked) {
						isRecommend = 1;
						toggleBtn.setBackgroundResource(R.drawable.toggle_checkon);
					}
					else {
						isRecommend = 0;
						toggleBtn.setBackgroundResource(R.drawable.toggle_checkoff);
					}

				}
			});

		final TextView txtSave = (TextView) findViewById(R.id.txt_save);
		txtSave.setOnClickListener(onClickListener);
		// The request is asynchronous, so the fields keep their layout contents until the reply
		// arrives and overwrites them.
		getShopMessage();

		btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					// Same bundle that onKeyDown builds, so both ways out land on the same
					// ProtocolActivity page.
					bundle.putInt("id", Application.cntBrandID);
					bundle.putInt("type", 2);
					bundle.putString("title", Application.brand_name);
					openAct(ProtocolActivity.class, bundle);
					finish();
				}
			});
	}

	private void getShopMessage()
	{
		final AsyncHttpClient client = new AsyncHttpClient();

		// 设置参数
		final StringBuffer url = new StringBuffer(HttpUtil.BASE_URL);
		// Only Application values go into this URL, and they are appended without encoding.
		url.append("api/app/appShopSubAction_shopConfiguration?")
		.append("brandId=").append(Application.BRAND_ID)
		.append("&os=").append(Application.OS)
		.append("&ver=").append(Application.VER)
		.append("&token=").append(Application.TOKEN)
		.append("&sessionId=").append(Application.sessionId)
		.append("&cntBrandId=").append(
			Application.cntBrandID);

		client.get(url.toString(), new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject re)
				{
					try {
						// This branch is empty; the if/else below decides the outcome. Any code
						// other than "300" is read as success, and content is parsed.
						if (re.getString("rs").equals("200")) {

						}
						if (re.getString("rs").equals("300")) {
							toAct(LoginActivity.class);
						}
						else {
							// Read after rs is checked, so a "300" without content still logs in.
							final JSONObject content = re.getJSONObject("content");
							// getString throws on a missing key, which ends the update in the
							// catch and leaves the later fields and the toggle untouched.
							edtShopName.setText(content.getString("myShopName"));
							edtShopContent.setText(content.getString("myShopDesc"));

							// Values other than 0 or 1 leave the toggle as it is, but isRecommend
							// keeps the raw value and a save sends it back.
							isRecommend = content.getInt("isRecommend");
							if (isRecommend == 0) {
								toggleBtn.setChecked(false);
							} else if (isRecommend == 1) {
								toggleBtn.setChecked(true);
							}
						}
					} catch (final Exception e) {

						e.printStackTrace();
					}
				}
			});

	}

	private void saveShopMessage()
	{
		// The text is read when save is tapped, so it includes edits made after the load reply.
		myShopName = edtShopName.getText().toString();
		myShopDesc = edtShopContent.getText().toString();
		// Without a network nothing is sent; a toast is shown and jdtdialog is dismissed and
		// cancelled.
		if (NetWorkUtil.isNetworkAvailable(this)) {

			final AsyncHttpClient client = new AsyncHttpClient();

			// 设置参数
			final StringBuffer url = new StringBuffer(HttpUtil.BASE_URL);
			// The free-text fields go through HttpUtil.encodeParam before they enter the query
			// string; isRecommend is sent as the plain int.
			url.append("api/app/appShopSubAction_saveMyShop?")
			.append("brandId=").append(Application.BRAND_ID)
			.append("&os=").append(Application.OS)
			.append("&ver=").append(Application.VER)
			.append("&token=").append(Application.TOKEN)
			.append("&sessionId=").append(Application.sessionId)
			.append("&cntBrandId=").append(Application.cntBrandID)
			.append("&myShopName=").append(HttpUtil.encodeParam(myShopName))
			.append("&myShopDesc=").append(HttpUtil.encodeParam(myShopDesc))
			.append("&isRecommend=").append(isRecommend);

			// 上传品牌信息
			client.get(url.toString(), new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject re)
					{
						try {

							// Any non-200 reply shows the server's msg first. A "300" therefore
							// shows that message and then opens login, and a "200" shows only the
							// success toast.
							if (!re.getString("rs").equals("200")) {
								showShortToast(re.getString("msg"));
							}
							if (re.getString("rs").equals("300")) {
								toAct(LoginActivity.class);
							}
							else if (re.getString("rs").equals("200")) {
								Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
							}
						} catch (final Exception e) {

							e.printStackTrace();
						}
					}
				});

		} else {
			showShortToast("网络连接错误");

			jdtdialog.dismiss();
			jdtdialog.cancel();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// Only txt_save is handled; other ids fall through to nothing.
			switch (v.getId()) {
				case R.id.txt_save: // 保存
					saveShopMessage();

					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens ProtocolActivity and finishes this screen. The method returns false for every
		// key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", Application.cntBrandID);
			bundle.putInt("type", 2);
			bundle.putString("title", Application.brand_name);
			openAct(ProtocolActivity.class, bundle);
			finish();
		}
		return false;
	}
}
