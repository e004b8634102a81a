/*
 * Main shop screen: on create it wires its image buttons and fetches shop data once from the
 * appShopSubAction_shopManage endpoint, the same request ShopMenuActivity sends. The response
 * fills the share fields later read by the invite button and loads the top image into the
 * background view. It may also show a notice dialog at most once per calendar day, tracked in the
 * notice preference file. The open-shop button passes Application's brand id and name to
 * ProtocolActivity with type 2.
 */
package com.solrirel.jupinapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ShareSDK.OnekeyShare;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * @功能：主体界面
 */
public class ShopMainActivity extends BaseTabActivity {
	private ShopMainActivity mContext;

	
	private ImageView ShopMainBgIV,IntoShopIV,InviteIV,SucaikuIV,CodeIV;
	private ImageView BrackIV;
	private TipsDialog dialog;

	private String myShopDesc,myShopName;
	
	/**
	 * The share payload comes from content.inviteShare and stays null until the request answers.
	 */
	private String desc;
	private String img;
	private String title;
	private String url;
	private int isRecommend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_menu_3);
		mContext = this;
		initView();
		// initView comes first because the response handler loads into ShopMainBgIV, which must
		// already be looked up.
		initData();
	}
private void initData() {
	getImg();
	
}
	
	/*
	　* 初始化控件
	　*/
	private void initView() {
		
		//获取界面中的相应的控件ID
		ShopMainBgIV=(ImageView) findViewById(R.id.shop_menu_bg);
		IntoShopIV=(ImageView) findViewById(R.id.shop_menu_openshop);
		InviteIV=(ImageView) findViewById(R.id.shop_menu_yaoqing);  //店铺分享按钮
		SucaikuIV=(ImageView) findViewById(R.id.shop_menu_sucaiku);  //素材库
		BrackIV=(ImageView) findViewById(R.id.shop_menu_back);  //退出此界面的返回按钮
		
		//设置相应的Listener事件
		IntoShopIV.setOnClickListener(listener);
		InviteIV.setOnClickListener(listener);
		
		
		CodeIV=(ImageView) findViewById(R.id.shop_menu_code);
		CodeIV.setOnClickListener(listener);
		BrackIV.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener(){
    	public void onClick(View v){
    		// Only the open-shop case fills bundle; the other cases leave it null.
    		Bundle bundle = null;
			switch (v.getId()) {
			case R.id.shop_menu_back:  //退出此界面的返回按钮 
				finish();
				break;
			case R.id.shop_menu_code:   //用户二维码界面跳转
				openAct(Save_CodeActivity.class);
				break;
			case R.id.shop_menu_yaoqing:  // 店铺分享按钮
				// Uses the share fields set by getImg; before the response they are null, and a
				// null desc makes showShare fall back to the title.
				showShare(title, desc, img,"友米加", url);
				break;
			case R.id.shop_menu_openshop:
				bundle = new Bundle();
				// These values come from Application statics rather than this screen's response,
				// so they hold whatever brand was last stored there.
				bundle.putInt("id",Application.cntBrandID);
				bundle.putInt("type", 2);
				bundle.putString("title", Application.brand_name);
			    openAct(ProtocolActivity.class, bundle);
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
				// content is read after rs is checked, so a 300 reply without it leads to login.
				boolean state = re.getString("rs").equals("200");
				if (re.getString("rs").equals("300")) {
					toAct(LoginActivity.class);
				}else {
					// Any rs other than 300 is parsed as success, so a missing key throws
					// JSONException, which the catch prints, skipping every later step.
					JSONObject content = re.getJSONObject("content");
					JSONObject inviteShare = content.getJSONObject("inviteShare");
					desc =inviteShare.getString("desc");
					img =inviteShare.getString("img");
					title=inviteShare.getString("title");
					url =inviteShare.getString("url");
					// The token is checked after the share fields are stored, so those fields are
					// set even when the screen leaves for login.
					if (Application.TOKEN == null || Application.TOKEN.equals("")) {
						Intent in = new Intent(ShopMainActivity.this, LoginActivity.class);
						startActivity(in);
						// finish() does not stop this method, so it returns here.
						finish();
						return;
					}
					// Starts the top-image load into the background view; the remaining keys are
					// parsed after this call returns.
					getimgPath(content.getString("topImg"),ShopMainBgIV);

					myShopName =content.getString("myShopName");
					myShopDesc =content.getString("myShopDesc");
					isRecommend = content.getInt("isRecommend");
					// A newNotice of 1 calls changeColor(5); any other value leaves the tab
					// colours unchanged.
					if (content.getInt("newNotice") == 1) {
						changeColor(5);
					}
					String notice = content.getString("notice");
					// Application.NOTICE receives the raw text, including an empty string or the
					// literal text null, which the check below treats as no notice.
					Application.NOTICE = content.getString("notice");
					if (notice.equals(null) || notice.equals("") ||notice.equals("null")) {
					
					}else {
						Date curDate =  new Date();
						// The day uses the default locale and time zone, so the once-a-day limit
						// follows the device's calendar day.
						String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
						String date= getTime();
						// The notice shows only when no day is stored or the stored day differs
						// from today. Today is saved before the dialog opens, so a later response
						// on the same day finds equal strings and stays silent. ShopMenuActivity
						// uses the same file and key, so a notice shown on either screen
						// suppresses it on the other until the next day.
						if (date == null ||!nowDate.equals(date)) {
							setTime(nowDate);
							dialog = new TipsDialog(mContext,
									R.style.dialog, "公告", notice, false,
									new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
												
										}
									}, 0);
							dialog.show();
							// The attributes are read and written back unchanged; only setGravity
							// alters the window.
							Window window = dialog.getWindow();
							WindowManager.LayoutParams lp = dialog.getWindow()
									.getAttributes();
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
	
	/**
	 * commit writes synchronously, so the next getTime call sees the stored day.
	 */
	public void setTime(String time){
	      SharedPreferences settings = getSharedPreferences("notice",MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putString("time",time);
	      editor.commit();
	}
	
	public String getTime(){
	  SharedPreferences settings = getSharedPreferences("notice",MODE_PRIVATE);
	  // Returns null when no day has been stored yet, and getImg treats that like a different day.
	  String time = settings.getString("time",null);
	  return time;
	}
	
	private void showShare(String resulttitle, String resuldesc, String img, String titlename, String resulurl) {
		final OnekeyShare oks = new OnekeyShare(this,1);
		oks.setNotification(R.drawable.back, titlename);
		oks.setTitle(resulttitle);
		// text是分享文本，所有平台都需要这个字段

		if (resuldesc != null && !resuldesc.equals("")) {
			// Desc and url are joined with no separator: a desc of Hi and a url of u give the text
			// Hiu.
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
	 * Each call builds a new fetcher and a new cache under the name menuImage, the same name
	 * ShopMenuActivity uses.
	 */
	private void getimgPath(String imgPath,ImageView img){
		
		//ImageFetcher加载图片
		ImageFetcher fetcher=new ImageFetcher(this, 480, 300);
		//图片缓存的ImageCacheParams 
		ImageCache.ImageCacheParams cacheParams=new ImageCache.ImageCacheParams("menuImage");
		//创建缓存
		ImageCache cache =new ImageCache(this, cacheParams);
		
		//将缓存添加到缓存中心
		fetcher.setImageCache(cache);
		//异步加载图片
		fetcher.loadImage(imgPath, img);
	}
	
	/* 收到快捷键事件时直接关闭界面 */
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		// Returns false, so the shortcut is reported as unhandled even though the screen is
		// closing.
		finish();
		return false;
	} 
	

	
}
