/*
 * Lists the shopkeeper's partner entries from the appShopkerAction_buddy endpoint and opens a
 * detail screen for the tapped one. onCreate binds the views, then initData sends one asynchronous
 * GET. Its callback fills the shared list field and installs a Partner_Adapter over it. The item
 * click handler reads that same list by position, so rows and entries stay aligned. An empty
 * content object shows the class_grade_image placeholder instead, and an rs of 300 opens
 * LoginActivity.
 */
package com.solrirel.jupinapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.adapter.Partner_Adapter;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ClassRoomGrade extends BaseActivity {

	private ListView listview;
	private LinearLayout btn_back;// 后退按钮
	/**
	 * One map per partner with the keys grandson, id, saleCounts, shName and imageUrl; the adapter
	 * and the click handler both index this same list.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageView not_grade;
	private String urlpath = "";
	private String url;
	private String img;
	private String title;
	private String desc;
	private TextView InvitePartnerTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_grade);
		setBackBtn();
		initView();
		initData();
		ExitApplication.getInstance().addActivity(ClassRoomGrade.this);
	}

	private void initView() {
		not_grade = (ImageView) findViewById(R.id.class_grade_image);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		listview = (ListView) findViewById(R.id.class_grade);
		InvitePartnerTV = (TextView) findViewById(R.id.InvitePartner);
		InvitePartnerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAct(BrandsCodeActivity.class);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The position maps straight into list because the adapter was built on it; the id
				// string goes to Grade_detail under the key shid.
				bundle.putString("shid", (String) list.get(position).get("id"));
				openAct(Grade_detail.class, bundle);
			}
		});
	}

	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Every parameter is read from Application statics at call time, in the order brandId, os,
		// ver, token, shopkerId, sessionId.
		StringBuilder builder = new StringBuilder().append(HttpUtil.BASE_URL)
				.append("api/app/appShopkerAction_buddy?").append("brandId=")
				.append(Application.BRAND_ID).append("&os=")
				.append(Application.OS).append("&ver=").append(Application.VER)
				.append("&token=").append(Application.TOKEN)
				.append("&shopkerId=").append(Application.SHOP_KEEPER_ID)
				.append("&sessionId=").append(Application.sessionId);
		client.get(builder.toString(), new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject re) {
				try {
					if (re.getString("rs").equals("200")) {
						JSONObject content = re.getJSONObject("content");
						// An empty content object means no partners: only the placeholder is shown
						// and no adapter is set.
						if (content.length() == 0) {
							not_grade.setVisibility(View.VISIBLE);
						} else if (content.getJSONArray("appBuddyList") != null) {
							JSONArray brands = content
									.getJSONArray("appBuddyList");
							int length = brands.length();
							for (int i = 0; i < length; i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject brand = brands.getJSONObject(i);
								// A missing or empty grandson is stored as the Integer 0,
								// otherwise as the string, so the value type under this key varies
								// between entries.
								if (brand.getString("grandson") != null
										&& !"".equals(brand
												.getString("grandson"))) {
									map.put("grandson",
											brand.getString("grandson"));
								} else {
									map.put("grandson", 0);
								}
								map.put("id", brand.getString("id"));
								map.put("saleCounts",
										brand.getInt("saleCounts"));
								map.put("shName", brand.getString("shName"));
								map.put("imageUrl", brand.getString("portrait"));
								String name = brand.getString("shName");
								// Visibility is set again for every entry, so after the loop the
								// placeholder follows the last entry: hidden if its shName is
								// non-empty, shown otherwise.
								if (name != null && !name.equals("")) {
									not_grade.setVisibility(View.INVISIBLE);
								} else {
									not_grade.setVisibility(View.VISIBLE);
								}
								list.add(map);

							}
							Partner_Adapter Adapter = new Partner_Adapter(list,ClassRoomGrade.this);
							listview.setAdapter(Adapter);
						}
					}
					// Checked separately from the 200 branch; any other rs value leaves the screen
					// unchanged.
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					// Any JSON error, such as a missing key in one entry, abandons the rest of the
					// loop, and the adapter is then never set.
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hands off to Application.exitBy2Click; false is returned for every key, so no key
		// event is reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(this);
		}
		return false;
	}

}
