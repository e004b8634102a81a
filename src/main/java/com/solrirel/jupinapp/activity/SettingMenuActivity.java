/*
 * Settings menu screen: after inflating its layout it registers one shared click listener on four
 * rows, and that listener maps the clicked view's id to one of four activities to open.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrirel.zhongfubao.R;

/** 
 * @功能：配置中心
 */
public class SettingMenuActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_menu);
		initView();
	}

	/**
	 * Must run after setContentView, because each findViewById looks up rows in
	 * activity_setting_menu; an id missing from that layout gives null and fails at
	 * setOnClickListener.
	 */
	private void initView() {
		setBackBtn();
		RelativeLayout rel_midify_pwd = (RelativeLayout) findViewById(R.id.rel_midify_pwd);
		RelativeLayout rel_income = (RelativeLayout) findViewById(R.id.rel_income);
		RelativeLayout rel_about_us = (RelativeLayout) findViewById(R.id.rel_about_us);
		RelativeLayout rel_txtself = (RelativeLayout) findViewById(R.id.rela_txtSelf);
		rel_midify_pwd.setOnClickListener(onClickListener);
		rel_income.setOnClickListener(onClickListener);
		rel_about_us.setOnClickListener(onClickListener);
		rel_txtself.setOnClickListener(onClickListener);
	}

	/**
	 * Field initializers run at construction, so this listener already exists when onCreate calls
	 * initView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Ids with no case do nothing, so a new row needs both a listener in initView and a
			// case here.
			switch (v.getId()) {
			case R.id.rel_midify_pwd:
				openAct(ModifyPwdActivity.class); // 修改账户密码
				break;
			case R.id.rel_income:
				openAct(IncomeActivity.class);
				break;
			case R.id.rel_about_us:
				openAct(AboutUsActivity.class);
				break;
			case R.id.rela_txtSelf:
				openAct(SelfActivity.class);
				break;
			}

		}
	};


}
