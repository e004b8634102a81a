/*
 * Shows the three guide images in a ViewPager with a matching row of indicator dots, and
 * highlights the dot of the current page. Tapping the button moves on to LoginActivity.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrirel.jupinapp.adapter.Viewpager2Adapter;
import com.solrirel.zhongfubao.R;

/**
 * 首次启动的引导页：左右滑动浏览，按钮进入登录界面。
 */
public class WelcomeActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.activity_welcome_first, R.drawable.activity_welcome_second,
			R.drawable.activity_welcome_three };
	private LinearLayout llPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		ViewPager vpWelcome = (ViewPager) findViewById(R.id.vp_welcome);
		llPoint = (LinearLayout) findViewById(R.id.ll_point_welcome);
		Button btnExperience = (Button) findViewById(R.id.btn_welcome_experience);
		// Builds one dot per entry in PAGES, so adding a page adds its dot. The padding is in
		// pixels.
		for (int i = 0; i < PAGES.length; i++) {
			ImageView point = new ImageView(this);
			point.setPadding(8, 0, 8, 0);
			llPoint.addView(point);
		}
		vpWelcome.setAdapter(new Viewpager2Adapter(this, PAGES));
		vpWelcome.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener fires only on page changes, so the first dot is lit here.
		showPage(0);
		btnExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				// Finishing removes the guide from the back stack, so Back from login doesn't
				// return here.
				finish();
			}
		});
	}

	private void showPage(int position) {
		for (int i = 0; i < llPoint.getChildCount(); i++) {
			((ImageView) llPoint.getChildAt(i)).setImageResource(i == position ? R.drawable.welcome_point_pressed
					: R.drawable.welcome_point_normal);
		}
	}
}
