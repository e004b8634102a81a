/*
 * Shows a fixed list whose rows come from PovertyalleviationAdapter, which is built from the
 * activity context alone. The activity acts as its own click listener, and its back button closes
 * the screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrirel.jupinapp.adapter.PovertyalleviationAdapter;
import com.solrirel.zhongfubao.R;

public class PovertyalleviationActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_Povertyalleviation;
	private LinearLayout btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poverty_alleviation);
		initView();
	}

	private void initView() {
		
		lv_Povertyalleviation = (ListView) findViewById(R.id.lv_Povertyalleviation);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		
		//侦听
		btn_back.setOnClickListener(this);
		//给listView设置 适配器
		PovertyalleviationAdapter Adapter = new PovertyalleviationAdapter(
				PovertyalleviationActivity.this);
		lv_Povertyalleviation.setAdapter(Adapter);

	}

	@Override
	public void onClick(View v) {
		// Only btn_back is handled; a click from any other view does nothing.
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		}
	}

}
