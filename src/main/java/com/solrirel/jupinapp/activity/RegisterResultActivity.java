/*
 * Shows the outcome of a registration passed in the launching intent's extras, then offers the
 * next step. initView reads result, phone, pwd and msg, switches title, message, icon and button
 * text between success and failure, and records status. The next button either logs in with the
 * passed credentials through startRequestAsyncTask or reopens RegisterActivity, and back, whether
 * the key or the back view, finishes.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.Md5Util;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;

/**
 * [功能说明]注册状态
 * 
 */
public class RegisterResultActivity extends BaseActivity {

	private TextView txtTitle, txtMessage,txtmessaget;
	private ImageView imgIcon;
	private Button btnNext;
	// 0：默认，1：失败，2：成功
	private int status = 0;
	// 回调状态
	private boolean isSuccess;
	private String phone, pwd, msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_result);
		initView();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtmessaget = (TextView) findViewById(R.id.txt_messaget);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		imgIcon = (ImageView) findViewById(R.id.img_icon);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnNext.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);

		// 接收状态
		Bundle bundle = getIntent().getExtras();
		// getExtras() must return a bundle, so the activity has to be started with extras; a
		// missing result key reads as false and takes the failure branch.
		isSuccess = bundle.getBoolean("result");
		phone = bundle.getString("phone");
		pwd = bundle.getString("pwd");
		msg = bundle.getString("msg");
		if (isSuccess) {
			txtTitle.setText("注册成功");
			txtMessage.setText("恭喜您成功开店！");
			btnNext.setText("进入首页");
			btnBack.setVisibility(View.GONE);
			txtmessaget.setVisibility(View.GONE);
			imgIcon.setImageResource(R.drawable.register_success);
			status = 2;
		} else {
			txtTitle.setText("注册失败");
			// On failure the server msg is appended to the fixed failure text, and the back view
			// stays visible.
			txtMessage.setText("注册失败！" + msg);
			btnNext.setText("重新注册");
			txtmessaget.setVisibility(View.GONE);
			imgIcon.setImageResource(R.drawable.register_fail);
			status = 1;
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back: // 返回
				finish();
				break;
			case R.id.btn_next: // 下一步
				// 失败重新注册
				if (isSuccess) {
					// Application.isRegister is set to true before the login request starts,
					// whatever its outcome.
					Application.isRegister = true;
					login(phone, pwd);
				} else {
					toAct(RegisterActivity.class);
					finish();
				}
				break;
			}
		}
	};

	/**
	 * 自动登录
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void login(String phone, String pwd) {

		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Uses the same six parameters as RegisterActivity.login, passed as name=value pieces
			// to HttpUtil.SplitParams, with token left empty.
			String url = HttpUtil.BASE_URL + "api/app/appShopkerAction_login"
					+ HttpUtil.SplitParams(new String[] {
							"brandId=" + Application.BRAND_ID,
							"os=" + Application.OS, "ver=" + Application.VER,
							"token=", "mobile=" + phone,
							"password=" + Md5Util.getMD5Str(pwd) });
			// Parses result as JSON: any rs other than 200 toasts msg, then 300 opens
			// LoginActivity and 200 stores token and sessionId globally before opening
			// MainActivity3. Unlike RegisterActivity.login, nothing is written to
			// SharedPreferences.
			startRequestAsyncTask("请稍后...", new Runnable() {
				@Override
				public void run() {
					debug(result);
					try {
						JSONObject re = new JSONObject(result);
						if (!re.getString("rs").equals("200")) {
							showShortToast(re.getString("msg"));
						}

						if (re.getString("rs").equals("300")) {
							toAct(LoginActivity.class);
						} else if (re.getString("rs").equals("200")) {
							Application.TOKEN = re.getString("token");
							Application.sessionId = re.getString("sessionId");
							toAct(MainActivity3.class);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}, new String[] { url });
		} else {
			showShortToast("当前没有网络连接");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// A back key press finishes this activity at once with no confirmation; other events pass
		// through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
