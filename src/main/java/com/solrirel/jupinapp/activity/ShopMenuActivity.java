/*
 * Shop management screen: with an empty Application.TOKEN it hands off to LoginActivity. Otherwise
 * it wires its rows and tab, then requests shop data from the appShopSubAction_shopManage
 * endpoint, and requests it again each time the activity restarts. The response fills the share
 * fields, QR code url, shop name, description and recommend flag, which the shared row listener
 * packs into a Bundle for the next screen. A Handler message with what 3 sets the header to
 * Application.brand_name. A daily notice dialog is gated by the same notice preference that
 * ShopMainActivity uses.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ShareSDK.OnekeyShare;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 
 * @功能： 店铺管理
 */

public class ShopMenuActivity extends BaseTabActivity {
	private ShopMenuActivity mContext;
	private TipsDialog dialog;
	private TextView txtHeadTitle;
	private ImageView imgTopImg;

	private String desc;
	private String img;
	private String title;
	private String url;
	private int isRecommend;
	private String myShopDesc,myShopName;
	/**
	 * Holds content.shopCode from the response and stays null until then; the save-QR row passes
	 * it on as Code_url.
	 */
	private String imageurl=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_menu);
		 // finish() only schedules closing, so it returns at once and sends no request.
		 if (Application.TOKEN == null || Application.TOKEN.equals("")) {
			Intent in = new Intent(this,LoginActivity.class);
		  startActivity(in);
		  finish();
		  return;
		 }
		 mContext = this;
		// mContext is set before initView because initView calls getImg, whose notice dialog is
		// built with mContext.
		initView();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		getImg();
	}
	
	/* 初始化控件 */
	private void initView() {
		setBackBtn();
		initTab();
		txtHeadTitle=(TextView) findViewById(R.id.txt_head_title);
		imgTopImg= (ImageView) findViewById(R.id.img_topimg);
		RelativeLayout rel_shop_setting = (RelativeLayout) findViewById(R.id.rel_shop_setting);   //店铺设置
		RelativeLayout rel_share = (RelativeLayout) findViewById(R.id.rel_share);
		RelativeLayout rel_introduction = (RelativeLayout) findViewById(R.id.rel_introduction);
		RelativeLayout rel_inviteOpenShop = (RelativeLayout) findViewById(R.id.rel_inviteOpenShop); //店铺分享
		RelativeLayout rel_saveShop = (RelativeLayout) findViewById(R.id.rel_saveShop); //保存二维码
		LinearLayout btn_back= (LinearLayout) findViewById(R.id.btn_back);//返回按钮
		//设置相应的Listener事件
		rel_shop_setting.setOnClickListener(onClickListener);
		rel_saveShop.setOnClickListener(onClickListener);
		rel_inviteOpenShop.setOnClickListener(onClickListener);
		rel_share.setOnClickListener(onClickListener);
		rel_introduction.setOnClickListener(onClickListener);
		// changeColor(1) runs before getImg, whose response calls changeColor(5) when newNotice is
		// 1.
		changeColor(1);
		getImg();
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// A fresh Bundle with the shared keys is built on every click, and each case then adds
			// its own keys. Response-derived values are null or 0 if the request has not answered
			// yet.
			Bundle bundle = new Bundle();
			bundle.putInt("id",Application.cntBrandID);
			// The header text is what the handler set from Application.brand_name, or the layout's
			// own text before that.
			bundle.putString("title", txtHeadTitle.getText().toString().trim());
			bundle.putString("myShopName", myShopName);
			bundle.putString("myShopDesc", myShopDesc);
			bundle.putInt("isRecommend", isRecommend);
			switch (v.getId()) {
			case R.id.rel_shop_setting:   //店铺设置  
				openAct(ShopSettingActivityTwo.class,bundle);  
				break;
			case R.id.rel_share:
				// The share row and the introduction row both open ProtocolActivity and differ
				// only in type, 2 here and 3 below.
				bundle.putInt("type", 2);
				openAct(ProtocolActivity.class, bundle);
				break;
			case R.id.rel_inviteOpenShop:     //邀请开店
				showShare(title, desc, img,"友米加", url);
				break;
			case R.id.rel_saveShop:   //保存二维码
				// Both values come from the last getImg response, so they are null before it
				// arrives.
				bundle.putString("Code_url",imageurl);
				bundle.putString("CodeImg_Name",myShopName);  //图片保存名称
				openAct(Save_CodeActivity.class, bundle);  
				break; 
			case R.id.rel_introduction:
				bundle.putInt("type", 3);
				openAct(ProtocolActivity.class, bundle);
				break;
			}
		};
		
		//创建文件夹和二维码图片
		private File createFile(String imageName) {
			File file = null;
			final String SDPATH = Environment.getExternalStorageDirectory()+ "/jundian/";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(SDPATH);
				if (!dir.exists()) {
					dir.mkdir();
				}
				file = new File(SDPATH + imageName + ".jpg");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return file;
		}
		
		//下载图片
		private void DownloadImage(final File file){
			new Thread(){
				public void run() {
					super.run();
					URL url;
					try {
						url = new URL(imageurl);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setConnectTimeout(5 * 1000);
						con.setDoInput(true);// 表示输入流，获得服务器响应
						con.setRequestMethod("GET");
						int code = con.getResponseCode();
						if (code == 200) {
							InputStream is = con.getInputStream();
							FileOutputStream fos = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
							is.close();
							fos.close();
							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	};
	
	/**
	 * getImg posts what 3; DownloadImage posts 1 or 2 to show a save-result toast; any other code
	 * does nothing.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ShopMenuActivity.this, "二维码保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ShopMenuActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Sets the header to the brand name held in Application, not to myShopName from
				// the response.
				txtHeadTitle.setText(Application.brand_name);
				break;
		 }
			
		};
	};

	private void getImg (){
		startRequestAsyncTasktwo("请稍后...", new Runnable() {
		@Override
		public void run() {
			debug(result);
			try {
				JSONObject re = new JSONObject (result);
				boolean state = re.getString("rs").equals("200");
				// An rs of 300 sends the user to login. Any other rs is parsed as success, and a
				// missing key throws JSONException, which the catch prints, skipping every step
				// after it.
				if (re.getString("rs").equals("300")) {
					toAct(LoginActivity.class);
				}else {
					JSONObject content = re.getJSONObject("content");
					JSONObject inviteShare = content.getJSONObject("inviteShare");
					// Fields are assigned in order, so if a later key is missing, the fields above
					// keep their new values and those below keep their old ones.
					desc =inviteShare.getString("desc");
					img =inviteShare.getString("img");
					title=inviteShare.getString("title");
					url =inviteShare.getString("url");
					imageurl=content.getString("shopCode");   //获取二维码
					if (Application.TOKEN == null || Application.TOKEN.equals("")) {
						Intent in = new Intent(ShopMenuActivity.this, LoginActivity.class);
					    startActivity(in);
						finish();
					}
					 if (content.getString("topImg")!=null) {
						 getimgPath(content.getString("topImg"));    
					 }
					myShopName =content.getString("myShopName");
					 // The header update is posted as message 3 right after myShopName is read,
					 // before the description and notice are parsed.
					 Message msg = Message.obtain();
					 msg.what =3;
					 handler.sendMessage(msg);
					myShopDesc =content.getString("myShopDesc");
					isRecommend = content.getInt("isRecommend");
					// changeColor(5) replaces the colour set by changeColor(1) in initView only
					// when newNotice is 1.
					if (content.getInt("newNotice") == 1) {
						changeColor(5);
					}
					String notice = content.getString("notice");
					Application.NOTICE = content.getString("notice");
					// Empty text or the literal string null counts as no notice, so no dialog is
					// shown and no day is stored.
					if (notice.equals(null) || notice.equals("") ||notice.equals("null")) {
					
					}else {
						Date curDate =  new Date();
						String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
						String date= getTime();
						// If the stored day equals today's yyyy-MM-dd string, nothing is shown. If
						// it is null or a different day, today is stored first and then the dialog
						// opens, so later fetches that day stay silent, including those from
						// ShopMainActivity, which shares the key.
						if (date == null ||!nowDate.equals(date)) {
							setTime(nowDate);
							dialog = new TipsDialog(mContext,
									R.style.dialog, "公告", notice, false,
									new View.OnClickListener() {
										public void onClick(View v) {
											// Dismiss reads the dialog field, so it closes the
											// most recently created dialog.
											dialog.dismiss();
												
										}
									}, 0);
							dialog.show();
							Window window = dialog.getWindow();
							// The attributes are written back unchanged; only setGravity centres
							// the window.
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							window.setGravity(Gravity.CENTER);
							window.setAttributes(lp);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}, new String[]{HttpUtil.BASE_URL+"api/app/appShopSubAction_shopManage"+ HttpUtil.SplitParams(new String[]{"brandId="+Application.BRAND_ID,"token="+Application.TOKEN,"cntBrandId="+Application.cntBrandID,"sessionId="+Application.sessionId,"isNew="+Application.ISNEW})});
	}
	private void showShare(String resulttitle, String resuldesc, String img, String titlename, String resulurl) {
		final OnekeyShare oks = new OnekeyShare(this,1);
		oks.setNotification(R.drawable.back, titlename);
		oks.setTitle(resulttitle);
		// text是分享文本，所有平台都需要这个字段

		if (resuldesc != null && !resuldesc.equals("")) {
			// Joins desc and url with no separator, so a desc of Hi plus a url of u gives Hiu;
			// with a null or empty desc the title alone becomes the text.
			oks.setText(resuldesc + resulurl);
		} else {
			oks.setText(resulttitle);
		}
		oks.setImageUrl(img);
		oks.setUrl(resulurl);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(resulurl);
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("友米加");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(resulurl);
		oks.show(this);
	}
	
	/**
	 * Stores the day under the key time in the private notice file; commit finishes before getTime
	 * is next read.
	 */
	public void setTime(String time){
	      SharedPreferences settings = getSharedPreferences("notice",MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putString("time",time);
	      editor.commit();
	}
	
	/**
	 * Returns null when no notice day has been stored yet on this device.
	 */
	public String getTime(){
	  SharedPreferences settings = getSharedPreferences("notice",MODE_PRIVATE);
	  String time = settings.getString("time",null);
	  return time;
	}
	
	/**
	 * Creates a fresh fetcher and a cache named menuImage on each call and loads into imgTopImg,
	 * so initView must have looked that view up first.
	 */
	private void getimgPath(String imgPath){
		//ImageFetcher加载图片
		ImageFetcher fetcher=new ImageFetcher(this, 400, 300);
		//图片缓存的ImageCacheParams 
		ImageCache.ImageCacheParams cacheParams=new ImageCache.ImageCacheParams("menuImage");
		//创建缓存
		ImageCache cache =new ImageCache(this, cacheParams);
		
		//将缓存添加到缓存中心
		fetcher.setImageCache(cache);
		//异步加载图片
		fetcher.loadImage(imgPath, imgTopImg);
	};

	/* 选返回键直接返回，不提示 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean is ;
		// Only the back key's down event closes the screen and is consumed; its up event and all
		// other keys go to super. For example, pressing back calls finish on the down event, and
		// the matching up event reaches super as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			is =true;
		} else {
			is = super.dispatchKeyEvent(event);
		}
		return is;
	} 
}
