/*
 * Shows a sales ranking. On creation it requests the ranking for the current brand. On rs 200 it
 * turns each entry into a map for PaiHandbangAdapter, then puts the user's own portrait, shop name
 * and sales in the header views. An rs 300 response opens the login screen.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.PaiHandbangAdapter;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaiHangbangActivity extends BaseActivity {
	private ListView list;
	/**
	 * Each map holds the keys "protrait", "price" and "shopName". Entries are only ever appended,
	 * and the request runs once, from initview.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private CircleImageView myHeadImg;
	private TextView SaleTV,MyNameTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihangbang);
		setBackBtn();
		initview();
	}

	public void initview(){
		data = new ArrayList<HashMap<String, Object>>();
		list = (ListView)findViewById(R.id.paihangbang_list);
		myHeadImg = (CircleImageView)findViewById(R.id.paihangbang_headImg9);
		SaleTV = (TextView)findViewById(R.id.paihangbang_sale9);
		MyNameTV = (TextView)findViewById(R.id.paihangbang_name9);
		getRankingList();
	}
	
	private void getRankingList(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appOrdersAction_ranking?" + 
		"&brandId=" + Application.BRAND_ID   +
		"&os=" + Application.OS + 
		"&ver=" + Application.VER +
		"&token=" + Application.TOKEN +
		"&sessionId=" +Application.sessionId,
		        new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject re) {
				try {
					if(re.getString("rs").equals("200")){//正常返回
                        JSONObject content=re.getJSONObject("content");
						JSONArray RankingList=content.getJSONArray("appRankingList");
                        for(int i=0;i<RankingList.length();i++){
							JSONObject ListMsg=RankingList.getJSONObject(i);
                            HashMap<String, Object> msg=new HashMap<String,Object>();
                            msg.put("protrait", ListMsg.getString("portrait"));
                            // The integer price is divided by 100.00, so 12345 becomes 123.45,
                            // stored as a Double.
                            msg.put("price", ListMsg.getInt("price")/100.00);
                            msg.put("shopName", ListMsg.getString("shopName"));
                            data.add(msg);
						}
                        // MyVolley.VolleySetImage gets the user's portrait URL string and the
                        // circular header view.
                        MyVolley.VolleySetImage(PaiHangbangActivity.this,
                                content.getString("myPortrait").toString(),myHeadImg);
                        MyNameTV.setText(content.getString("myShopName").toString());
                        // String.valueOf prints the double as it is, not to two places: 12345
                        // shows as ￥123.45 but 12300 shows as ￥123.0.
                        SaleTV.setText("￥" +
                                String.valueOf(content.getDouble("myPrice")/100.00));
                        PaiHandbangAdapter adapter = new PaiHandbangAdapter(PaiHangbangActivity.this, data);
                        list.setAdapter(adapter);
					}if(re.getString("rs").equals("300")){//登陆超时
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				}
		
		});
	}
	/**
	 * The back key is passed to Application.exitBy2Click. Every key returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(this);
		}
		return false;
	}
}
