/*
 * Lists the customers of the brand in Application.cntBrandID in a pull-to-refresh list and opens
 * UserMessageActivity with the tapped customer's id. getUser_2 requests the list and turns each
 * entry with a real name into a UserModel in lists. It then wraps lists in a new UserAdapter.
 * onRefresh and onLoadMore clear lists and call it again. The placeholder image shows until the
 * first named customer arrives, and the no-data text shows when the reply cannot be parsed.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.UserAdapter;
import com.solrirel.jupinapp.model.UserModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends BaseTabActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private UserAdapter adapter;
	private UserActivity mContext;

	private ImageView not_user;

	private List<UserModel> lists;

	private int pageNum = 1;
	private int pageSize = 12;// 每页碧玺条数

	private TextView textwushuju;// 无数据提示
	/**
	 * True at start and after a pull-down, false after load-more; the reply handler calls
	 * notifyDataSetChanged only while it is true.
	 */
	private boolean isRefresh = true;// 是否正在刷新
	
	public UserActivity() {
		super();
		lists = new ArrayList<UserModel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		mContext = this;
		initView();

	}

	/**
	 * 初始化
	 */
	private void initView() {

		setBackBtn();
		// 菜单
		initTab();

		changeColor(2);

		not_user = (ImageView) findViewById(R.id.user_image);
		// 列表显示
		mListView = (XListView) findViewById(R.id.listview_user);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off, so only pull-down triggers a reload here.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		final TextView Headtitle = (TextView) findViewById(R.id.user_title);
		Headtitle.setText(Application.brand_name);

		// The request starts before textwushuju is looked up, so its callback needs that field to
		// be assigned by the time it runs.
		getUser_2();
		mListView.setOnItemClickListener(onItemClickListener);
		textwushuju = (TextView) findViewById(R.id.textwushuju);

		final LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		// The placeholder is visible at start; the reply hides it once a named customer is found.
		not_user.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getUser_2() {
		startRequestAsyncTask("请稍后...", new Runnable() {

			@Override
			public void run() {
				// Both list indicators stop first, whatever the reply holds.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				try {
					textwushuju.setVisibility(View.GONE);
					final JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("200")) {

					}
					// "300" sends the user to login; any other code is read as a customer list.
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else {

						final JSONArray content = re.getJSONArray("content");
						if (content == null || content.equals("null") || content.equals("[]")) {
							
						} else {
							for (int i = 0; i < content.length(); i++) {
								final JSONObject obj = content.getJSONObject(i);
								// Entries whose cusName is the text "null", which org.json returns
								// for a JSON null, are skipped and leave the placeholder as it is.
								if (obj.getString("cusName") == null || obj.getString("cusName").equals("null")) {
									// 没有用户
								} else {

									not_user.setVisibility(View.INVISIBLE);
									mListView.setVisibility(View.VISIBLE);
									// totalMoney is read with getInt, so a decimal amount loses
									// its fraction, e.g. 12.5 becomes 12.
									final UserModel model = new UserModel(obj.getInt("cusId"), obj.getString("cusName"), obj
											.getInt("totalTimes"), obj.getInt("totalMoney"));
									lists.add(model);
								}
							}
							// A new adapter wraps the same lists object on every reply that has
							// content.
							adapter = new UserAdapter(mContext, lists);
						}
						if (isRefresh) {
							adapter.notifyDataSetChanged();
						}

						// setAdapter rebinds the list to the current adapter on each reply.
						mListView.setAdapter(adapter);

					}
				} catch (final Exception e) {
					e.printStackTrace();
					textwushuju.setVisibility(View.VISIBLE);
				}
			}
		}, new String[] {
				HttpUtil.BASE_URL
						+ "api/app/appCustomerAction_customerList"
						+ HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID,
								"os=" + Application.OS,
								"ver=" + Application.VER,
								"token=" + Application.TOKEN,
								"cntBrandId=" + Application.cntBrandID,
								"sessionId=" + Application.sessionId }) });
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped item comes from the list's adapter, and only its id is passed on, under
			// cusId.
			final UserModel model = (UserModel) parent.getItemAtPosition(position);
			final Bundle bundle = new Bundle();
			bundle.putInt("cusId", model.getId());
			openAct(UserMessageActivity.class, bundle);
		}
	};

	@Override
	public void onRefresh() { // 刷新
		// Returns to page 1 and empties lists before requesting, so the reply replaces the rows;
		// the immediate notify shows the empty list until it arrives.
		isRefresh = true;
		pageNum = 1;
		lists.clear();
		getUser_2();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// onLoad stops the indicators and stamps the refresh time in the default locale's date
		// format right away, before the reply comes back.
		onLoad();

	}

	@Override
	public void onLoadMore() { // 加载更多
		// Load-more also clears lists, so its reply replaces the rows instead of adding to them.
		isRefresh = false;

		pageNum++;
		lists.clear();
		getUser_2();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		final Date date = new Date();
		final SimpleDateFormat sDateFormat = new SimpleDateFormat();
		mListView.setRefreshTime(sDateFormat.format(date));

	}

	/**
	 * 按键监听，按返回键关闭当前页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean is = false;
		// Only the key-down of Back finishes and consumes the event; everything else goes to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			is = true;
		}

		return is ? true : super.dispatchKeyEvent(event);
	}
}
