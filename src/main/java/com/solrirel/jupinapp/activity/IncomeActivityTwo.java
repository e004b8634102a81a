/*
 * Shows the income summary and links to the record list, the account settings and withdrawal.
 * onCreate binds the views, starts the summary request and wires the clicks. The reply stores the
 * four amounts in fields and shows each as plain double text. The row click passes the stored
 * totalIncome to IncomeActivityThree, so it sends 0.0 if tapped before the reply arrives. A
 * withdrawal reply that carries a message reloads the summary through initData.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ExitApplication;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 收益  二级菜单
 *
 */
public class IncomeActivityTwo extends BaseActivity {
	private RelativeLayout relativeLayout,withdrawalsBtn;
	private TextView currentIncomeTV,distributeIncomeTV,salesIncomeTV,totalIncomeTV,incomeSetting;
	/**
	 * Hold the last values from the summary reply; they stay 0.0 until that reply arrives.
	 */
	private double currentIncome,distributeIncome,salesIncome,totalIncome;
	private int shopkeeperId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_1);
		setBackBtn();
		initView();
		initData();
		ExitApplication.getInstance().addActivity(IncomeActivityTwo.this);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//数据传送
				Bundle bundle = new Bundle();
				//把总收益传过去
				bundle.putDouble("totalIncome", totalIncome);
				openAct(IncomeActivityThree.class,bundle);
			}
		});
		withdrawalsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithDrawals();
			}
		});
	}
	
	private void initData(){
		final AsyncHttpClient client =new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL+"api/app/appWithdrawalAction_myIncome?"+
		           "brandId="+Application.BRAND_ID+"&"+
				   "os="+Application.OS+"&"+
		           "ver="+Application.VER+"&"+
				   "token="+Application.TOKEN+"&"+
		           "sessionId="+Application.sessionId, new JsonHttpResponseHandler(){
                   public void onSuccess(JSONObject re) {
                	   try {
                		  // rs "300" is ignored here, and any code other than 200 or 300 also
                		  // changes nothing on screen.
                		  if (re.getString("rs").equals("300")) {
						} else if(re.getString("rs").equals("200")) {
							JSONObject content =re.getJSONObject("content");
							currentIncome =content.getDouble("currentIncome");  //当前收益
							distributeIncome =content.getDouble("distributeIncome"); //分销收益
							salesIncome =content.getDouble("salesIncome");  // 商品收益
							// The chained assignment stores the shopkeeper id both in this
							// activity and in the static Application.SHOP_KEEPER_ID.
							Application.SHOP_KEEPER_ID = shopkeeperId =content.getInt("shopkeeperId");//店主的ID
							totalIncome =content.getDouble("totalIncome");//总收益
							// Values are shown with String.valueOf, so 12.0 prints as "12.0", with
							// no currency sign or fixed decimals as in IncomeActivity.
							currentIncomeTV.setText(String.valueOf(currentIncome));
							distributeIncomeTV.setText(String.valueOf(distributeIncome));
							salesIncomeTV.setText(String.valueOf(salesIncome));
							totalIncomeTV.setText(String.valueOf(totalIncome));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                   };
		});
		
	}
	
	private void initView(){
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		withdrawalsBtn = (RelativeLayout) findViewById(R.id.btn_withdrawals);
		currentIncomeTV = (TextView) findViewById(R.id.text_income_count);
		distributeIncomeTV = (TextView) findViewById(R.id.distributeIncome);
		salesIncomeTV = (TextView) findViewById(R.id.salesIncome);
		totalIncomeTV = (TextView) findViewById(R.id.totalIncome);
		incomeSetting = (TextView) findViewById(R.id.income_1_setting);
		incomeSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAct(ModifyAccountActivity.class);
			}
		});
	}
	
	/**
	 * Without a network, only a toast is shown. For a reply other than rs "300", a msg that reads
	 * as the text "null" gets a fixed toast; any other msg reloads the summary with initData and
	 * is shown as a toast.
	 */
	private void WithDrawals(){
		if (NetWorkUtil.isNetworkAvailable(this)) {
			final AsyncHttpClient client = new AsyncHttpClient();
			client.get(HttpUtil.BASE_URL +"api/app/appWithdrawalAction_withdrawal?" +
												    "brandId="+Application.BRAND_ID+"&"+
												    "os="+Application.OS+"&"+
												    "ver="+Application.VER+"&"+
												    "token="+Application.TOKEN+"&"+
												    "sessionId="+Application.sessionId, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject re) {
					try {
						if (re.getString("rs").equals("200")) {
							
						}
						if (re.getString("rs").equals("300")) {
							
						}else{
							String msg = re.getString("msg"); 
							if (msg.equals("null")) {
								Toast.makeText(IncomeActivityTwo.this, "没有可提现收入", Toast.LENGTH_SHORT).show();
							}else{
								initData();
								Toast.makeText(IncomeActivityTwo.this, msg, Toast.LENGTH_SHORT).show();
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The base handler's onSuccess runs after this handling, even when parsing
					// threw.
					super.onSuccess(re);
				};
			});
		}else{
			showShortToast("当前没有网络连接");
		}
		
	}
	/**
	 * super.onKeyDown is never called and every key returns false. The back key is handed to
	 * Application.exitBy2Click.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//判断是否是返回键
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(this);  
		}
		return false;
	}
}
