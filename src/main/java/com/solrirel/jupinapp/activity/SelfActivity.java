/*
 * Shows and edits the signed-in user's profile (name, phone, province and city, avatar and WeChat
 * binding) and sends each change to the server. getSelfMessage fills the views at start. Edits to
 * name and place only change the views until the save button calls updateProfile. The avatar path
 * runs camera or gallery, then the crop activity, then UploadFileAsyncTask, then modifyIcon with
 * the returned URL. WeChat binding goes through ShareSDK authorization into onComplete, which
 * stores the unionid in id and posts MSG_LOGIN so handleMessage sends the binding request; the
 * shared field type decides whether a place choice goes to the province or the city view.
 */
package com.solrirel.jupinapp.activity;

import address.main.AddressData;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.util.ToastUtil;
import com.solrirel.jupinapp.util.UploadUtil;
import com.solrirel.jupinapp.util.ZoomPictrue;
import com.solrirel.jupinapp.widget.ChoosePlaceDialog;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.jupinapp.widget.inviteDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener to receive ShareSDK authorization callbacks, and
 * Handler.Callback so UIHandler.sendMessage can route the MSG_* codes to handleMessage.
 */
public class SelfActivity extends BaseTabActivity implements PlatformActionListener, Callback{

	private SelfActivity mContext;
	
	/**
	 * Holds the WeChat unionid taken in onComplete; handleMessage sends it as uuid, so it must be
	 * set before MSG_LOGIN is handled.
	 */
	private String id;
	
	/**
	 * WeChat binding state from the server. 0 draws the toggle on, and a tap calls wechatState; 1
	 * draws it off, and a tap starts WeChat authorization. A successful unbind sets 1 and a
	 * successful bind sets 0.
	 */
	private int wcState;
	
	/**
	 * Message codes routed through UIHandler to handleMessage; MSG_LOGIN triggers the binding
	 * request, while the auth codes only show toasts.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5; 
	
	private CircleImageView cimgIcon;
	private TextView txtName;//用户名
	private TextView txtPhone;//用户手机
	private TextView txtAddress;//地址
	private LinearLayout btnBack;
	
	private Button toggleBtn;
	
	/**
	 * Name editor dialog and its window, recreated on each tap of linearyouto; the nested complete
	 * and cancel listeners close this field.
	 */
	private Dialog dialog;//编辑昵称dialog
	private Window window;
	private TextView ReplaceTV;//更换手机号码按钮
	private LinearLayout linearyouto;
	private LinearLayout linearlayoutdizi;
	
	/**
	 * Province last picked, also used as the key for the city lookup in loadPlace1.
	 */
	private String SelectProvince = "";
	private int i = 0;
	
	private LinearLayout linearProvince;
	private LinearLayout linearCity;
	private TextView txtProvince;//省
	private TextView txtCity;//市
	
