/*
 * Lets the merchant exchange coins for a product: it picks a quantity, a province, city and
 * district, and consignee details, then sends a single exchange request. onCreate copies the
 * product's cost, stock, id, images, number and price and the merchant's balance out of the intent
 * extras, then initView binds the views and loads the region data from the bundled XML asset. One
 * click listener handles all six tappable views, and the three region rows share the `type` field
 * with the item listener so the picked entry lands at the right level. The pay button runs every
 * check in order and, only if all pass, calls PayMoney with the assembled address.
 */
package com.solrirel.jupinapp.activity;

import address.main.AddressData;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.ChoosePlaceDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认兑换奖品
 * 
 */
public class YunbiMarketActivity3 extends BaseActivity {
	/**
	 * Read with getInt, so a missing extra yields 0; the total cost is always integral * Number.
	 */
	private long integral;//一件商品的积分
	
	private RelativeLayout addressProvince,addressCity,addressTown;
	private Button payBtn;
	private ImageView addBtn,reduceBtn;
	private EditText CusRemarkET,CusPhoneET,CusNameET;
	private TextView GoodsNumberTV,IntegralTV,ProvinceTV,CityTV,TownTV;//GoodsNumberTV商品数量，IntegralTV积分数
	/**
	 * Starts at 0 on every launch; add has no upper bound here, and stock is compared only when
	 * pay is tapped.
	 */
	private long Number = 0;// 商品数量分别增减
	
