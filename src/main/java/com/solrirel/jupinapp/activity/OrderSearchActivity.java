/*
 * Lists the brand's orders between two dates along with sales and commission totals. At start the
 * end date is today and the start date comes from Application.getNextDay; then a query runs at
 * once. Tapping either date row opens a DatePickerDialog seeded from that row's text. dateListener
 * checks the picked date against the other field, writes it, and queries again. isStartDate tells
 * the date listener which field the open dialog is editing. Tapping an order opens
 * OrderDetailActivity with that order's id.
 */
package com.solrirel.jupinapp.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.OrderAdapter;
import com.solrirel.jupinapp.model.OrderModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSearchActivity extends BaseTabActivity {
	private RelativeLayout relSDate,relEDate;
	private TextView txtSDate,txtEDate,txtSalesTotal,txtDividedTotal,txtEmpty;
	private ListView listView;
	private OrderSearchActivity mContext;
	private List<OrderModel> lists=new ArrayList<OrderModel>();
	private OrderAdapter adapter;
	private DatePickerDialog dialog;
	/**
	 * The click listener sets this just before the picker opens, and dateListener reads it to
	 * choose which field receives the date.
	 */
	private boolean isStartDate=true;
	private boolean isFirst=true;
	//控制Toast显示次数在一个周期内
	private int startDateToastShown=0;
	/**
	 * Both flags are reset to 0 each time a picker opens. Only the first rejected date in each
	 * opening shows a toast; later rejections return silently.
	 */
	private int endDateToastShown=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search_3);
		mContext=this;
		initView();
	}
	
	private void initView() {
		relSDate=(RelativeLayout) findViewById(R.id.rel_sdate);
		relEDate=(RelativeLayout) findViewById(R.id.rel_edate);
		txtSDate=(TextView) findViewById(R.id.txt_sdate);
		txtEDate=(TextView) findViewById(R.id.txt_edate);
		txtSalesTotal=(TextView) findViewById(R.id.txt_sales_total);
		txtDividedTotal=(TextView) findViewById(R.id.txt_divided_total);
		txtEmpty=(TextView) findViewById(R.id.txt_empty);
		listView=(ListView) findViewById(R.id.listview_order);
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		
		
		relEDate.setOnClickListener(onClickListener);
		relSDate.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(onItemClickListener);
		//初始日期
		Date curDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The start date is Application.getNextDay applied to today with 7, and the end date is
		// today.
		Date preDate = Application.getNextDay(curDate, 7);
		String endDate = dateFormat.format(curDate);
		String startDate = dateFormat.format(preDate);
		txtSDate.setText(startDate);
		txtEDate.setText(endDate);
		//初始订单列表数据
		getOrderMessage();
		// The header back button closes the screen directly, unlike the hardware back key handled
		// in onKeyDown.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Today's date is only a fallback, because both handled views replace it with the date
			// in their text.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			switch (v.getId()) {
			case R.id.rel_sdate://开始日期
				isStartDate=true;
				// The text is read as year-month-day. Month has 1 subtracted because
				// DatePickerDialog counts months from 0, so a shown month 3 opens at index 2.
				String []sStrs=txtSDate.getText().toString().trim().split("-");
				year=Integer.parseInt(sStrs[0]);
				month=Integer.parseInt(sStrs[1])-1;
				day=Integer.parseInt(sStrs[2]);
				startDateToastShown=0;
				endDateToastShown=0;
				break;
			case R.id.rel_edate:
				isStartDate=false;
				String []eStrs=txtEDate.getText().toString().trim().split("-");
				year=Integer.parseInt(eStrs[0]);
				month=Integer.parseInt(eStrs[1])-1;
				day=Integer.parseInt(eStrs[2]);
				startDateToastShown=0;
				endDateToastShown=0;
				break;
			default:
				break;
			}
			// The dialog is kept in a field so that onDateSet can dismiss it.
			dialog = new DatePickerDialog(mContext,dateListener, year,month, day);
			dialog.show();
		}
		
	};
	DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			try {
				dialog.dismiss();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				// The date is built without zero padding: year Y, month index 2 and day 5 give
				// "Y-3-5". The lenient parse accepts this, and it is also the text shown.
				String date=year+"-"+(month+1)+"-"+dayOfMonth;
				Date currentDate=sdf.parse(date); 
				if(isStartDate){
					String edate=txtEDate.getText().toString();
					debug(date);
					debug(edate);
					if(!edate.equals("")){
						Date endDate=sdf.parse(edate);
						// A start date after the end is rejected and the old text is kept. An
						// equal date passes because compareTo returns 0.
						if(endDate.compareTo(currentDate)<0){
							if(startDateToastShown==0){
								showShortToast("开始时间需小于结束时间");
								startDateToastShown=1;
							}
							return;
						}
					}
					txtSDate.setText(date);
				}else{
					String sdate=txtSDate.getText().toString();
					if(!sdate.equals("")){
						Date startDate=sdf.parse(sdate);
						// This mirrors the start check: an end date before the start is rejected,
						// and the same day is allowed.
						if(startDate.compareTo(currentDate)>0){
							if(endDateToastShown==0){
								showShortToast("结束时间需大于开始时间");
								endDateToastShown=1;
							}
							return;
						}
					}
					txtEDate.setText(date);
				}
				// A query runs only when both fields hold text.
				if(!txtSDate.getText().toString().equals("")&&
						!txtEDate.getText().toString().equals("")){
					isFirst=false;
					getOrderMessage();
				}else{
					isFirst=true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's OrderModel id becomes the orderId extra that OrderDetailActivity
			// reads.
			OrderModel model=(OrderModel) parent.getItemAtPosition(position);
			Bundle bundle=new Bundle();
			bundle.putInt("orderId", model.getId());
			openAct(OrderDetailActivity.class, bundle);
		}
	};
	
	/**
	 * The range is read straight from the two text views, so the query always uses the dates the
	 * user sees.
	 */
	private void getOrderMessage(){
		String beginTime = txtSDate.getText().toString().trim();
		String endTime = txtEDate.getText().toString().trim();
		if(beginTime.equals("")||endTime.equals("")){
			showShortToast("请选择起止时间");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// targetPage and pageSize are sent empty, and the dates go into the URL without encoding.
		client.get(HttpUtil.BASE_URL + "api/app/appOrdersAction_orderInquiry?" + 
		"os=" + Application.OS + 
		"&ver=" + Application.VER + 
		"&token=" + Application.TOKEN +
		"&brandId=" + Application.BRAND_ID +
		"&beginTime=" + beginTime +
		"&endTime=" + endTime +
		"&targetPage=" + 
		"&pageSize=" + 
		"&sessionId=" +Application.sessionId,
		        new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject re) {
				try {
					if(re.getString("rs").equals("200")){//正常返回
						lists.clear();
						DecimalFormat decimalFormat=new DecimalFormat("0.00");
						JSONObject content=re.getJSONObject("content");
						JSONArray pageList=content.getJSONArray("pageList");
						double income=0d;
						double price=0d;
						for(int i=0;i<pageList.length();i++){
							JSONObject obj=pageList.getJSONObject(i);
							OrderModel model=new OrderModel(obj.getInt("orderId"), obj.getString("orderDetail"),
							obj.getDouble("price"), obj.getDouble("income"), obj.getString("orderTime"), 
							obj.getInt("status"), obj.getString("brandName"));
							lists.add(model);
							// Every order is listed, but only orders with status 2 or 3 add to the
							// totals.
							if(obj.getInt("status")==2||obj.getInt("status")==3){
							income+= obj.getDouble("income");
							price+= obj.getDouble("price");
							}
						}
						// price is divided by 100 and income is not. A price sum of 12345 and an
						// income sum of 12.5 show as 123.45 and 12.50.
						txtSalesTotal.setText("销售额：¥"+decimalFormat.format(price / 100d));
						txtDividedTotal.setText("佣金：¥"+decimalFormat.format(income));
						// The empty label shows only when the response held no orders.
						if(lists.size()==0){
							txtEmpty.setVisibility(View.VISIBLE);
						}else{
							txtEmpty.setVisibility(View.GONE);
						}
						adapter=new OrderAdapter(mContext, lists);
						listView.setAdapter(adapter);
						Toast.makeText(OrderSearchActivity.this, "查询完成", Toast.LENGTH_SHORT).show();
					}if(re.getString("rs").equals("300")){//登陆超时
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					// Any JSON error ends with the failure toast, and the totals and adapter are
					// not refreshed.
					e.printStackTrace();
					Toast.makeText(OrderSearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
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