	/**
	 * Place picker currently open; onItemClickListener dismisses it after a choice.
	 */
	private ChoosePlaceDialog Choosedialog;
	
	
	/**
	 * One progress dialog shared by the avatar upload and by updateProfile's network-error path;
	 * it is built in onCreate so it exists before either dismisses it.
	 */
	ProgressDialog jdtdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ShareSDK is initialized before any Wechat platform is built, and it is stopped again in
		// onDestroy.
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_self_3);
		jdtdialog = new ProgressDialog(this);
		// Set before initView so every listener and dialog built from mContext has the activity.
		mContext = this;
		initView();
	}
	
	//退出
	public void doExit(View v){
		// Writes the same phone and password back so they stay stored; only isChecked, exit and
		// loginExit take new values.
		SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
		String userPhone = settings.getString("phone", "");
		String userPwd = settings.getString("password", "");
		
		setLoginMessage("false", userPhone, userPwd, "1", "loginExit1");
		openAct(LoginActivity.class);
		finish();
	}
	
	/**
	 * Overwrites all five keys of the login preferences. commit writes synchronously, so the
	 * values are stored before doExit starts LoginActivity.
	 */
	public void setLoginMessage(String isChecked,String phone,String password,String i,String loginExit){
		SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("isChecked", isChecked);
		editor.putString("phone", phone);
		editor.putString("password", password);
		editor.putString("exit", i);
		editor.putString("loginExit",loginExit);
		editor.commit();
	}
	
	/**
	 * 初始化控件及控件监听事件
	 */
	private void initView() {
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_self_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to MainActivity3 with type 1, the same route onKeyDown takes for the
				// hardware back key.
				Intent intent = new Intent(SelfActivity.this, MainActivity3.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
			}
		});
		
		toggleBtn = (Button)findViewById(R.id.self_toggleButton);
		toggleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any wcState other than 1 goes to wechatState, including the initial 0 before the
				// profile has loaded.
				if(wcState==1){
					authorize(new Wechat(mContext));
				}else{
					wechatState();//获取微信状态
				}
			}
		});
		
		txtName = (TextView) findViewById(R.id.txt_name);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		
		ReplaceTV = (TextView)findViewById(R.id.self_replace);
		ReplaceTV.setOnClickListener(onClickListener);
		
		cimgIcon = (CircleImageView) findViewById(R.id.cimg_icon);
		
		
		
		linearyouto = (LinearLayout)findViewById(R.id.linearyouto);
		linearyouto.setOnClickListener(onClickListener);
		
		linearlayoutdizi = (LinearLayout)findViewById(R.id.linearlayoutdizi);
		linearlayoutdizi.setOnClickListener(onClickListener);
		
		
		//省份、城市
		linearProvince = (LinearLayout)findViewById(R.id.self_province);
		txtProvince = (TextView)findViewById(R.id.selftxt_province);
		
		txtCity = (TextView)findViewById(R.id.selftxt_city);
		linearCity = (LinearLayout)findViewById(R.id.self_city);
		
		linearProvince.setOnClickListener(onClickListener);
		linearCity.setOnClickListener(onClickListener);
		
		// The touch fires before the click: it sets type to 0, and returning false lets the tap
		// still reach onClickListener, whose self_province case calls loadPlace with type 0.
		linearProvince.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				type = 0;
				
				try {
					loadPlace1();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return false;
			}
		});
		
		
		//保存按钮
		TextView txtSave = (TextView) findViewById(R.id.txt_save);
		LinearLayout modifiedPwd = (LinearLayout)findViewById(R.id.self_modified_password);
		modifiedPwd.setOnClickListener(onClickListener);
		cimgIcon.setOnClickListener(onClickListener);
		// The profile request starts only after all views are bound, because its callback writes
		// into them.
		getSelfMessage();
		
		txtSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Saving needs both a province and a city; a missing city shows its own toast and
				// nothing is sent.
				if(txtProvince.getText().toString()!=null&&!txtProvince.getText().toString().equals("")){
					
					if(txtCity.getText().toString()!=null&&!txtCity.getText().toString().equals("")){
						
						// %7C is the URL-encoded vertical bar, so province P and city C go out as
						// P%7CC, the same separator getSelfMessage splits on.
						StringBuffer address = new StringBuffer();
						address.append(txtProvince.getText().toString()).append("%7C").append(txtCity.getText().toString());
						
						updateProfile(txtName.getText().toString(),address.toString());//保存个人中心
					}else{
						
						if(txtCity.getText().toString()==null||txtCity.getText().toString().equals("")){
							Toast.makeText(SelfActivity.this, "城市没有选择", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(SelfActivity.this, "省份没有选择", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void BindWechat(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * Because this activity is registered as the listener, the result comes back through its
	 * onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		//在微信中是否使用SSO登陆
		plat.SSOSetting(true);
		//right away authorization
		plat.showUser(null);
	}
	

	/**
	 * Shared by the place loaders and onItemClickListener: 0 sends the picked item to the province
	 * view, 1 to the city view. It must be set before the dialog opens.
	 */
	private int type;//点击空间的标志
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK && requestCode == 1){//省份和城市
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			String resultName = bundle.getString("resultName");
		}
		
		
		// A gallery pick (code 2) goes straight to cropping; a null result intent is ignored.
		if (resultCode == RESULT_OK && requestCode == 2) {//相册
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}
		
		//裁剪完成，回调
		if(resultCode == RESULT_OK && requestCode == 3){
			// Crop result (code 3). Because startPhotoZoom asks for return-data, the 100x100
			// bitmap arrives in the "data" extra; the millisecond name keeps each upload file
			// distinct.
			String pictureName = "SolrirelApp_" + System.currentTimeMillis() + ".jpg";
			Bundle extras = data.getExtras();
			Bitmap photo = extras.getParcelable("data");
			
			try {
				ZoomPictrue.saveFile(photo, pictureName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			final UploadFileAsyncTask asyncTask = new UploadFileAsyncTask();
			// The upload runs off the UI thread with the saved file path and the upload URL as
			// params[0] and params[1].
			asyncTask.execute(new String[] { Application.SAVE_PATH + pictureName, HttpUtil.BASE_URL + "action/upload_upload" });
			
			// The progress dialog opens right after execute and is dismissed in onPostExecute.
			jdtProgressDialog();
			
			ContentResolver cr = getContentResolver();
			
			// The preview shows the cropped bitmap at once, before the server confirms the upload.
			cimgIcon.setImageBitmap(photo);
		}
		
		//拍照完成
		if(resultCode == RESULT_OK && requestCode == 4){
			// Camera result (code 4). Some camera apps return a content URI and others only a
			// thumbnail bitmap in extras; the URI case crops directly.
			Uri uri = data.getData();
			if (uri == null) {
				// use bundle to get data
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				// The name uses the pattern yyyyMMddHHmmssSSS, down to milliseconds, so two shots
				// in the same second still get different files.
				String fileName_2 = formatter.format(System.currentTimeMillis()) + ".jpg";
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
				FileOutputStream fos = null;
				File file1 = new File(Application.SAVE_PATH + "/myImage/");
				// Creates SAVE_PATH/myImage/ on first use; mkdirs also creates any missing parent
				// folders.
				if (!file1.exists() && !file1.isDirectory()) {
					file1.mkdirs();
				}
				String fileName = file1.getPath() + "/" + fileName_2;
				try {
					fos = new FileOutputStream(fileName);
					// Quality 100 is the highest JPEG setting, so the thumbnail loses as little as
					// possible before cropping.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
					
					// 更新图库
					sendBroadcast(new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// 文件未能打开时不再裁剪
					if (fos == null) {
						// Returning from finally when the stream never opened ends the method
						// before it tries to crop a file that does not exist.
						return;
					}
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The crop activity reads the saved file through a file URI.
				Uri uri1 = Uri.fromFile(new File(fileName));
				startPhotoZoom(uri1);
						
			}else{
				startPhotoZoom(uri);
			}
		}
	}
	
	/*
	 * 获取个人信息
	 */
	
	private void getSelfMessage(){
		// Fetches the profile; the query is built by hand from Application's brand, os, ver, token
		// and sessionId.
		AsyncHttpClient client = new AsyncHttpClient();
		
		StringBuffer url = new StringBuffer();
		url.append(HttpUtil.BASE_URL).append("api/app/appShopSubAction_my?")
			.append("brandId=").append(Application.BRAND_ID).append("&")
			.append("os=").append(Application.OS).append("&")
			.append("ver=").append(Application.VER).append("&")
			.append("token=").append(Application.TOKEN).append("&")
			.append("sessionId=").append(Application.sessionId);
		client.get(url.toString(),new JsonHttpResponseHandler() {// 发送请求
						@Override
						public void onSuccess(JSONObject re) {// 接受返回数据
							try {
								
								// rs 200 fills the views and rs 300 opens LoginActivity; any other
								// code leaves the views unchanged. JSON errors are caught below
								// and only printed.
								if(re.getString("rs").equals("200")){
									
									JSONObject content = re.getJSONObject("content");
									
									// Values other than 0 and 1 leave the toggle background as it
									// was.
									wcState = content.getInt("wcState");
									
									if(wcState==0){
										toggleBtn.setBackgroundResource(R.drawable.toggle_checkon);
									}else if(wcState==1){
										toggleBtn.setBackgroundResource(R.drawable.toggle_checkoff);
									}
									
									txtName.setText(content.getString("username"));
									// An empty username leaves the view blank and shows a hint
									// instead.
									if(content.getString("username").equals("")){
										txtName.setHint("请输入用户名哦");
									}
									
									txtPhone.setText(content.getString("mobile"));
									
									txtAddress.setText(content.getString("address"));
									
									String[] place = content.getString("address").split("\\u007C");
									txtProvince.setText(place[0]);
									
									txtCity.setText(place.length > 1 ? place[1] : ""); // an address may have no city
									/**
									 * 加载头像
									 */
									
									if(!content.getString("headImg").equals("")&&content.getString("headImg")!=null&&!content.getString("headImg").equals("null")){
										// The image is fetched on a new thread and handed back
										// through this Handler, so cimgIcon is only changed on the
										// thread that created the Handler; a null bitmap leaves
										// the current image.
										final Handler handler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												Bitmap bitmap = (Bitmap) msg.obj;
												if (bitmap != null) {
													cimgIcon.setImageBitmap(bitmap);
												}
											}
										};
										
										Runnable runnable = new Runnable() {
											@Override
											public void run() {
												Message msg = new Message();
												Bitmap bitmap = null;
												try {
													// content is captured from the callback; a
													// JSONException leaves bitmap null, and the Handler
													// then skips the update.
													bitmap = Application.getImage(content.getString("headImg"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												msg.obj = bitmap;
												handler.sendMessage(msg);
											}
										};
										new Thread(runnable).start();
									
										
									}else{
										
										// An empty or literal "null" headImg falls back to the
										// bundled default icon.
										cimgIcon.setImageResource(R.drawable.default_icon);
									}
									
									
								}
								//重新登陆
								if(re.getString("rs").equals("300")){
									toAct(LoginActivity.class);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					});
	}
	
	/*
	 * 选择微信按钮
	 */
	private void wechatState(){
		// Asks the server for the WeChat state. On rs 200 it shows the unbind notice, sets wcState
		// to 1 and turns the toggle off, so the next tap starts authorization. rs 300 opens login;
		// other codes change nothing visible.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug("ff"+result);//微信状态
				try {
					JSONObject re = new JSONObject(result);
					if(re.getString("rs").equals("200")){
						// The notice is kept in dialog2 and centered both horizontally and
						// vertically.
						dialog2 = new inviteDialog(SelfActivity.this, R.style.dialog, "解绑提示：", "解除绑定后将不能使用微信登录！", false, null, "关闭", "");
						dialog2.show();
						Window window = dialog2.getWindow();
						WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
						window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
						window.setAttributes(lp);
						wcState = 1;
						toggleBtn.setBackgroundResource(R.drawable.toggle_checkoff);
					}
					//重新登陆
					if(re.getString("rs").equals("300")){
						toAct(LoginActivity.class);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[] { HttpUtil.BASE_URL + "api/app/appShopkerAction_weChatState" + HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID, "os=" + Application.OS, "ver=" + Application.VER,
				"token=" + Application.TOKEN, "sessionId=" + Application.sessionId }) });
		
	}
	

	/*
	 * 修改头像
	 */
	
	private void modifyIcon(String iconPath) {
		// Sends the uploaded image URL as headImg, with headname empty; it is called only from
		// onPostExecute after a 200 upload. Any non-200 shows the server's msg, and 300 also opens
		// login.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					if(!re.getString("rs").equals("200")){
						showShortToast(re.getString("msg"));
					}
					//重新登陆
					if(re.getString("rs").equals("300")){
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[] { HttpUtil.BASE_URL + "api/app/appShopkerAction_updateHeadImg" + HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID,
				"os=" + Application.OS, "ver=" + Application.VER, "token=" + Application.TOKEN, "sessionId=" + Application.sessionId, "headImg="+iconPath, "headname=" }) });
	}

	
	/*
	 * 保存会员中心
	 */
	private void updateProfile(String name,String address){
		// Without a network it only toasts and closes jdtdialog; no request is made.
		if(NetWorkUtil.isNetworkAvailable(this)){
			// Only the name passes through HttpUtil.encodeParam; the address goes out as the save
			// button built it, with its bar already encoded as %7C.
			startRequestAsyncTask("请稍后...", new Runnable() {
				@Override
				public void run() {
					debug(result);
					try {
						JSONObject re = new JSONObject(result);
						// Non-200 shows the failure toast, and 300 then also opens LoginActivity;
						// only 200 shows the success toast.
						if(!re.getString("rs").equals("200")){
							showShortToast("保存信息失败！");
						}
						//重新登陆
						if(re.getString("rs").equals("300")){
							toAct(LoginActivity.class);
							
						}else if(re.getString("rs").equals("200")){
							showShortToast("保存信息成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new String[] { HttpUtil.BASE_URL + "api/app/appShopkerAction_updateProfile" + HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID,
					"os=" + Application.OS, "ver=" + Application.VER, "token=" + Application.TOKEN, "sessionId=" + Application.sessionId, "address="+address, "shName="+HttpUtil.encodeParam(name) }) });
		}else {
			Toast.makeText(SelfActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			jdtdialog.dismiss();
			jdtdialog.cancel();
		}
	}
	
	
	/*
	 * 上传图片
	 */
	
	public class UploadFileAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the local JPEG path and params[1] the upload URL, as passed from
			// onActivityResult; the text UploadUtil returns is handed to onPostExecute.
			File file = new File(params[0]);
			return UploadUtil.uploadFile(file, params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Success needs rs 200 and a content.url, which is then registered through
				// modifyIcon. Non-200 closes the progress dialog and toasts a failure; 300 also
				// opens login.
				JSONObject re = new JSONObject(result);
				if(!re.getString("rs").equals("200")){
					jdtdialog.dismiss();
					showShortToast("上传失败");
				}
				//重新登陆
				if(re.getString("rs").equals("300")){
					toAct(LoginActivity.class);
					
				}else if(re.getString("rs").equals("200")){
					jdtdialog.dismiss();
					jdtdialog.cancel();
					showShortToast("上传成功");
					JSONObject content = re.getJSONObject("content");
					modifyIcon(content.getString("url"));
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*进度条*/
	private void jdtProgressDialog(){
		
		jdtdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//进度条风格
		jdtdialog.setMessage("图片上传中...");//设置ProgressDialog要显示的消息
		jdtdialog.setMax(100);
		// Back can cancel it but an outside tap cannot; otherwise it stays until onPostExecute or
		// the network-error path dismisses it.
		jdtdialog.setCanceledOnTouchOutside(false);//点击对话框之外的地方不会关闭ProgressDialog
		jdtdialog.setCancelable(true);//按Back键可关闭ProgressDialog
		jdtdialog.show();
		jdtdialog.setProgress(50);

	}
	
	public void startPhotoZoom(Uri uri) {
		// The result returns to onActivityResult with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect with 100x100 output gives a square avatar of 100 pixels per side.
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		// return-data makes the crop return the bitmap in the "data" extra that the code-3 branch
		// reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 点击事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id; this one listener serves replace-phone, name editing, avatar,
			// password, province and city.
			switch (v.getId()) {
			case R.id.self_replace:
				openAct(ReplaceMobileActivity.class);
				break;
			//编辑按钮
			case R.id.linearyouto:
				
				// A new dialog each time, placed at the bottom, with the keyboard forced open for
				// the name field.
				dialog = new Dialog(SelfActivity.this, R.style.fullDialog);
				dialog.show();
				
				window = dialog.getWindow();
				window.setContentView(R.layout.common_editor);
				window.setGravity(Gravity.BOTTOM);
				((TextView) window.findViewById(R.id.tv_edit_title)).setText("编辑姓名");
				final EditText et_editor = (EditText) window.findViewById(R.id.et_editor);
				et_editor.setText(txtName.getText().toString());
				et_editor.requestFocus();
				//获取焦点，弹出键盘     
				dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				final TextView tvComplete = (TextView) window.findViewById(R.id.tv_complete);
				tvComplete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The trimmed length must be 1 to 8, but the untrimmed text is copied, so
						// "  ab " passes and keeps its spaces. Nothing reaches the server until
						// Save.
						if (et_editor.getText().toString().trim().length() == 0) {
							ToastUtil.showMessage(SelfActivity.this, "真实姓名不能为空");
						} else if (et_editor.getText().toString().trim().length() > 8) {
							ToastUtil.showMessage(SelfActivity.this, "真实姓名长度不能超过8个字");
						} else {
							
							txtName.setText(et_editor.getText().toString());
							 dialog.cancel();
						}
					}
				});
				final TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
				tvCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			//点击图标
			case R.id.cimg_icon:
				// A picker at the bottom with 0.7 window alpha, offering camera, gallery or
				// cancel; each choice closes it.
				final AlertDialog Photo_dialog = new AlertDialog.Builder(mContext).create();
				Photo_dialog.show();
				Window win = Photo_dialog.getWindow();
				WindowManager.LayoutParams lp = win.getAttributes();
				win.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				lp.alpha = 0.7f; 
				win.setAttributes(lp);
				win.setContentView(R.layout.photo_selectdialog);
				
				Button cancelBtn = (Button) win.findViewById(R.id.camera_cance);
				Button phototake = (Button) win.findViewById(R.id.camera_take);
				Button Photo = (Button) win.findViewById(R.id.camera_photo);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.camera_take://拍照
							
							// The camera path is refused unless external storage is mounted.
							if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
								return;
							}
							

							Intent intent_photoTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Code 4 is handled in onActivityResult, which crops the photo next.
							startActivityForResult(intent_photoTake, 4);
							
							Photo_dialog.cancel();
							break;
						case R.id.camera_photo://相册
							Intent in = new Intent();
							// The gallery pick returns under code 2, which goes straight to
							// cropping.
							in.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							in.setAction(Intent.ACTION_PICK);
							// 打开文件
							startActivityForResult(in, 2);
							Photo_dialog.cancel();
							break;
						case R.id.camera_cance://取消
							Photo_dialog.cancel();
							break;
						}						
					}
				};
				cancelBtn.setOnClickListener(listener);
				phototake.setOnClickListener(listener);
				Photo.setOnClickListener(listener);
				
				
				break;
			case R.id.self_modified_password://修改密码
				openAct(ModifyPwdActivity.class);
				break;
			//地区按钮
			case R.id.self_province://地区省份
				
				// type is set to 0 before loadPlace so the picked item lands in the province view.
				type = 0;
				try {
					loadPlace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.self_city://地区城市
				// type is set to 1 before loadPlace1 so the pick lands in the city view.
				type = 1;
				try {
					loadPlace1();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/* 显示省份列表 */
	private void loadPlace() throws IOException {

		// With type 0 the city is cleared first, since a new province invalidates it;
		// province_data.xml is then parsed from assets on every call and all provinces are listed.
		if (type == 0) {
			txtCity.setText("");
			InputStream input = getAssets().open("province_data.xml");
			AddressData addressData = new AddressData();    //实例化一个地址集合对象
			addressData.AddressData(input);             //加载地址列表
			addressData.getProvinceDatas();                    //获取省份集合
			String[] province = addressData.getProvinceDates(); //获取省份集合

			List<String> list = Arrays.asList(province);
			
			showPlaceDialog(list);
		} else {
			if (txtProvince.getText().equals("")) {
				
				showShortToast("请先选择省份");
			} else {
				String id = provinceMap.get(txtProvince.getText());
				if (id == null) {
					Toast.makeText(mContext, "请先选择需要修改省份", Toast.LENGTH_SHORT).show();
				}		
				
			}
		}
	}
	
	/* 显示城市列表 */
	private void loadPlace1() throws IOException {

		if (type == 0) {
			
		} else {
			// A city list needs a province; the asset is parsed again and its cities are looked up
			// by the current province text.
			if (txtProvince.getText().equals("")) {
				
				showShortToast("请先选择省份");
			} else {
				InputStream input = getAssets().open("province_data.xml");
				AddressData addressData = new AddressData();    //实例化一个地址集合对象
				addressData.AddressData(input);             //加载地址列表
				addressData.getProvinceDatas();                    //获取省份集合
				SelectProvince = txtProvince.getText().toString();
				String[] province = addressData.getCityDates(SelectProvince); //获取城市集合
				List<String> list = Arrays.asList(province);
				
				showPlaceDialog(list);
			}
		}
	}
	
	private void showPlaceDialog(List<String> list){
		// The picker gets the list and onItemClickListener; the same field is reused for province
		// and city dialogs.
		Choosedialog = new ChoosePlaceDialog(mContext, R.style.dialog,list,onItemClickListener);
		Choosedialog.show();
		Window window = Choosedialog.getWindow();
		WindowManager.LayoutParams lp = Choosedialog.getWindow().getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
		window.setAttributes(lp);
	}
	
	private Map<String, String> provinceMap = new HashMap<String, String>();
	/* 列表监听 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The choice is routed by type; picking a province also clears the city so the two
			// never mismatch.
			String choose = (String) parent.getItemAtPosition(position);
			
			if(type==0){
				txtProvince.setText(choose);
				SelectProvince = choose;//赋值
				txtCity.setText("");
			}else{
				txtCity.setText(choose);
			}
			
			Choosedialog.dismiss();
		}	
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route to MainActivity3 with type 1 as btnBack;
		// every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SelfActivity.this, MainActivity3.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
		return false;
		
	}
	
	
	inviteDialog dialog2;
	private View.OnClickListener dialognew = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog2.dismiss();
		}

	};
	
	
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		
		// The unionid is read before the action check; it is the value later sent as uuid.
		id = res.get("unionid").toString();
		
		//回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
		if(action == Platform.ACTION_USER_INFOR){
			// Posts the success toast, then BindWechat posts MSG_LOGIN, which starts the binding
			// request.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE,this);
			BindWechat(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	/**
	 * On error the platform's stored account is removed, so the next tap authorizes from scratch.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		//错误，修改相应的状态
		
		platform.removeAccount();
	}

	@Override
	public void onDestroy() {
		// Pairs with initSDK in onCreate and runs before super.onDestroy.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// MSG_LOGIN sends the bind request with uuid taken from id. On rs 200, wcState becomes 0
		// and the toggle turns on, the reverse of wechatState. 300 opens login, and other codes
		// show the server's msg.
		switch(msg.what)
		{
		case MSG_LOGIN:
			{

				startRequestAsyncTask("请稍后...", new Runnable() {
					@Override
					public void run() {
						debug("ff"+result);//unionid来绑定信息
						try {
							JSONObject re = new JSONObject(result);
							
							//重新登陆
							if(re.getString("rs").equals("300")){
								toAct(LoginActivity.class);
							}else{
								
								if(re.getString("rs").equals("200")){
									wcState = 0;
									toggleBtn.setBackgroundResource(R.drawable.toggle_checkon);
									
									final inviteDialog dialog = new inviteDialog(SelfActivity.this, R.style.dialog, "绑定提示：", "绑定成功！", false, null, "关闭", "");
									dialog.show();
									Window window1 = dialog.getWindow();
									WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
									window1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
									window1.setAttributes(lp);
								}
								
								if(!re.getString("rs").equals("200")){
									//绑定信息提交
									showShortToast(re.getString("msg"));
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new String[] { HttpUtil.BASE_URL + "api/app/appShopkerAction_homeWCBinding" + HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID,
						"os=" + Application.OS, "ver=" + Application.VER, "token=" + Application.TOKEN, "sessionId=" + Application.sessionId, "uuid="+id }) });
				
			}
			break;
		case MSG_AUTH_CANCEL:
			{
				Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
		case MSG_AUTH_ERROR:
			{
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
			break;
		case MSG_AUTH_COMPLETE:
			{
				Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
			}
			break;
		}
		return false;
	}

}
