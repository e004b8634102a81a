/*
 * Shows one order's details. With no login token it opens the login screen and closes; otherwise
 * it binds the header views and item list, then requests the order whose id came in the launch
 * extras. The JSON handler fills the header fields, stores the phone number that the call row
 * dials, and rebuilds the item list adapter from the commodity array. Only that handler writes the
 * phone field, so the call row dials whatever the last successful response set.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.OrderDetailAdapter;
import com.solrirel.jupinapp.model.OrderDetailModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private ListView listView;
	private TextView txtUsername,txtPhone,txtAddress,txtRemarkMessage,txtNumber,txtTime;
	private OrderDetailActivity mContext;
	private List<OrderDetailModel> lists=new ArrayList<OrderDetailModel>();
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mContext=this;
		initView();
	}

	private void initView() {
		setBackBtn();
		// finish() only schedules closing, so it returns at once and sends no request.
		if(Application.TOKEN==null||Application.TOKEN.equals("")){
			Intent in = new Intent(this,LoginActivity.class);
			startActivity(in);
			finish();
			return;
		}
		
		listView=(ListView) findViewById(R.id.listview_order_detail);
		txtUsername=(TextView) findViewById(R.id.txt_username);
		txtPhone=(TextView) findViewById(R.id.txt_phone);
		txtAddress=(TextView) findViewById(R.id.txt_address);
		txtRemarkMessage=(TextView) findViewById(R.id.txt_remark_message);
		txtNumber=(TextView) findViewById(R.id.txt_number);
		txtTime=(TextView) findViewById(R.id.txt_time);
		LinearLayout linearCall=(LinearLayout) findViewById(R.id.linear_call);
		linearCall.setOnClickListener(onClickListener);
		getOrderDetail();
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=null;
			switch (v.getId()) {
			case R.id.linear_call:
				// ACTION_CALL places the call straight away instead of opening the dialer. The
				// number is taken from the phone field at the moment of the tap.
				intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
	};
	
	private void getOrderDetail(){
		// Bundle.getInt yields 0 when the orderId key is absent, and that 0 is then sent as the
		// id.
		int orderId=getIntent().getExtras().getInt("orderId");
		AsyncHttpClient client = new AsyncHttpClient();
		// Values are joined into the URL without encoding, and imei is sent with an empty value.
		client.get(HttpUtil.BASE_URL + "api/app/appOrdersAction_orderDetail?" + 
		"os=" + Application.OS + 
		"&ver=" + Application.VER + 
		"&token=" + Application.TOKEN +
		"&imei=" + 
		"&sessionId=" +Application.sessionId +
		"&orderId=" +orderId,
		        new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject re) {
				try {
					// Only rs 300 and 200 are handled; any other code leaves the screen as it was.
					if(re.getString("rs").equals("300")){//登陆超时
						toAct(LoginActivity.class);
					}else if(re.getString("rs").equals("200")){//正常返回
						// Clearing first keeps a repeated response from doubling the rows.
						lists.clear();
						JSONObject content=re.getJSONObject("content");
						System.out.println("这是需要的"+content);
						if(content==null||content.equals("null")){
							return;
						}
						JSONObject customer=content.getJSONObject("customer");
						phone=content.getString("phone");
						txtNumber.setText("    订单号："+content.getString("orderId"));
						// A server time shaped like yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd
						// HH:mm:ss.
						txtTime.setText("订单时间："+content.getString("orderTime").replace("T", "   "));
						txtUsername.setText(customer.getString("cusName"));
						txtPhone.setText(customer.getString("cusMobile"));
						txtAddress.setText(customer.getString("cusAddress"));
						// getString turns a JSON null into the text "null", so in that case the
						// layout's default remark text stays.
						if(customer.getString("remark")!=null&&!customer.getString("remark").equals("null")){
							txtRemarkMessage.setText(customer.getString("remark"));
						}
						JSONArray commodity=content.getJSONArray("commodityList");
						for(int i=0;i<commodity.length();i++){
							JSONObject obj=commodity.getJSONObject(i);
							// income arrives as a string and goes through Double.parseDouble. A
							// non-numeric value throws here, so the adapter below is never set.
							OrderDetailModel model=new OrderDetailModel(obj.getInt("comId"), obj.getString("comImg"),
									obj.getString("comTitle"), obj.getString("comAttr"), obj.getDouble("comPrice"), 
									obj.getInt("comNum"), Double.parseDouble(obj.getString("income")), obj.getString("state"));
							lists.add(model);
						}
						OrderDetailAdapter adapter=new OrderDetailAdapter(mContext, lists);
						listView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
		
		});
	}
	
	
}
