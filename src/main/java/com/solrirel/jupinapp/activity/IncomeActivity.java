/*
 * Shows the current income and its history list, and lets the user ask for a withdrawal. Both
 * requests go through the base class's startRequestAsyncTask, and each Runnable parses the
 * inherited result field. income() runs once from initView and fills txtIncome and the list. The
 * withdrawal button calls withdrawals(); its reply goes to LoginActivity on rs "300" and otherwise
 * appears in a centred TipsDialog.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.IncomeAdapter;
import com.solrirel.jupinapp.model.IncomeModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeActivity extends  BaseActivity{
	 private TextView txtIncome;
	 private ListView listView;
	 private IncomeAdapter adapter;
	 private IncomeActivity mContext;
	 /**
	  * Created once and only ever appended to. income() runs just once per activity instance, so
	  * rows are not added twice.
	  */
	 private List<IncomeModel> lists = new ArrayList<IncomeModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		mContext = this;
		initView();
	}
	private void initView(){
		setBackBtn();
		listView = (ListView)findViewById(R.id.listview_income);
		txtIncome =(TextView)findViewById(R.id.txt_income);
		  Button btnWithdrawals=  (Button)findViewById(R.id.btn_withdrawals);
		  btnWithdrawals.setOnClickListener(onClickListener);
		income();
	}
	
	private void income() {
		startRequestAsyncTask("请稍后...", new Runnable() {
			public void run() {
				debug(result);// result是在父类里面
				try {
					
					JSONObject re = new JSONObject(result);
					// Only a 200 reply is parsed; 300 opens login. If content is then missing, the
					// catch shows the raw result.
					if (!re.getString("rs").equals("200")) {
						  // Any non-200 code, including 300, shows the server's msg before the
						  // branch below runs.
						  showShortToast(re.getString("msg"));
					}
					if (re.getString("rs").equals("200")) { 
						// currentIncome arrives as an integer count of hundredths. The cast avoids
						// integer division, so 12345 is shown as "￥123.45" and 5 as "￥0.05".
						DecimalFormat decimalFormat=new DecimalFormat("0.00");
						JSONObject content= re.getJSONObject("content");
						//收益
		            	  txtIncome.setText("￥"+decimalFormat.format((double)content.getInt("currentIncome")/100));
		            	 //收益列表
		            	  JSONArray income=content.getJSONArray("income");
		            	  for(int i=0;i<income.length();i++){
		            		  JSONObject obj = income.getJSONObject(i);
		            		   // wdSum is read as an int here, and the last argument is fixed at 0
		            		   // for every row.
		            		   IncomeModel model =new IncomeModel(obj.getString("addTime"),obj.getInt("wdSum"),obj.getString("WTime"),0);
								lists.add(model);
		            	  }
								// The adapter is kept in a field so the withdrawal button can
								// refresh it. It stays null until this reply has been parsed.
								adapter =new IncomeAdapter(mContext, lists);
								listView.setAdapter(adapter);
		            	  
		    
						
					} else if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast(result);
				}
			
			}
		},	HttpUtil.BASE_URL
				+ "api/app/appWithdrawalAction_myIncome"
				+ HttpUtil.SplitParams("brandId=" + Application.BRAND_ID, "os="
						+ Application.OS, "ver=" + Application.VER, "token="
						+ Application.TOKEN, "sessionId="+ Application.sessionId));
	}
	
	/**
	 * Any reply other than rs "300", success or failure alike, is shown the same way: the server's
	 * msg in a centred TipsDialog. The income list is not reloaded afterwards.
	 */
	private void withdrawals() {

		startRequestAsyncTask("请稍后...", new Runnable() {
			public void run() {
				debug(result);// result是在父类里面
				try {
				
					JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else {
						TipsDialog dialog =new TipsDialog(mContext,R.style.dialog,"提示",re.getString("msg"),false,null,0);
						dialog.show();
						  Window	window = dialog.getWindow();
						  WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();  
				              window.setGravity(Gravity.CENTER);
				              window.setAttributes(wl);
								
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast(result);
				}
			
			}
		},	HttpUtil.BASE_URL
				+ "api/app/appWithdrawalAction_withdrawal"
				+ HttpUtil.SplitParams("brandId=" + Application.BRAND_ID, "os="
						+ Application.OS, "ver=" + Application.VER, "token="
						+ Application.TOKEN, "sessionId="+ Application.sessionId));
	}


	
	 private View.OnClickListener onClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_withdrawals: //提现
				  // adapter is null until the income reply has been parsed, so this check lets a
				  // withdrawal start before the list loads.
				  if (adapter != null) {
					  adapter.notifyDataSetChanged();
				  }
				  withdrawals();
				break;
			default:
				break;
			}
		}
	};
}
