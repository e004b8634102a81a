/*
 * Shows the fixed activity_detailed1 layout and calls the inherited setBackBtn; initView is empty,
 * so no view is bound and no logic runs.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

public class DetailedActivity1 extends BaseActivity {

	private TextView tv_detailed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed1);
		initView();
		setBackBtn();
	}
	
	private void initView() {
	}

}
