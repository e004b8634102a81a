/*
 * Loads one brand's promotion data from the server and shows the brand image, shop portrait, shop
 * name and QR code image. The user can then save a capture of the whole window as an image file,
 * or share the brand link. initData fills the fields imageurl, BrandsURL, desc and title. onClick
 * checks those fields, so taps made before a "200" response get a toast and nothing else. Saving
 * runs createFile, then CutScreen, then a SAVE or SAVE_ERROR message to handler. savePic writes a
 * logo PNG to a fixed path once, and showShare later passes that same path as the share image.
 */
package com.solrirel.jupinapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.ShareSDK.OnekeyShare;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class BrandsCodeActivity extends BaseActivity implements
		View.OnClickListener {

	 private ImageView iv_background;
	/* 返回按钮 */
	private ImageView btn_back;

	private ImageView SaveCodeTV;
	private TextView ShareTV;
	private ImageView BrandsCodeIMV;

	private CircleImageView UserHeadImg;
	private TextView UserNameTV;
	
	private String imageurl;
	private String title;
	private String desc;
	private String BrandsURL;
	
	private Context context;
	private File imageFile;
	private String imageFilePath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_code);
		context=this;
		initView();
		initData();
	}

	/**
	 * Sends a GET request whose query carries brand id, OS, version, token and session id from
	 * Application. Any exception while reading the reply, such as a missing key, is printed and
	 * leaves the screen as it was.
	 */
	private void initData() {
		AsyncHttpClient client =new AsyncHttpClient();
		 String url=HttpUtil.BASE_URL+"api/app/appShopkerAction_extension?"+"brandId="+Application.BRAND_ID+"&os="+Application.OS+
				 "&ver="+Application.VER+"&token="+Application.TOKEN+"&sessionId="+Application.sessionId;
		client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject re) {
				
				try {
					// Fields are assigned in order before the views. If "brandName" is missing,
					// getString throws after imageurl is set, title stays null, and Save still
					// shows the "not generated" toast.
					if(re.getString("rs").equals("200")){
						JSONObject content=re.getJSONObject("content");
						imageurl=content.getString("qurl");
						BrandsURL=content.getString("url");
						desc=content.getString("intro");
						title=content.getString("brandName");
						UserNameTV.setText(content.getString("shopName"));
						MyVolley.VolleySetImage(context, content.getString("brandImage"), iv_background);
						MyVolley.VolleySetImage(context, content.getString("shopPortrait"), UserHeadImg);
						MyVolley.VolleySetImage(context, imageurl, BrandsCodeIMV);
						
					}
					// This check runs separately from the "200" check. Any code other than 200 or
					// 300 changes nothing.
					if(re.getString("rs").equals("300")){
						toAct(LoginActivity.class);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
			}
		});
				
	}

	private void initView() {

		iv_background  = (ImageView) findViewById(R.id.iv_background);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		SaveCodeTV = (ImageView) findViewById(R.id.Sava_code);
		ShareTV = (TextView) findViewById(R.id.Share_code);
		BrandsCodeIMV=(ImageView) findViewById(R.id.code_image);
		SaveCodeTV.setOnClickListener(this);
		ShareTV.setOnClickListener(this);
		
		UserHeadImg=(CircleImageView) findViewById(R.id.save_code_logo);
		UserNameTV=(TextView) findViewById(R.id.save_code_name);
		
		// savePic runs before any data arrives, so the logo file that Share points to is already
		// written. It returns at once when the file already exists.
		savePic(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.Sava_code:
			// Both values are non-null only after a "200" response has been parsed.
			if(title!=null&&imageurl!=null){
				imageFile=createFile(title);
				// createFile returns null only when external storage is not mounted.
				if (imageFile == null) {
					handler.sendEmptyMessage(SAVE_ERROR);
				} else {
					CutScreen();
				}
			}else {
				showShortToast("该品牌尚未生成二维码图片");
			}
			break;
		case R.id.Share_code:
			// The literal text "null" also counts as a missing title.
			if (title == null||"".equals(title)||"null".equals(title)) {
				Toast.makeText(this, "品牌信息获取失败!", Toast.LENGTH_SHORT).show();
			}else {
				// This image path must match the one savePic writes.
				showShare(title, desc, "/sdcard/logozongfubao.png", "示例品牌", BrandsURL);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes that handler switches on. CutScreen sends SAVE and onClick sends SAVE_ERROR.
	 */
	protected final int SAVE=1;
	protected final int SAVE_ERROR=2;
	
	/**
	 * Captures the decor view's drawing cache, which holds everything currently drawn in the
	 * window, and writes it as PNG at quality 100 into imageFile. On an IOException no message is
	 * sent, so no toast appears.
	 */
	public void CutScreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		View decorview = this.getWindow().getDecorView();
		// The drawing cache must be enabled before getDrawingCache can return a bitmap of the
		// current view contents.
		decorview.setDrawingCacheEnabled(true);
		Bitmap bmp = decorview.getDrawingCache();
		// createFile normally has already created the file, so this only runs if that attempt
		// failed.
		if(!imageFile.exists()){
			try {
				imageFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			FileOutputStream fos=new FileOutputStream(imageFile);
			if(fos!=null){
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Message msg=Message.obtain();
				msg.what=SAVE;
				handler.sendMessage(msg);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	
	}
	
	/**
	 * Runs on the thread that built the activity, so the toasts and the broadcast happen there
	 * even when the message is sent elsewhere.
	 */
	@SuppressLint("HandlerLeak") public Handler handler=new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case SAVE:
				Toast.makeText(BrandsCodeActivity.this,"二维码已保存到SolrirelApp文件夹下",Toast.LENGTH_SHORT).show();
				// The scanned path is the one built in createFile, so the saved file appears in the
				// gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(imageFile)));
				break;
			case SAVE_ERROR:
				Toast.makeText(BrandsCodeActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 保存logo图片
	 */
	public static  void savePic(Context context) {
		// The fixed path is written only when absent. A changed logo resource therefore never
		// replaces a file already on disk.
		File pic = new File("/sdcard/logozongfubao.png");
		if(!pic.exists()){
			try {
				Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bb = baos.toByteArray();
				FileOutputStream fos = new FileOutputStream(pic);
				fos.write(bb);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the path external-storage/SolrirelApp/name.jpg, with '/' replaced by '_' so the name
	 * cannot add folders. For example, "A/B" becomes "A_B.jpg". The same brand name always maps to
	 * the same file, and the next save overwrites it. Returns null when storage is not mounted.
	 */
	private File createFile(String imageName){
		String SDPATH = Environment.getExternalStorageDirectory()+"/SolrirelApp/";
		File file = null;
		//判断内存卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// 如果存在，获取文件夹的路径。
		if (sdCardExist){
			File saveFile =new File(SDPATH);
			if (!saveFile.exists()){
				//创建保存图片的文件夹
				saveFile.mkdir();
			}
		//实例化文件，参数为路径（文件夹路径）和文件名
		file = new File(SDPATH+imageName.replace('/', '_')+".jpg"); // kept inside the folder
		 // 创建文件，返回对象
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		return file;
	}
	
	/**
	 * When desc is non-empty, the share text is desc directly followed by the link with no
	 * separator. For example, "Hi" plus link "u" gives "Hiu". Otherwise the text is the title
	 * alone.
	 */
	private void showShare(String resulttitle,String resuldesc, String img, String titlename, String resulurl) {
		
		OnekeyShare oks = new OnekeyShare(this,3);
		oks.setNotification(R.drawable.back, titlename);
		// title标题
		oks.setTitle(resulttitle);	
		// text是分享文本
		if (resuldesc == null||resuldesc.equals("")) {
			oks.setText(resulttitle);
		}else {
			oks.setText(resuldesc+resulurl);	
		}
		// imagePath是图片的本地路径
		oks.setImagePath(img);
		oks.setUrl(resulurl);  //链接
		oks.setTitleUrl(resulurl); //链接
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite("示例品牌");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(resulurl);
		oks.show(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * Loads imgPath into the view through an ImageFetcher sized 300 by 300, backed by a cache
	 * named "menuImage".
	 */
	private void getimgPath(String imgPath, ImageView image) {

		ImageFetcher image_fetcher = new ImageFetcher(this, 300, 300);
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams("menuImage");
		ImageCache cacheParams = new ImageCache(this, params);
		image_fetcher.setImageCache(cacheParams);
		image_fetcher.loadImage(imgPath, image);

	}
	/**
	 * The back key goes to Application.exitBy2Click. Every key returns false, so none is reported
	 * as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Application.exitBy2Click(this);
		}
		return false;
	}
	
	
}
