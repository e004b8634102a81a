/*
 * Second-level income screen that lists income records. It shows the total passed in the
 * "totalIncome" extra at once, then one request fetches the records, and each record is parsed
 * into an IncomeModel for the list.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.IncomeAdapter;
import com.solrirel.jupinapp.model.IncomeModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益三级菜单
 *
 */
public class IncomeActivityThree extends BaseActivity {
	private ListView listview_income;
	private TextView totalIncome;
	private List<IncomeModel> list = new ArrayList<IncomeModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_2);
		setBackBtn();
		Bundle bundle = getIntent().getExtras();
		listview_income = (ListView) findViewById(R.id.listview_income);
		totalIncome = (TextView) findViewById(R.id.textView2);
		// Bundle.getDouble returns 0.0 when the key is absent. String.valueOf prints the raw
		// double, so 12.5 shows as "12.5" with no currency formatting.
		totalIncome.setText(String.valueOf(bundle.getDouble("totalIncome")));
		startRequestAsyncTask("请稍后...", new Runnable() {
			
			@Override
			public void run() {
				debug(result);
				try {
					
					JSONObject re = new JSONObject(result);
					if (!re.getString("rs").equals("200")) {
						  showShortToast(re.getString("msg"));
					}
					// Every code except 300 is parsed as a content array. A non-200 reply, already
					// shown as a toast above, ends in the catch unless it also carries such an
					// array.
					if (!re.getString("rs").equals("300")) {
						JSONArray content = re.getJSONArray("content");
						int length = content.length();
						for (int i = 0; i < length; i++) {
							JSONObject income_msg = content.getJSONObject(i);
							// wdSum is read as a double here, and wdType comes from each record
							// rather than being fixed.
							IncomeModel model = new IncomeModel(income_msg.getString("addTime"), income_msg.getDouble("wdSum"), income_msg.getString("WTime"), income_msg.getInt("wdType"));
							list.add(model);
						}
						IncomeAdapter adapter = new IncomeAdapter(IncomeActivityThree.this,list);
						listview_income.setAdapter(adapter);
						// Passing null removes the list's divider lines.
						listview_income.setDivider(null);
					}else {
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}
		}, 		HttpUtil.BASE_URL
				+ "api/app/appWithdrawalAction_myIncomeWith"
				+ HttpUtil.SplitParams("brandId=" + Application.BRAND_ID, "os="
						+ Application.OS, "ver=" + Application.VER, "token="
						+ Application.TOKEN, "sessionId="+ Application.sessionId));
	}

}
