/*
 * Hosts a two-page ViewPager: a brand page and a shopkeeper's user centre, switched by swiping or
 * by two tab views whose backgrounds are swapped to mark the active page. On create it reads the
 * "type" extra, saves WeChat login details if none are stored, builds the pager with an empty
 * brand list, and then requests the home brands. The reply code picks the brand layout: 200
 * rebuilds the pager as a list of brands and 202 as a single-brand banner. Every rebuild goes
 * through initView, which re-inflates both pages, fetches the user data again and replaces the
 * adapter. brand_msg is the shared list that the parser fills and that the adapter, the click
 * handlers and the single-brand view read, while Application static fields carry the token,
 * session and selected brand between requests and screens.
 */
package com.solrirel.jupinapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.adapter.BrandImg_Adapter;
import com.solrirel.jupinapp.adapter.Brandmsg_Adapter;
import com.solrirel.jupinapp.model.BrandsDetail_Model;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.util.ToastUtil;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements XListView's refresh callbacks and one click listener that dispatches on view id for
 * the tabs, the settings button, the single-brand banner and every user-centre entry.
 */
public class MainActivity3 extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private ViewPager myViewPager;
	private LayoutInflater mInflater;
	/**
	 * Pages in order, with index 0 the brand page and index 1 the user page; MyPagerAdapter reads
	 * this list directly, so initView replaces it before setting the adapter.
	 */
	private List<View> mListViews;
	private TextView BrandsList, User;
	private View BrandsList_View = null;
	private View User_View = null;
	private boolean isRefresh = true; // 是刷新数据还是重新加载数据
	public Brandmsg_Adapter Adapter;
	public BrandImg_Adapter ImgAdapter;
	public XListView list;
	private CircleImageView HeadImg;
	private TextView shNameTV; // 昵称
	private ImageView SettingTV; // 用户设置
	/**
	 * Update prompt created in start(); listener dismisses it before opening appUrl.
	 */
	private TipsDialog dialog;
	private String appUrl;
	/**
	 * Same object as this, used inside anonymous callbacks where this would mean the callback.
	 */
	public MainActivity3 mContext;
	/**
	 * Filled by getBrandsMsg and handed by reference to BrandImg_Adapter, so clear and add reach
	 * the adapter without recreating it; index 0 is the brand the single-brand layout and banner
	 * click use.
	 */
	public ArrayList<BrandsDetail_Model> brand_msg  = new ArrayList<BrandsDetail_Model>();
	private MyPagerAdapter myAdapter;
	private ImageView hongdianIMG; // 用户新消息提醒
	private ImageView iv_background; // 一个品牌时显示顶部广告条
	private CircleImageView iv_icon; // 一个品牌时的图标
	private TextView tv_describe; // 一个品牌时的描述
	private ScrollView room;
	private static final String APP_CACHE_DIRNAME = "/webcache"; // 定义WebView的缓存位置


	
	/**
	 * Compared with the "bug" intent extra, which defaults to true, so start() runs unless the
	 * caller passed bug=false.
	 */
	private boolean bug  = true;
	/**
	 * Copied from the "type" extra; 1 opens the pager on the user page and skips the progress
	 * dialog on the first brand-list build, and initView resets it to 0 on any build other than
	 * state 2.
	 */
	private int type  =  0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_3);
		mContext = this;
		// Must run before initView, which reads type.
		getInStatuscode();//获取用户的状态码  
		getWechatLoginMsg();//获取微信登录的信息
		// State 2 shows the list layout with no adapter, so the pager and the pull header exist
		// until the brand reply picks layout 0 or 1.
		initView(2);//界面初始化
		getBrandsMsg();//获取品牌的信息
	}
	

	/** 获取用户状态码 */
	private void getInStatuscode () {
		
		// A missing extra gives 0, the brand page.
		type = getIntent().getIntExtra("type", 0);
		
		
	}
	
	/** 数据处理  - 微信登录*/
	private void getWechatLoginMsg() {

		Map<String, String> map = getLoginMessage();
		String id = map.get("wechatId");
		// Writes the WeChat details from Application only when no id is saved, so saved values are
		// kept until the preferences are cleared.
		if (id == null || id.equals("")) {
			setLoginMessage();
		}

	}
	
	/** 界面初始化 */
	private void initView(int state) {
		// jdtdialog is inherited from the base class; initBrandsListView replaces it again, and
		// getBrandsMsg cancels whichever instance is current after the rebuild.
		jdtdialog = new ProgressDialog(this);
		myViewPager = (ViewPager) findViewById(R.id.main_viewpager);

		BrandsList = (TextView) findViewById(R.id.main_brandsList);
		User = (TextView) findViewById(R.id.main_User);
		SettingTV = (ImageView) findViewById(R.id.main_setting);

		// A new adapter on every call; setAdapter below makes the pager drop the old pages and
		// instantiate the views now in mListViews.
		myAdapter = new MyPagerAdapter();

		mInflater = getLayoutInflater();

		// State 0 is the multi-brand list with adapter and listeners, state 1 the single-brand
		// banner built from brand_msg.get(0), and state 2 the bare list that only onCreate
		// requests.
		if (state == 0) {
			BrandsList_View = mInflater.inflate(R.layout.activity_brands_list, null);
			list = (XListView) BrandsList_View.findViewById(R.id.Main_brand_show);// 界面
			initBrandsListView();
		}else if (state ==  1) {
			BrandsList_View = mInflater.inflate(R.layout.activity_main_one_pingpai, null);
			initOneBrandsListView();
		}else if (state == 2) {
			BrandsList_View = mInflater.inflate(R.layout.activity_brands_list, null);
			list = (XListView) BrandsList_View.findViewById(R.id.Main_brand_show);
		}
		
		User_View = mInflater.inflate(R.layout.activity_main_page, null);

		mListViews = new ArrayList<View>();
		mListViews.add(BrandsList_View);
		mListViews.add(User_View);

		myViewPager.setAdapter(myAdapter);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes set their own pair of tab drawables; calling setCurrentItem with the
				// position already selected leaves the page where it is.
				if (position == 0) {
					BrandsList
							.setBackgroundResource(R.drawable.pinpailiebiao2);
					User.setBackgroundResource(R.drawable.dianzhuzhongxin2);
					myViewPager.setCurrentItem(0);
				}
				if (position == 1) {
					BrandsList.setBackgroundResource(R.drawable.pinpailiebiao);
					User.setBackgroundResource(R.drawable.dianzhuzhongxin);
					myViewPager.setCurrentItem(1);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		});
		
		// Example: launched with type=1, onCreate's initView(2) keeps type at 1; the first
		// initView(0) from the brand reply opens the user page again and sets type to 0, so later
		// refreshes open the brand page.
		if (type == 1) {
			myViewPager.setCurrentItem(1);
			BrandsList.setBackgroundResource(R.drawable.pinpailiebiao);
			User.setBackgroundResource(R.drawable.dianzhuzhongxin);
			
			if (state != 2) {
				type = 0 ;
			}
	
		}else {
			BrandsList.setBackgroundResource(R.drawable.pinpailiebiao2);
			User.setBackgroundResource(R.drawable.dianzhuzhongxin2);
			
			myViewPager.setCurrentItem(0);
		}
		
		BrandsList.setOnClickListener(this);
		User.setOnClickListener(this);
		SettingTV.setOnClickListener(this);

		// Each rebuild re-inflates the user page, so its views, its listeners and the server fetch
		// are all redone here.
		initUserView();

	}
	
	/** 初始化只有一个品牌*/
	private void initOneBrandsListView () {
		
		// These ids belong to activity_main_one_pingpai, so this runs only after initView(1)
		// inflated that layout into BrandsList_View.
		iv_background = (ImageView)BrandsList_View.findViewById(R.id.iv_background);
		iv_icon = (CircleImageView)BrandsList_View.findViewById(R.id.iv_icon);
		tv_describe = (TextView)BrandsList_View.findViewById(R.id.tv_describe);
		
		MyVolley.VolleySetImage(mContext,  brand_msg.get(0).getTopImg(), iv_background);
		MyVolley.VolleySetImage(mContext, brand_msg.get(0).getLogo(), iv_icon);
		tv_describe.setText(brand_msg.get(0).getIntro());

		// Tapping the banner opens the same brand detail screen as tapping a row in the
		// multi-brand list.
		iv_background.setOnClickListener(this);
	}

	/** 数据初始化 - 用户界面 */
	private void initUserView() {
		// Unread-message dot, switched by handler messages 3 and 4.
		hongdianIMG = (ImageView) User_View.findViewById(R.id.main_page_hongdian);
		RelativeLayout walletIV = (RelativeLayout) User_View.findViewById(R.id.main_page_qianbao);
		RelativeLayout orderIV = (RelativeLayout) User_View.findViewById(R.id.main_page_dingdan);
		RelativeLayout partnerIV = (RelativeLayout) User_View.findViewById(R.id.main_page_xiaohuoban);
		RelativeLayout rankIV = (RelativeLayout) User_View.findViewById(R.id.main_page_paihangbang);
		RelativeLayout markIV = (RelativeLayout) User_View.findViewById(R.id.main_page_youbishangcheng);
		RelativeLayout lessonIV = (RelativeLayout) User_View.findViewById(R.id.main_page_fupingqianyan);
		RelativeLayout settingIV = (RelativeLayout) User_View.findViewById(R.id.main_page_tuiguang);
		RelativeLayout mynewIV = (RelativeLayout) User_View.findViewById(R.id.main_page_mynew);


		/** 扶贫任务 */
		RelativeLayout main_page_fupingrenwu = (RelativeLayout) User_View.findViewById(R.id.main_page_fupingrenwu);
		/**相会的Vip秀*/
		RelativeLayout main_page_vipshow = (RelativeLayout) User_View.findViewById(R.id.main_page_vipshow);
		/** 会晤之创 */
		RelativeLayout main_page_huiwuzhichuang = (RelativeLayout) User_View.findViewById(R.id.main_page_huiwuzhichuang);
		/**更多中的联系我们*/
		RelativeLayout tv_Contact_us = (RelativeLayout) User_View.findViewById(R.id.tv_Contact_us);
		

		HeadImg = (CircleImageView) User_View.findViewById(R.id.main_page_headImg);
		shNameTV = (TextView) User_View.findViewById(R.id.main_page_Name);

		HeadImg.setOnClickListener(this);
		walletIV.setOnClickListener(this);
		orderIV.setOnClickListener(this);
		partnerIV.setOnClickListener(this);
		rankIV.setOnClickListener(this);
		markIV.setOnClickListener(this);
		settingIV.setOnClickListener(this);
		lessonIV.setOnClickListener(this);
		mynewIV.setOnClickListener(this);
		//跳到扶贫任务
		main_page_fupingrenwu.setOnClickListener(this);
		//相会的Vip秀 
		main_page_vipshow.setOnClickListener(this);
		//会晤之创
		main_page_huiwuzhichuang.setOnClickListener(this);
		//联系我们
		tv_Contact_us.setOnClickListener(this);
		
		// Fills the name, avatar and unread dot from the server; onRestart calls it again.
		getUserMessage();

	}
	
	/** 处理品牌排序和新消息提醒的Handler */
	private Handler handler = new Handler() {    
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// This handler is passed to BrandImg_Adapter in initBrandsListView for the sort
			// requests 1 and 2, while getUserMessage posts 3 and 4; any other value changes
			// nothing.
			if (msg.what == 1) {    //从低到高排序
				ChangeBrandsOrder("ASC");
			}

			if (msg.what == 2) {   //从高到低排序
				ChangeBrandsOrder("DESC");
			}
			if (msg.what == 3) {
				// Message 3 follows haveRead 1 and shows mynew; message 4 follows haveRead 0 and
				// shows younews.
				hongdianIMG
						.setBackgroundResource(R.drawable.mynew);
			}
			if (msg.what == 4) {
				hongdianIMG
						.setBackgroundResource(R.drawable.younews);
			}
		};
	};

	/** 改变排序规则*/
	public void ChangeBrandsOrder(String sort) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Sends the chosen order for Application.cntBrandID as sort=ASC or DESC; nothing is
		// reordered locally, and a 200 reply instead reloads the brands and with them the pager.
		client.get(HttpUtil.BASE_URL + "api/app/appShopSubAction_sort?"
				+ "brandId=" + Application.BRAND_ID + "&os=" + Application.OS
				+ "&ver=" + Application.VER + "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId + "&cntBrandId="
				+ Application.cntBrandID + "&sort=" + sort,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject re) {
						try {
                      //实现回调 成功则重新获取信息 失败登录
							if (re.getString("rs").equals("200")) {
								getBrandsMsg();
							}
							// Code 300 is handled as a lost login in every request here and opens
							// LoginActivity.
							if (re.getString("rs").equals("300")) {
								toAct(LoginActivity.class);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/** 品牌界面初始化 */
	private void initBrandsListView() {
		// The adapter holds brand_msg itself, so a later clear, add and notifyDataSetChanged
		// updates the rows in place.
		ImgAdapter = new BrandImg_Adapter(brand_msg,
				MainActivity3.this, handler);
		list.setAdapter(ImgAdapter);
		jdtdialog = new ProgressDialog(this);

		// A null or empty token means the user must sign in; the login screen opens with auto=true
		// and this activity finishes.
		if (Application.TOKEN == null || Application.TOKEN.equals("")) {
			Intent in = new Intent(MainActivity3.this, LoginActivity.class);
			in.putExtra("auto", true);
			startActivity(in);
			finish();
		}

		// Only pull-to-refresh is used and load-more is off, which is why onLoadMore is empty.
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);

		// Skipped while type is still 1 on the first build after a user-page launch.
		if (type != 1) {
			jdtProgressDialog(); // 进度条
		}

		
		// initView(0) runs on each successful multi-brand reload, so the splash and update request
		// is repeated each time unless the extra is false.
		if (bug == getIntent().getBooleanExtra("bug", true)) {
			start();
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// XListView's pull header takes position 0, so row n maps to brand_msg index n-1;
				// for example, the first brand is at position 1 and index 0.
				Application.ISNEW = brand_msg.get(position-1).getIsNew();
				Application.cntBrandID = brand_msg.get(position -1).getId();
				Application.brand_name = brand_msg.get(position -1).getBrandName();
				Bundle bundle = new Bundle();
				// The detail screen gets the brand id, type 2 and the brand name as its title;
				// cntBrandID is also the brand that ChangeBrandsOrder sends.
				bundle.putInt("id",Application.cntBrandID );
				bundle.putInt("type",2 );
				bundle.putString("title", Application.brand_name );
				openAct(ProtocolActivity.class,bundle);
				
			}
		});
		

	}

	@Override
	public void onRefresh() {
		// The reload takes the same getBrandsMsg path, so a 200 reply rebuilds the whole pager.
		isRefresh = true;
		getBrandsMsg(); // 重新加载数据
	}

	/**
	 * Ends both the header and footer animations and stamps the header with the current time in
	 * the locale's default date pattern; getBrandsMsg calls it for every rs code except 300.
	 */
	private void onLoad() {

		list.stopRefresh();
		list.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat();
		list.setRefreshTime(format.format(date));
	}

	@Override
	public void onLoadMore() {

	}


	/**进度条*/
	private void jdtProgressDialog() {

		jdtdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		jdtdialog.setMessage("加载中...");// 设置提示信息
		jdtdialog.setMax(100);
		jdtdialog.setCanceledOnTouchOutside(false);
		// Back can dismiss the spinner, but a touch outside it cannot.
		jdtdialog.setCancelable(true);
		jdtdialog.show();
		jdtdialog.setProgress(50);

	}

	/**获取品牌信息*/
	public void getBrandsMsg() {

		AsyncHttpClient client = new AsyncHttpClient();

		// The rs code of this home request picks the outcome: 200 for the brand list, 202 for a
		// single brand, 300 for a new login, and anything else only stops the header.
		client.get(HttpUtil.BASE_URL + "api/app/appStoreAction_home?"
				+ "brandId=" + Application.BRAND_ID + "&os=" + Application.OS
				+ "&ver=" + Application.VER + "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject re) {

						try {

							System.out.println("这个是结果"+re);

							if (re.getString("rs").equals("200")) {
								onLoad();
								// Cleared before parsing so a reload never keeps old brands; each
								// entry needs brandId, brandName, logo, intro, topImg and isNew,
								// and a missing field throws, which ends the loop with brand_msg
								// partly filled and no rebuild.
								brand_msg.clear();
								
								JSONArray brands = re
										.getJSONArray("content");

								int length = brands.length();
								if (length == 0) {
									if (ImgAdapter != null) {
										ImgAdapter.notifyDataSetChanged(); // the shown list is now empty
									}
								} else {

									// A 200 reply is the multi-brand case, and the pager is
									// rebuilt with initView(0) after this loop. With an empty
									// array nothing is rebuilt and the shown list is emptied.
									for (int i = 0; i < length; i++) {

										JSONObject brand = brands
												.getJSONObject(i);
										BrandsDetail_Model model = new BrandsDetail_Model(
												brand.getInt("brandId"),
												brand.getString("brandName"),
												brand.getString("logo"),
												brand.getString("intro"),
												brand.getString("topImg"),
												brand.getInt("isNew"));

										brand_msg.add(model);
									}
                                           //品牌为多个 
									initView(0);
									// initView(0) made a new ImgAdapter over brand_msg and a new
									// dialog, so these lines close that dialog and refresh the new
									// adapter.
									jdtdialog.cancel();
									ImgAdapter.notifyDataSetChanged();

								}
							} else if(re.getString("rs").equals("202")) {
								onLoad();
								// Parsed the same way as the 200 case, but the single-brand layout
								// shows only the first entry.
								brand_msg.clear();
								
								JSONArray brands = re
										.getJSONArray("content");

								int length = brands.length();
								if (length == 0) {

								} else {

									for (int i = 0; i < length; i++) {

										JSONObject brand = brands
												.getJSONObject(i);
										BrandsDetail_Model model = new BrandsDetail_Model(
												brand.getInt("brandId"),
												brand.getString("brandName"),
												brand.getString("logo"),
												brand.getString("intro"),
												brand.getString("topImg"),
												brand.getInt("isNew"));

										brand_msg.add(model);
									}
								}
									initView(1);//1代表为一个品牌
									jdtdialog.cancel();
									
							}
							else if (re.getString("rs").equals("300")) {
								toAct(LoginActivity.class);
							} else {
								// Any other code stops the pull header and leaves the current
								// layout as it is.
								onLoad();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						onLoad(); // the pull header stops when the request fails
					}
				});
	}

	/** 根据屏幕的密度 尺寸判断是否获取广告 */
	private void start() {

		// 初始化屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width and height in pixels are sent with the request as width and height.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		debug("width:" + width + "--height:" + height);

		// startRequestAsyncTask receives a progress message, a callback and the URL; the callback
		// parses the inherited result string as the JSON reply.
		startRequestAsyncTask(
				"请稍后...",
				new Runnable() {
					@Override
					public void run() {
						debug(result);
						try {
							JSONObject re = new JSONObject(result);
							if (re.getString("rs").equals("200")) {
								JSONObject content = re
										.getJSONObject("content");
								JSONObject update = null;

								if (!content.isNull("splash")) {
									content.getJSONObject("splash");
								}

								// update is optional; without it no version check is made.
								if (!content.isNull("update")) {
									update = content
											.getJSONObject("update");

								}

								// 版本信息解析
								if (update != null) {
									// 初始化应用 Url
									appUrl = update.getString("appUrl");

									// 初始化版本信息
									String updateTime = update
											.getString("upgradetime");
									int appShowVer = update
											.getInt("appUpgradeversion");
									String appDesc = update
											.getString("appDesc");
									update.getString("appVersion");
									update.getInt("mandatory");

									// 当前时间
									Date curDate = new Date(
											System.currentTimeMillis());
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									// upgradetime must match yyyy-MM-dd HH:mm:ss, or parse throws
									// and the check ends in the catch.
									Date updateDate = sdf.parse(updateTime);

									// 版本更新
									if (curDate
											.compareTo(updateDate) >= 0
											&& Application.VER < appShowVer) {
										// Shown only once the release time has passed and the
										// server's appUpgradeversion is above Application.VER; for
										// example, VER 3 with appUpgradeversion 4 and a past
										// upgradetime shows it, while appUpgradeversion 3 does
										// not.
										dialog = new TipsDialog(mContext,
												R.style.dialog, "新版本更新",
												appDesc, true, listener, 1);
										dialog.show();
										Window window = dialog.getWindow();
										WindowManager.LayoutParams lp = dialog.getWindow()
												.getAttributes();
										// Centres the dialog window after show(), then writes the
										// layout params back.
										window.setGravity(Gravity.CENTER);
										window.setAttributes(lp);

									}

								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},

				HttpUtil.BASE_URL + "api/app/appSplashAction_start"
						+ HttpUtil.SplitParams(new String[] {
								"brandId=" + Application.BRAND_ID,
								"os=" + Application.OS,
								"ver=" + Application.VER, "token=",
								"width=" + width, "height=" + height }));
	}

	/** 跳转到下载界面 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {          //跳转到下载界面之前注销
			// Wipes the stored token and session preferences before leaving to view appUrl.
			SharedPreferences settings = getSharedPreferences(
					"TOkenAndSessionid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear().commit();
			dialog.dismiss();
			Uri url = Uri.parse(appUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);
		}

	};

	/** 点击界面实现跳转 */
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {

		// The tab cases use their own drawable pairs; when the page actually changes,
		// onPageSelected then applies its pair.
		switch (v.getId()) {
		case R.id.main_brandsList:
			BrandsList.setBackgroundResource(R.drawable.activity_main_fitst);
			User.setBackgroundResource(R.drawable.actiity_main_usercenter_white);
			myViewPager.setCurrentItem(0);
			break;

		case R.id.main_User:
			BrandsList.setBackgroundResource(R.drawable.activity_main_first_white);
			User.setBackgroundResource(R.drawable.activity_main_usercenter);
			myViewPager.setCurrentItem(1);
			break;

		case R.id.main_setting:   //跳转到设置界面
			Intent intent = new Intent(this,SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_background :  //一个品牌时的跳转界面
			
			// Same brand selection as a row tap in the list, always taking the single brand at
			// index 0.
			Application.ISNEW = brand_msg.get(0).getIsNew();
			Application.cntBrandID = brand_msg.get(0).getId();
			Application.brand_name = brand_msg.get(0).getBrandName();
			Bundle bundle = new Bundle();
			bundle.putInt("id",Application.cntBrandID );
			bundle.putInt("type",2 );
			bundle.putString("title", Application.brand_name );
			openAct(ProtocolActivity.class,bundle);
			
			break;
			
			
		case R.id.main_page_headImg://跳转到个人信息编辑界面
			openAct(SelfActivity.class);
			break;

		case R.id.main_page_fupingqianyan:  //跳转到扶贫讲堂
			// The web entries share WebViewShowActivity and differ only by the species number, 0
			// to 4 in the order of these cases.
			gotoWebView(0);
			break;
		
		case R.id.main_page_fupingrenwu :  //跳转到扶贫任务
			gotoWebView(1); 
			break;
			
		case R.id.main_page_vipshow :      //跳转到相会的Vip秀
			gotoWebView(2);
			break;
			
		case R.id.main_page_huiwuzhichuang :  //跳转到会晤之创
			gotoWebView(3);
			break;
			
		case R.id.main_page_mynew :  // 跳转到我的消息
			openAct(MyNewsActivity.class);
			break;

		case R.id.main_page_qianbao: //跳转到钱包界面
			openAct(IncomeActivityTwo.class);
			break;

		case R.id.main_page_youbishangcheng: // 跳转到运币商城
			openAct(YunbiMarketActivity.class);
			break;

		case R.id.main_page_paihangbang: // 跳转到排行榜
			openAct(PaiHangbangActivity.class);
			
			break;

		case R.id.main_page_xiaohuoban: // 跳转到我的小伙伴
			openAct(ClassRoomGrade.class);
			break;

		case R.id.main_page_dingdan: // 跳转到我的订单
			openAct(OrderSearchActivity.class);
			break;

		case R.id.main_page_tuiguang: // 跳转到推广返现
			openAct(BrandsCodeActivity.class);
			break;
			
		case R.id.tv_Contact_us :   //跳到联系我们
			
			// Falls through to default, which only breaks.
			gotoWebView(4);
		default:
			break;
		}

	}
	
	/** 根据类型跳转到相对应的网页界面 */
	private void gotoWebView (int  species) {
		
		Intent intent = new Intent(this,WebViewShowActivity.class);
		Bundle bundle = new Bundle ();
		
		// WebViewShowActivity reads the page choice from the species extra.
		bundle.putInt("species", species);
		intent.putExtras(bundle);
		
		startActivity(intent);
		
	}

	/**用户个人信息获取及赋值*/
	private void getUserMessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appShopkerAction_owner?"
				+ "brandId=" + Application.BRAND_ID + "&os=" + Application.OS
				+ "&ver=" + Application.VER + "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject re) {
				try {
					if (re.getString("rs").equals("200")) {
						JSONObject content = re.getJSONObject("content");
						shNameTV.setText(content.getString("shName"));
						MyVolley.VolleySetImage(mContext, content.getString(
								"shImg"), HeadImg);
						// haveRead 1 posts message 3, haveRead 0 posts message 4, and any other
						// value leaves the dot as it is.
						if (content.getInt("haveRead") == 1) {
							Message msg = Message.obtain();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						if (content.getInt("haveRead") == 0) {
							Message msg = Message.obtain();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * 监听back键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed, so one press calls exit() once; every other
		// key, and the back key's up event, goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	private long clickTime = 0;  //记录时间
	/**短时间内第二次点击则退出程序*/
	private void exit() {
		// Example: a first press at time t shows the toast and stores t; a second press at t+1500
		// ms is within 2000 and exits, while one at t+2500 ms shows the toast again. clickTime
		// starts at 0, so the first press always shows the toast.
		if ((System.currentTimeMillis() - clickTime) > 2000) {
			ToastUtil.showMessage(this, "再按一次退出程序");
			clickTime = System.currentTimeMillis();
		} else {
			// With the token empty, a later brand-list build sends the user to login.
			Application.TOKEN = "";  //将token置空
			finish();
		}
	}

	/**
	 * 
	 * 存入微信登录信息
	 */
	public void setLoginMessage() {
		// Written to wechatLogin, the same file getLoginMessage reads; commit writes
		// synchronously.
		SharedPreferences settings = getSharedPreferences("wechatLogin",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("wechatId", Application.wechatId);
		editor.putString("wechatName", Application.wechatName);
		editor.putString("wechatIcon", Application.wechatIcon);
		editor.commit();
	}

	/**
	 * 
	 * 获取微信登录信息
	 */
	public Map<String, String> getLoginMessage() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences settings = getSharedPreferences("wechatLogin",
				Context.MODE_PRIVATE);
		// Missing keys come back as null, which getWechatLoginMsg treats like an empty id.
		map.put("wechatId", settings.getString("wechatId", null));
		map.put("wechatName", settings.getString("wechatName", null));
		map.put("wechatIcon", settings.getString("wechatIcon", null));
		return map;
	}

	@Override
	protected void onRestart() {
		// Refreshes the name, avatar and unread dot when the activity is shown again after being
		// stopped.
		getUserMessage();
		super.onRestart();
	}

	/**
	 * Serves the views in mListViews as they are; instantiateItem returns the view itself, which
	 * is why isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { // 按照指定的位置销毁view
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { // 判断是否是由某一个对象来产生view
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		/** 根据position实例化view */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);// 根据View的索引将该View显示到ViewPager中
			return mListViews.get(position);// 返回该View
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
