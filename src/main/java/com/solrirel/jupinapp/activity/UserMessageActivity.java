/*
 * Shows one customer's details and purchases: it reads the customer id passed in by the caller and
 * requests that customer's detail record. It then fills the name, phone, address and remark views
 * and lists each purchased commodity with a total. Tapping the remark row opens
 * ModifyRemarkActivity with the current remark and customer id. The edited remark comes back
 * through onActivityResult and replaces the displayed text.
 */
package com.solrirel.jupinapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.CommodityAdapter;
import com.solrirel.jupinapp.model.CommodityModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessageActivity extends BaseTabActivity {

	private TextView txtUsername, txtPhone, txtAddress, txtRemarkMessage,
			txtBuyCount, txtMoney;
	private RelativeLayout relRemark;
	private ListView listview;
	/**
	 * Backing list for the commodity adapter, filled once per response; entries are only appended,
	 * never cleared.
	 */
	private List<CommodityModel> lists = new ArrayList<CommodityModel>();
	private CommodityAdapter adapter;
	private UserMessageActivity mContext;
	/**
	 * Set from the "cusId" extra before the request URL is built, and sent again to the remark
	 * editor as "cusID".
	 */
	private int cusID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		mContext = this;
		initView();
	}

	private void initView() {
		setBackBtn();
		txtUsername = (TextView) findViewById(R.id.txt_username);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		txtRemarkMessage = (TextView) findViewById(R.id.txt_remark_message);
		txtBuyCount = (TextView) findViewById(R.id.txt_buy_count);
		txtMoney = (TextView) findViewById(R.id.txt_money);
		relRemark = (RelativeLayout) findViewById(R.id.rel_remark);
		listview = (ListView) findViewById(R.id.listview_commodity);

		relRemark.setOnClickListener(onClickListener);

		getCommodity();
	}

	private void getCommodity() {
		// This must run before startRequestAsyncTask's arguments are built, because the URL below
		// reads cusID; if it ran later the request would carry 0.
		cusID = getIntent().getExtras().getInt("cusId");
		startRequestAsyncTask("请稍后...", new Runnable() {

			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					// Any status other than "200" shows the server message, but only "300" stops
					// processing; other non-200 codes still fall through and try to read content.
					if (!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					}
					if (re.getString("rs").equals("300")) {
						// A status of "300" means the session is rejected, so the user is sent to
						// log in instead of seeing data.
						toAct(LoginActivity.class);
					} else {
						JSONObject content = re.getJSONObject("content");
						// Running sum of comPrice values, which are whole cents; it is only
						// divided by 100 when displayed.
						int totalPrice = 0;
						// 数据处理
						if (content.getString("cusName") != null
								&& !content.getString("cusName").equals("null"))
							txtUsername.setText(content.getString("cusName"));
						// Like the name above, each field is set only when getString does not
						// return the literal text "null", which is how a JSON null reads, so the
						// layout's default text stays in place.
						if (content.getString("cusMobile") != null
								&& !content.getString("cusMobile").equals(
										"null"))
							txtPhone.setText(content.getString("cusMobile"));
						if (content.getString("cusAddress") != null
								&& !content.getString("cusAddress").equals(
										"null"))
							txtAddress.setText(content.getString("cusAddress"));
						if (content.getString("remark") != null
								&& !content.getString("remark").equals("null"))
							txtRemarkMessage.setText(content
									.getString("remark"));

						JSONArray commodity = content
								.getJSONArray("commodity");
						// Each commodity becomes one CommodityModel in the same order as the
						// array; a missing comPrice or other key throws and aborts the whole
						// update, leaving the list unset.
						if (commodity != null) {
							for (int i = 0; i < commodity.length(); i++) {
								JSONObject Goodsmsg = commodity.getJSONObject(i);
								CommodityModel model = new CommodityModel(
										Goodsmsg.getInt("comId"), Goodsmsg
												.getString("comImg"), Goodsmsg
												.getString("comTitle"),
										Goodsmsg.getString("comAttr"), Goodsmsg
												.getInt("comPrice"), Goodsmsg
												.getString("orderTime"));
								lists.add(model);
								totalPrice += Goodsmsg.getInt("comPrice");
							}
						}
						DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
						txtBuyCount.setText(content.getString("count") + "笔");
						// Converts cents to currency, for example a total of 12345 becomes 123.45
						// and is shown as "共￥123.45".
						txtMoney.setText("共￥"
								+ decimalFormat.format(totalPrice / 100.0));
						adapter = new CommodityAdapter(mContext, lists);
						listview.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[] { HttpUtil.BASE_URL
				+ "api/app/appCustomerAction_customerDetail"
				+ HttpUtil.SplitParams(new String[] {
						"brandId=" + Application.BRAND_ID,
						"os=" + Application.OS,
						"ver=" + Application.VER,
						"token=" + Application.TOKEN,
						"cusId=" + cusID,
						"cntBrandId=" + Application.cntBrandID,
						"sessionId=" + Application.sessionId }) });

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; the remark editor is the only screen started for a result
		// here, with code 1.
		if (resultCode == Activity.RESULT_OK) {
			// 显示修改后的备注
			String scanResult = data.getExtras().getString("result");
			txtRemarkMessage.setText(scanResult);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_remark:
				Intent intent = new Intent(mContext,
						ModifyRemarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("remark", txtRemarkMessage.getText()
						.toString());
				// The editor receives the remark as currently displayed, so an earlier edit in
				// this session is what it starts from.
				bundle.putInt("cusID", cusID);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;

			default:
				break;
			}
		}
	};

}
