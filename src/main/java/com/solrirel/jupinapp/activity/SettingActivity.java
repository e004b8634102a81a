/*
 * Settings screen whose single click listener handles logout, the version check, the about and
 * feedback screens, and cache clearing. Logout runs in a fixed order: it asks for confirmation in
 * a custom dialog, blanks the login marker, wipes the stored token and session preferences, and
 * clears the WeChat id before opening the login screen. onCreate also registers the activity with
 * the ExitApplication singleton.
 */
package com.solrirel.jupinapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.util.DataCleanCacheManager;
import com.solrirel.zhongfubao.R;

public class SettingActivity extends BaseActivity {
	private Context context;
	private Button cancelLoginBtn;
	private RelativeLayout CheckUpdate; // 检测新版本
	private RelativeLayout AboutUs; // 关于我们
	private RelativeLayout feedBack; // 意见反馈
	private TextView ClearData; // 数据清除
	private TextView VerMsgTV; // 版本提示信息
	private ToggleButton newsBtn; // 消息提醒开关

	public void doExit() {
		// The id is cleared before the login screen opens.
		Application.wechatId = "";
		toAct(LoginActivity.class);
	}

	public void setLoginMessage(String loginon) {
		// Stores loginon under that key in the private "login" preferences file. commit writes
		// synchronously before returning.
		SharedPreferences settings = getSharedPreferences("login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("loginon", loginon);
		editor.commit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
		// Registers this screen with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
	}

	private void initView() {
		CheckUpdate = (RelativeLayout) findViewById(R.id.setting_CheckUpdate);
		AboutUs = (RelativeLayout) findViewById(R.id.setting_AboutUs);
		feedBack = (RelativeLayout) findViewById(R.id.setting_feedBack);
		ClearData = (TextView) findViewById(R.id.setting_ClearData);
		VerMsgTV = (TextView) findViewById(R.id.setting_VerMsg);
		cancelLoginBtn = (Button) findViewById(R.id.btn_exit);
		cancelLoginBtn.setOnClickListener(listener);
		CheckUpdate.setOnClickListener(listener);
		AboutUs.setOnClickListener(listener);
		feedBack.setOnClickListener(listener);
		ClearData.setOnClickListener(listener);

		newsBtn = (ToggleButton) findViewById(R.id.setting_toggleBtn);
		newsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the toggle's background changes; the checked state is not saved anywhere in
				// this class.
				if (isChecked) {
					newsBtn.setBackgroundResource(R.drawable.toggle_checkon);

				} else {
					newsBtn.setBackgroundResource(R.drawable.toggle_checkoff);
				}
			}
		});

	}

	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog dialog;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_exit:
					final View dialogView = LayoutInflater.from(context).inflate(
							R.layout.dialog_register_activity, null);
					dialog = new AlertDialog.Builder(context).create();// 创建对话框

					TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog_titile);
					tvMsg.setText("确定要注销账号吗？");
					Button leftButton = (Button) dialogView.findViewById(R.id.btn_sure);
					leftButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							setLoginMessage("");
							ClearSharePreferencesData("TOkenAndSessionid");
							doExit();
						}
					});
					Button rightButton = (Button) dialogView.findViewById(R.id.btn_cancel);
					rightButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// The custom view is set after show, so it replaces the content the dialog
					// installs when shown. The size is 80% of the screen width and 22% of its
					// height; for example, a 1080 by 1920 screen gives 864 by 422 pixels after
					// truncation.
					dialog.show();// 显示对话框
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.gravity = Gravity.CENTER;
					params.width = (int) (getWindowManager().getDefaultDisplay()
							.getWidth() * 0.8);
					params.height = (int) (getWindowManager().getDefaultDisplay()
							.getHeight() * 0.22);
					dialog.getWindow().setAttributes(params);
					dialog.getWindow().setContentView(dialogView);
				break;
			case R.id.setting_CheckUpdate:
				// No request is made; the label always reports that the current version is the
				// latest.
				VerMsgTV.setText("当前已是最新版本");
				break;
			case R.id.setting_AboutUs:
				openAct(AboutUsActivity.class);
				break;
			case R.id.setting_feedBack:
				openAct(AboutActivity.class);
				break;
			case R.id.setting_ClearData:
				// The clearing itself is done by DataCleanCacheManager. The toast is shown right
				// after that call returns, and the WeChat id is then reset.
				DataCleanCacheManager cleanCache = new DataCleanCacheManager();
				cleanCache.CleanApplicationData(SettingActivity.this);
				Toast.makeText(SettingActivity.this, "数据清除完成", Toast.LENGTH_SHORT).show();
				Application.wechatId = "";
				break;
			}
		}
	};

	public void ClearSharePreferencesData(String NAME) {
		// Removes every key in the named private preferences file, not a single entry.
		SharedPreferences settings = getSharedPreferences(NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to Application.exitBy2Click, as on the QR screen.
			Application.exitBy2Click(this);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
