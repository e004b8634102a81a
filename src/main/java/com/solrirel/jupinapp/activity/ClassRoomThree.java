/*
 * Shows the shop-owner school menu and routes taps. The lesson entry opens ClassRoom and the
 * materials entry opens ClassRoomFour, both through openAct; the back text closes this screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;

import com.solrirel.zhongfubao.R;

/**
 * 店主学堂：进入店主课程和素材库。
 */
public class ClassRoomThree extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_room_2);
		findViewById(R.id.dianzhu_lession).setOnClickListener(this);
		findViewById(R.id.matter_room).setOnClickListener(this);
		findViewById(R.id.text_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Other view ids are ignored.
		switch (v.getId()) {
		case R.id.dianzhu_lession:
			openAct(ClassRoom.class);
			break;
		case R.id.matter_room:
			openAct(ClassRoomFour.class);
			break;
		case R.id.text_back:
			finish();
			break;
		}
	}
}
