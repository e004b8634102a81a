/*
 * Base for screens with the four-tab bottom bar. A subclass calls initTab after setContentView,
 * with a layout that contains tab_line, so that every tab gets the shared click listener. It then
 * calls changeColor with its own tab number to highlight that tab and record it. Tapping another
 * tab opens that tab's activity and finishes this one; tapping the current tab does nothing.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

public class BaseTabActivity extends BaseActivity {

	private ImageView imgTabHome;
	private ImageView imgTabUser;
	private ImageView imgTabOrder;
	private ImageView imgTabSelf;
	private ImageView imgselfe;
	private TextView txtHome;
	private TextView txtUser;
	private TextView txtOrder;
	private TextView txtSelf;
	/**
	 * Current tab: 1 home, 2 user, 3 order, 4 self. It stays 0 until changeColor runs, so before
	 * that every tap opens a new screen.
	 */
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	// 初始化底部TAB
	protected void initTab() {
		imgTabHome = (ImageView) this.findViewById(R.id.img_home);
		imgTabUser = (ImageView) this.findViewById(R.id.img_user);
		imgTabOrder = (ImageView) this.findViewById(R.id.img_order);
		imgTabSelf = (ImageView) this.findViewById(R.id.img_self);

		txtHome = (TextView) this.findViewById(R.id.txt_home);
		txtUser = (TextView) this.findViewById(R.id.txt_user);
		txtOrder = (TextView) this.findViewById(R.id.txt_order);
		txtSelf = (TextView) this.findViewById(R.id.txt_self);
		LinearLayout include = (LinearLayout) this.findViewById(R.id.tab_line);
		// The tab containers are found inside tab_line; a layout without it makes include null.
		LinearLayout tabHome = (LinearLayout) include.findViewById(R.id.tab_home);
		LinearLayout tabUser = (LinearLayout) include.findViewById(R.id.tab_user);
		LinearLayout tabOrder = (LinearLayout) include.findViewById(R.id.tab_order);
		LinearLayout tabSelf = (LinearLayout) include.findViewById(R.id.tab_self);
		imgselfe = (ImageView) this.findViewById(R.id.img_selfe);

		// 添加监听
		tabHome.setOnClickListener(onTabClickListener);
		tabUser.setOnClickListener(onTabClickListener);
		tabOrder.setOnClickListener(onTabClickListener);
		tabSelf.setOnClickListener(onTabClickListener);
	}

	// 注册监听
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Example: after changeColor(2), tapping tab_user does nothing, while tapping
			// tab_order opens OrderSearchActivity and finishes this screen.
			boolean isSame = false;
			switch (v.getId()) {
			case R.id.tab_home:
				if (number != 1) {// 判断是否相同页面
					openAct(ShopMenuActivity.class);
				} else {
					isSame = true;
				}
				break;
			case R.id.tab_user:
				if (number != 2) {
					openAct(UserActivity.class);
				} else {
					isSame = true;
				}
				break;
			case R.id.tab_order:
				if (number != 3) {
					openAct(OrderSearchActivity.class);
				} else {
					isSame = true;
				}
				break;
			case R.id.tab_self:
				if (number != 4) {
					openAct(ClassRoomTwo.class);
				} else {
					isSame = true;
				}
				break;

			default:
				break;
			}

			if (!isSame) { // 经过判断之前如果没有进入相同的页面则finish掉该页面
				finish();
			}

		}
	};

	// tab变色
	protected void changeColor(int number) {
		// Only the given tab is recolored; the other tabs keep whatever the layout set.
		this.number = number;
		switch (number) {
		case 1:
			imgTabHome.setImageResource(R.drawable.tab_icon1_blue);
			txtHome.setTextColor(getResources().getColor(R.color.tab_in));
			break;
		case 2:
			imgTabUser.setImageResource(R.drawable.tab_icon2_blue);
			txtUser.setTextColor(getResources().getColor(R.color.tab_in));
			break;
		case 3:
			imgTabOrder.setImageResource(R.drawable.tab_icon3_blue);
			txtOrder.setTextColor(getResources().getColor(R.color.tab_in));
			break;
		case 4:
			imgTabSelf.setImageResource(R.drawable.xiao_lai);
			imgselfe.setVisibility(View.GONE);

			txtSelf.setTextColor(getResources().getColor(R.color.tab_in));
			break;
		case 5:
			// Case 5 only shows img_selfe. number becomes 5, which matches no tab, so every tap
			// counts as a switch.
			imgselfe.setVisibility(View.VISIBLE);
			break;
		}
	}
}