	/** 标识被点击的是哪个选项  */
	private int type = 0;
	private AddressData addressData;
	private Map<String, String> provinceMap = new HashMap<String, String>();
	/**
	 * province and city hold the last picked names and serve as lookup keys for the city and
	 * district lists.
	 */
	private String province, city, town,name;
	private String CommodityName;
	private String phone;
	private ChoosePlaceDialog Choosedialog;//选择对话框
	/**
	 * Kept as a string and parsed with Integer.parseInt at pay time, so a null or non-numeric
	 * extra throws there rather than here.
	 */
	String shopkerIntegral;//商户积分 
	private int sum;//商品库存
	private String decs;//商品详情
	String number;
	private int pid;
	private String[] images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunbi_market_3);
		Bundle bundle = getIntent().getExtras();
		integral  = bundle.getInt("integral");//商品积分
		shopkerIntegral = bundle.getString("shopkerIntegral");// 商户所拥有的积分
		number = bundle.getString("number");
		pid = bundle.getInt("pid");
		images = bundle.getStringArray("images");
		sum = bundle.getInt("sum");//商品库存
		CommodityName = bundle.getString("commodityName");
		price = bundle.getInt("price");
		initView();
		initData();
	}

	private void initView() {
		setBackBtn();
		payBtn = (Button) findViewById(R.id.pay_yunbiMarket);
		TextView GoodsName = (TextView) findViewById(R.id.yunbi_market_brandMsg);
		CusRemarkET = (EditText) findViewById(R.id.yunbi_address_4);
		GoodsName.setText(CommodityName);
		IntegralTV = (TextView) findViewById(R.id.yunbi_market3_jifen);
		CusNameET = (EditText) findViewById(R.id.yunbi_market3_cusname);
		CusPhoneET = (EditText) findViewById(R.id.yunbi_market3_phone);
		addBtn = (ImageView) findViewById(R.id.yunbi_market3_add);
		reduceBtn = (ImageView) findViewById(R.id.yunbi_market3_reduce);
		GoodsNumberTV = (TextView) findViewById(R.id.yunbi_market3_Number);
		addressProvince = (RelativeLayout) findViewById(R.id.yunbi_address_1);
		addressCity =  (RelativeLayout) findViewById(R.id.yunbi_address_2);
		addressTown = (RelativeLayout)findViewById(R.id.yunbi_address_3);
		ProvinceTV = (TextView) findViewById(R.id.yunbi_market_province);
		CityTV = (TextView) findViewById(R.id.yunbi_market_city);
		TownTV = (TextView) findViewById(R.id.yunbi_market_town);
		payBtn.setOnClickListener(listener);
		addBtn.setOnClickListener(listener);
		reduceBtn.setOnClickListener(listener);
		addressProvince.setOnClickListener(listener);
		addressCity.setOnClickListener(listener);
		addressTown.setOnClickListener(listener);


		// The region data is loaded here, before any dialog can ask addressData for its lists.
		AssetManager asset = getAssets();
		InputStream input = null;
		try {
			input = asset.open("province_data.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		addressData = new AddressData();
		addressData.AddressData(input);
		
		addressData.getProvinceDatas();

	}
	
	//扣款接口
	private void PayMoney(String address) {
		// The query string is built by concatenation: only the consignee name is encoded here, the
		// address arrives already assembled by the caller, and images[0] needs at least one image.
		// With integral 150 and Number 2, exchange is sent as 300.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL
				+ "api/app/appCloudCionAction_cloudProductExchange?"
				+ "brandId=" + Application.BRAND_ID + "&os=" + Application.OS
				+ "&ver=" + Application.VER + "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId 
				+ "&exchangeContent=" + CommodityName //兑换内容
				+ "&consignee=" + HttpUtil.encodeParam(name) //收货人
				+ "&exchange=" + integral * Number //兑换的积分数
				+ "&phone=" + phone //电话
				+ "&address=" + address//地址
				+ "&count=" +Number//数量
				+ "&pid="+pid// 产品ID
				+ "&image="+images[0]// 图片位置
				+ "&number="+number//编号
				+ "&price="+price//单价
				, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject re) {
						try {
							if (!re.getString("rs").equals("200")) {
								showShortToast(re.getString("msg"));
							}
							if (re.getString("rs").equals("300")) {
								toAct(LoginActivity.class);
							} else if (re.getString("rs").equals("200")) {
								showShortToast(re.getString("msg"));
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initData() {
	}

	private int price;
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yunbi_address_1:		
				// type tells onItemClickListener which level the next pick fills: 0 is province, 1
				// is city, 2 is district.
				type = 0;
				String[] provinces = addressData.getProvinceDates();
				List<String> Provincelist = Arrays.asList(provinces);
				showPlaceDialog(Provincelist);
				break;
				
			case R.id.yunbi_address_2:
				type  = 1;
				if(ProvinceTV.getText().equals("") || ProvinceTV.getText().equals("省")){
					Toast.makeText(YunbiMarketActivity3.this, "请先选择省份！", Toast.LENGTH_SHORT).show();
				}else{
					String[] citys = addressData.getCityDates(province);
					List<String> Citylist = Arrays.asList(citys);
					showPlaceDialog(Citylist);
				}
				break;
			case R.id.yunbi_address_3:
				type = 2;
				// && binds tighter than ||, so this blocks on an empty province, an empty city, or
				// both placeholders together; province "省" with city "" is blocked through the
				// empty city.
				if(ProvinceTV.getText().equals("") || "".equals(CityTV.getText()) || ProvinceTV.getText().equals("省") && "市".equals(CityTV.getText())){
					Toast.makeText(YunbiMarketActivity3.this, "请先选择省份、城市！", Toast.LENGTH_SHORT).show();
				}else{
					String[] towns = addressData.getDistrictDatas(city);
					List<String> Townlist = Arrays.asList(towns);
					showPlaceDialog(Townlist);
				}
				break;
			case R.id.yunbi_market3_add:
				Number = Number + 1;
				// The total is recomputed on each tap, e.g. integral 150 and Number 3 shows
				// "450友币".
				IntegralTV.setText(String.valueOf(integral * Number) + "友币");
				GoodsNumberTV.setText(String.valueOf(Number));
				break;
			case R.id.yunbi_market3_reduce:
				// Clamps at 0, so Number never goes negative and the total never shows a negative
				// amount.
				if (Number > 0)
					Number = Number - 1;
				IntegralTV.setText(String.valueOf(integral * Number) + "友币");
				GoodsNumberTV.setText(String.valueOf(Number));
				break;
			case R.id.pay_yunbiMarket:
				phone = CusPhoneET.getText().toString();
				name = CusNameET.getText().toString();
				// 首先判断库存是否足够
				  if(sum < Number){
					Toast.makeText(YunbiMarketActivity3.this, "当前库存不足", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(GoodsNumberTV.getText())) {
					Toast.makeText(YunbiMarketActivity3.this, "所选兑换数量为0",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断友币是否足够
					if (Integer.parseInt(shopkerIntegral) >= integral * Number) {
						// Every field must be non-empty, and the detail text must also differ from
						// the prompt "详细地址信息".
						if ("".equals(phone)||"".equals(name)||"".equals(ProvinceTV.getText())||"".equals(CityTV.getText())||"".equals(TownTV.getText())||"".equals(CusRemarkET.getText().toString())||"详细地址信息".equals(CusRemarkET.getText().toString())) {
							Toast.makeText(YunbiMarketActivity3.this, "请完整输入收货信息！", Toast.LENGTH_SHORT).show();
						}else{
							StringBuffer address = new StringBuffer();
							// The levels are joined with %7C, the percent-encoded vertical bar, so
							// they go into the query as they are; only the free-text detail goes
							// through encodeParam.
							address.append(ProvinceTV.getText().toString()).append("%7C").append(CityTV.getText().toString()).append("%7C").append(TownTV.getText().toString()).append("%7C").append(HttpUtil.encodeParam(CusRemarkET.getText().toString()));
							PayMoney(address.toString());
						}						
					} else {
						Toast.makeText(YunbiMarketActivity3.this, "友币不足",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Picking a province clears city and town, and picking a city clears town, so no lower level
	 * stays on screen from a different parent.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(type == 0){
				province = (String) parent.getItemAtPosition(position);
	        	ProvinceTV.setText(province);
	        	CityTV.setText("");
	        	TownTV.setText("");
			}
			
			if(type == 1){
				city = (String) parent.getItemAtPosition(position);
				TownTV.setText("");
	        	CityTV.setText(city);
			}
			
			if(type == 2){
				town = (String) parent.getItemAtPosition(position);
				TownTV.setText(town);
			}

			// Every pick dismisses the dialog, which showPlaceDialog must have stored in
			// Choosedialog first.
			Choosedialog.dismiss();// 点击后关闭对话框
		}
	};

	/**
	 * 选择地区对话框
	 * @param list
	 */
	private void showPlaceDialog(List<String> list) {
		// A new dialog is built on each open and kept in Choosedialog so the item listener can
		// close it.
		Choosedialog = new ChoosePlaceDialog(YunbiMarketActivity3.this,
				R.style.dialog, list, onItemClickListener);
		Choosedialog.show();
		Window win = Choosedialog.getWindow();
		// The attributes are written back unchanged; only the gravity is set, to center the
		// dialog.
		WindowManager.LayoutParams params = Choosedialog.getWindow().getAttributes();
		win.setGravity(Gravity.CENTER);
		win.setAttributes(params);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
