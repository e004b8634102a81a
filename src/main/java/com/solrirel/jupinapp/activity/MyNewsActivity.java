/*
 * Shows the user's notices in a list loaded from the server with the app-wide brand, os, version,
 * token and session values. initData fetches the notices, drops type 5 entries, shortens each
 * addTime through DealTime, and installs a new MyNewAdapter. The adapter gets the handler, and any
 * message posted to the handler reloads the list. ReadNews and InviteNews send follow-up requests
 * through the base class's request task. The back key and the back button both open MainActivity3
 * with type 1.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.MyNewAdapter;
import com.solrirel.jupinapp.model.MyNewsModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {
	private ListView NewsListview;
	private MyNewsModel model;
	private ArrayList<MyNewsModel> data;
	private LinearLayout btn_back;
	/**
	 * Any message posted here, whatever its content, shows a success toast and fetches the whole
	 * list again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showShortToast("执行成功");
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynew);
		initView();
	}

	private void initView() {
		NewsListview = (ListView) findViewById(R.id.activity_mynew_listview);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// The list view must be looked up before this call, because the success callback sets its
		// adapter.
		initData();
	}

	private String getSystemTime(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
	    Date curDate = new Date(System.currentTimeMillis());
	    return sDateFormat.format(curDate);
	}
	/** 当天显示时分，前一天显示"昨天"，其余显示月-日 */
	private String DealTime(String str){
		
		// Expects str in the form "yyyy-MM-dd HH:mm...", and a string shorter than sixteen
		// characters makes substring throw. For a notice from today it returns characters 11 to
		// 15, so "... 14:20:11" gives "14:20". The yesterday label is used only when the year and
		// month match and the day numbers differ by exactly one, so the last day of the previous
		// month shows as MM-dd.
		String nowTime=getSystemTime();
		String str_YMD=str.substring(0, 10);
		String nowTime_YMD=nowTime.substring(0, 10);
		String str1;
		if (nowTime_YMD.equals(str_YMD)) {
			str1=str.substring(11,16);
		}else if (str_YMD.substring(0, 7).equals(nowTime.substring(0, 7))) {
			if(Integer.parseInt(nowTime_YMD.substring(8))-Integer.parseInt(str_YMD.substring(8))==1){
				str1="昨天 ";
			}else{
				str1=str.substring(5,10);
			}
		}else {
			str1=str.substring(5,10);
		}
		return str1;
	}
	private void initData() {
		// Each call makes a new list. The adapter set earlier keeps the old list until a
		// successful reply replaces it.
		data = new ArrayList<MyNewsModel>();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appUsernoticeAction_thenews?"
				+ "brandId=" + Application.BRAND_ID + "&os="
				+ Application.OS + "&ver=" + Application.VER + "&token="
				+ Application.TOKEN + "&sessionId="+Application.sessionId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject re) {
				try {
					if (re.getString("rs").equals("200")) {
						JSONArray content = re.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {

							JSONObject News = content.getJSONObject(i);
							// Swapping the T for a space gives the text layout that DealTime
							// slices.
							String time = News.getString("addTime")
									.replace("T", " ");
								time=DealTime(time);
							if (News.getInt("type")!=5) {
								model = new MyNewsModel(
										News.getString("sendBrandId"),
										News.getString("sendShopkeeperId"),
										News.getString("content"),
										News.getInt("type"),
										News.getInt("read"),
										time,
										News.getInt("id"),
										News.getString("shopName"),
										News.getString("shopImg"));
								data.add(model);
							}

						}
						// Only an rs of "200" builds an adapter, so any other code or a JSON error
						// leaves the current one in place.
						MyNewAdapter adapter = new MyNewAdapter(data,
								MyNewsActivity.this, handler);
						NewsListview.setAdapter(adapter);
					}
					if (re.getString("rs").equals("300")) {
					}

				} catch (Exception e) {
					// A missing or non-numeric field in any notice stops the whole reply from
					// being shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Marks one notice as read by its id. The reply is only logged and parsed, and the list is not
	 * reloaded.
	 */
	public void ReadNews(int newsId) {
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				// result comes from BaseActivity and is parsed as the JSON reply.
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("200")) {

					}
					if (re.getString("rs").equals("300")) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new String[]{HttpUtil.BASE_URL + "api/app/appUsernoticeAction_updateReadState"
				+ HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID,"os=" + Application.OS,
						"ver=" + Application.VER,"token=" + Application.TOKEN,
						"Id=" + newsId})}
				);
	}

	/**
	 * Sends State and uid with the sender's brand and shopkeeper ids to the open-store endpoint.
	 * Like ReadNews, it only logs the reply.
	 */
	public void InviteNews(String cntBrandId, String sendShopKeeperId,
			int State, int uId) {
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("200")) {

					}
					if (re.getString("rs").equals("300")) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new String[]{HttpUtil.BASE_URL + "api/app/appShopSubAction_nextShopkeeperOpenStore"
				+ HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID, "os=" + Application.OS,
						"ver=" + Application.VER, "token=" + Application.TOKEN,
						"sessionId="+Application.sessionId,"cntBrandId=" + cntBrandId,
						"sendShopkeeperId=" + sendShopKeeperId,"State=" + State,
						"uid="+uId})});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity3.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
		// Returns false for every key, so no key event is reported as consumed.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent(this, MainActivity3.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
