/*
 * Shows the outcome of a shop-opening submission, using the boolean "result" extra put in by
 * OpenShopActivity. Success offers a button to the home screen; failure offers a retry that
 * reopens the form. The back button always reopens the form.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

/**
 * 开店结果
 * 
 */
public class OpenShopResultActivity extends BaseActivity {

	private TextView txtOtherMessage, txtMessage;
	private ImageView imgIcon;
	private Button btnNext;

	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_shop_result);

		initView();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		txtOtherMessage = (TextView) findViewById(R.id.txt_other_message);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		imgIcon = (ImageView) findViewById(R.id.img_icon);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnNext.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);

		// getExtras must not be null here; OpenShopActivity always supplies the bundle. A missing
		// key reads as false, so the screen shows failure.
		isSuccess = getIntent().getExtras().getBoolean("result");

		if (isSuccess) {// 成功
			// The secondary message is cleared in both outcomes.
			txtOtherMessage.setText("");
			txtMessage.setText("恭喜！您已成功开店！");
			btnNext.setText("进入首页");
			imgIcon.setImageResource(R.drawable.register_success);
		} else {// 失败
			txtOtherMessage.setText("");
			txtMessage.setText("您的申请提交失败！");
			btnNext.setText("重新申请");
			imgIcon.setImageResource(R.drawable.register_fail);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				toAct(OpenShopActivity.class);
				break;
			case R.id.btn_next:
				// isSuccess picks the destination: MainActivity3 after success, or back to the
				// form to apply again.
				if (isSuccess) {
					toAct(MainActivity3.class);
				} else {
					
					toAct(OpenShopActivity.class);
				}
				break;
			}
		}
	};

}
