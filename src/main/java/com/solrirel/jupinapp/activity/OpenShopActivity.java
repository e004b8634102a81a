/*
 * Collects the details needed to open a shop and submits them: an avatar, a name, an ID number, an
 * Alipay account, and a province and city. On creation it loads the agreement title and link and
 * pre-fills the form from the saved shop info. The avatar is picked from the gallery, cropped, and
 * uploaded at once; the returned image URL is kept in iconPath until submission. Province and city
 * come from dialogs filled by area requests, with type deciding which one is being chosen. Any
 * response whose top-level rs is "300" sends the user to LoginActivity instead.
 */
package com.solrirel.jupinapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.CustomProgressDialog;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.UploadUtil;
import com.solrirel.jupinapp.util.ZoomPictrue;
import com.solrirel.jupinapp.widget.ChoosePlaceDialog;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开店主体信息
 * 
 */
public class OpenShopActivity extends BaseActivity {

	private OpenShopActivity mContext;
	private CircleImageView cimgIcon;
	private EditText edtName, edtDocumentNumber, edtPaypal;
	private TextView txtProvince,txtCity,txtProtocol;
	private CheckBox chxRead;
	ProgressDialog jdtdialog;
	/**
	 * iconPath stays empty until an avatar upload succeeds, so a submit without a new upload sends
	 * an empty headerImg. protocolURL stays empty until getProtocol succeeds.
	 */
	private String iconPath="", protocolURL="";
	/**
	 * Maps each area name to its id. Both province and city responses add entries, and a city list
	 * needs a province name to look up here.
	 */
	private Map<String,String> provinceMap = new HashMap<String,String>();
	private CustomProgressDialog progressDialog = null;
	/** 选择省还是市，0：省，1：市 */
	private int type;
	/**
	 * Holds the most recently shown place dialog, which the item listener dismisses. A new dialog
	 * replaces it every time a list is loaded.
	 */
	private ChoosePlaceDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_shop);
		// Created once here so that every avatar upload reuses the same dialog.
		jdtdialog = new ProgressDialog(this);

		mContext = this;
		// The views must be bound before the two requests below, because their callbacks write
		// into these fields.
		initView();
		getProtocol();
		openShopGetInfo();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		cimgIcon = (CircleImageView) findViewById(R.id.cimg_icon);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtDocumentNumber = (EditText) findViewById(R.id.edt_document_number);
		edtPaypal = (EditText) findViewById(R.id.edt_paypal);
		txtProvince = (TextView) findViewById(R.id.txt_province);
		txtCity = (TextView) findViewById(R.id.txt_city);
		chxRead = (CheckBox) findViewById(R.id.cbox_read);
		Button btnSubmit = (Button) findViewById(R.id.btn_open_shop);
		txtProtocol = (TextView)findViewById(R.id.txt_protocol);
		LinearLayout linearProvince = (LinearLayout) findViewById(R.id.linear_province);
		LinearLayout linearCity = (LinearLayout) findViewById(R.id.linear_city);
		
		txtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		cimgIcon.setOnClickListener(onClickListener);
		btnSubmit.setOnClickListener(onClickListener);
		txtProtocol.setOnClickListener(onClickListener);
		linearCity.setOnClickListener(onClickListener);
		linearProvince.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
	}
	/** 加载地理位置数据 */
	private void loadPlace() {
		String type1 = "";
		// The province list is requested with id "0". A city list is requested with the chosen
		// province's id.
		String id = "0";
		if (type == 0) {
			type1 = "province";
		}else{
			if(txtProvince.getText().equals("")){
				showShortToast("请先选择省份");
				return;
			}
			// The lookup uses the province's displayed text, so it only succeeds for names that
			// came from a loaded province list.
			id = provinceMap.get(txtProvince.getText());
			if (id == null) { // a saved province not chosen from the list has no id
				showShortToast("请先选择省份");
				return;
			}
			type1 = "city";
		}
		// The array is the URL followed by name, value pairs; type1 and id select which level of
		// area list is returned.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				try {
					debug(result);
					JSONObject re = new JSONObject(result);
					// If the response has no nested result object, getJSONObject throws and the
					// catch below swallows it, so no dialog opens.
					JSONObject content2 = re.getJSONObject("result");
					String s = content2.getString("rs");
					if (s.equals("200")) {
					}
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else {
						// Each entry supplies a text and a value: the text goes into the dialog
						// list, and the value is kept as its id. For example,
						// {"text":"A","value":"12"} adds "A" to the list and maps A→12.
						JSONArray jsonArray = re.getJSONArray("content");
						List<String> list = new ArrayList<String>();
						for(int i=0;i<jsonArray.length();i++){
							list.add(jsonArray.getJSONObject(i).getString("text"));
							provinceMap.put(jsonArray.getJSONObject(i).getString("text"),jsonArray.getJSONObject(i).getString("value"));
						}			
						showPlaceDialog(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[]{"http://m.openshop.example/api/mobileweb/area.ashx","brandId",Application.BRAND_ID+"","shopkeeperId",Application.SHOP_KEEPER_ID+"","type",type1,"token","","id",id});
	}

	/** 点击提交按钮 */
	private void openShop() {
		// Runs only after the click handler has checked that all fields are filled and the
		// agreement is ticked. The URL is built from the views at the moment of the call.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				try {
					debug(result);
					Bundle bundle = new Bundle();
					JSONObject re = new JSONObject(result);
					// Only a top-level rs of "200" counts as success. Every other code except
					// "300" opens the result screen with false.
					if (re.getString("rs").equals("200")) {
						bundle.putBoolean("result", true);
					} else {
						bundle.putBoolean("result", false);
					}
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else{
						openAct(OpenShopResultActivity.class, bundle);
						// Finishing here keeps the form out of the back stack, because the result
						// screen's buttons reopen it fresh.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[]{HttpUtil.BASE_URL
				+ "api/mobileweb/mobilewebopenShop"+HttpUtil.SplitParams(new String[] { "brandId=" + Application.BRAND_ID,
				"area=" + txtProvince.getText().toString().trim() + "-" + txtCity.getText().toString().trim(),
				"headerImg=" + iconPath,
				"token=" + Application.TOKEN,
				"alipay=" + HttpUtil.encodeParam(edtPaypal.getText().toString().trim()),
				"username=" + HttpUtil.encodeParam(edtName.getText().toString().trim()),
				"idcard=" + edtDocumentNumber.getText().toString().trim()})});

		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:// 转至开店介绍页面
				toAct(OpenShopMessageActivity.class);
				break;
			case R.id.cimg_icon:// 从相册选择头像
				Intent intent = new Intent();
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					intent.setAction(Intent.ACTION_PICK);// Pick an item from the data
					// Request code 1 is handled in onActivityResult, which passes the picked image
					// on to cropping.
					startActivityForResult(intent, 1);// 从相册取图
				break;
			case R.id.btn_open_shop:// 提交开店申请
				// All five fields are checked before the agreement box, so an incomplete form
				// shows the missing-info toast first.
				if (edtName.getText().toString().equals("") || edtDocumentNumber.getText().toString().equals("")
						|| edtPaypal.getText().toString().equals("") || txtProvince.getText().equals("") || txtCity.getText().equals("")) {
					showShortToast("请输入完整的信息");
					return;
				}

				if (!chxRead.isChecked()) {
					showShortToast("请阅读协议");
					return;
				}
				openShop();
				break;
			case R.id.txt_protocol:// 转至协议内容页面
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				// protocolURL may still be empty if the agreement request has not succeeded yet.
				bundle.putString("link", protocolURL);
				openAct(ProtocolActivity.class, bundle);
				break;
			case R.id.linear_province:
				// type must be set before loadPlace, because both loadPlace and the item listener
				// later read it.
				type = 0;
				loadPlace();
				break;
			case R.id.linear_city:
				type = 1;
				loadPlace();
				break;
			}
		}
	};
	/** 点击省市区选择时的监听器 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			String choose = (String) parent.getItemAtPosition(position);
			if (type == 0) {
				txtProvince.setText(choose);
				// Choosing a new province clears the city, since the previous city belonged to
				// another province.
				txtCity.setText("");
			} else {
				txtCity.setText(choose);
			}
			dialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the gallery pick and 2 is the crop, matching the two
		// startActivityForResult calls.
		if (resultCode == RESULT_OK && requestCode == 1) {// 从图库接收图片
			if (data != null) {//必须判断，不然闪退
				startPhotoZoom(data.getData());// 开始图片裁剪
			}
		}
		if (resultCode == RESULT_OK && requestCode == 2) {// 取到图片后，上传服务器
			// The millisecond timestamp gives each saved crop its own file name.
			String fileName = "SolrirelApp_" + System.currentTimeMillis() + ".jpg";
			// The crop was started with return-data true, so the cropped bitmap arrives in the
			// "data" extra.
			Bitmap photo = data.getExtras().getParcelable("data");
			try {
				// If saving throws, the stack trace is printed and the upload below still starts.
				ZoomPictrue.saveFile(photo, fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			UploadFileAsyncTask asyncTask = new UploadFileAsyncTask();
			// Passed as params[0] and params[1]: the local path is Application.SAVE_PATH plus the
			// same file name, followed by the upload URL.
			asyncTask.execute(Application.SAVE_PATH +fileName , HttpUtil.BASE_URL
					+ "api/mobileweb/mobilewebuploadHeadImg");// 上传头像
			// The spinner stays up until onPostExecute dismisses it.
			jdtProgressDialog();
			getContentResolver();
			// The preview updates immediately, while iconPath changes only once the upload reports
			// success.
			cimgIcon.setImageBitmap(photo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 获取开店协议 */
	private void getProtocol() {
		// On a nested rs of "200", it puts the agreement title into the checkbox label and keeps
		// the link for the agreement page.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				try {
					debug(result);
					JSONObject re = new JSONObject(result);
					JSONObject content2 = re.getJSONObject("result");
					String s = content2.getString("rs");
					if (s.equals("200")) {
						re.getString("rs").equals("200");
						JSONObject content = re.getJSONObject("content");
						txtProtocol.setText("我已阅读并同意  "+content.getString("title")+" 相关协议");
						protocolURL = content.getString("link");
					}
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
					
			} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new String[]{"http://m.openshop.example/api/app/openShopProtocol.ashx",
				"brandId", Application.BRAND_ID + "",
				"os", Application.OS,
				"ver", Application.VER + "",
				"cntBrandId", Application.cntBrandID + ""});

	}

	/** 获取店铺信息 */
	private void openShopGetInfo() {
		// Fills the form from the saved shop info; the avatar is loaded on a separate thread.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				try {
					debug(result);
					JSONObject re = new JSONObject(result);
					String s = re.getString("rs");
					if (s.equals("200")) {
					}

					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else {
						JSONObject content = re.getJSONObject("content");
						String name = content.getString("username");// 获取用户姓名
						String idcard = content.getString("idcard");// 获取身份证号
						String number = content.getString("alipay");// 获取支付宝账户
						String address = content.getString("area");// 获取所在地区
						String  headerImg = content.getString("headerImg");
						// 如果头像 图片地址不为空，就获取网络图片
						if (headerImg != null && !headerImg.equals("")) {
							// A Handler binds to the looper of the thread that creates it, so
							// handleMessage and setImageBitmap run there. The worker thread only
							// hands over the bitmap through msg.obj.
							Handler handler = new Handler() {//创建 一个处理器，等待子线程完成
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									Bitmap result = (Bitmap) msg.obj;
									if (result != null) {
										cimgIcon.setImageBitmap(result);
									}
								}
							};
							Runnable runnable = new Runnable() {//创建子线程，用于获取网络图片
								public void run() {
									// 分线程中得到网络图片,并传回去。
									Message msg = new Message();
									Bitmap bitmap = Application.getImage(headerImg);
									msg.obj = bitmap;
									handler.sendMessage(msg);

								}
							};
							new Thread(runnable).start();
						// 如果地址为空则显示默认头像
						} else {
							cimgIcon.setImageResource(R.drawable.default_icon);
						}
						edtName.setText(name);// 显示姓名
						edtDocumentNumber.setText(idcard);// 显示身份证号
						edtPaypal.setText(number);// 显示支付宝账号
						// For example, "A-B" splits into [A, B]. If the area holds no "-",
						// jsonarea[1] throws, the catch swallows it, and the province keeps its
						// value while the city stays blank.
						String[] jsonarea = address.split("-");
						// A province set here is not in provinceMap until the province list has
						// been loaded once, so choosing a city is refused until then.
						txtProvince.setText(jsonarea[0]);
						txtCity.setText(jsonarea[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new String[]{HttpUtil.BASE_URL
				+ "api/mobileweb/mobilewebopenShop_GetInfo" + HttpUtil.SplitParams(new String[]{
					"brandId=" + Application.BRAND_ID,
					"token=" + Application.TOKEN,
					"shopkeeperId="+Application.SHOP_KEEPER_ID})});

	}

	/**
	 * 选择省市区
	 * @param list 省份数据或城市数据
	 */
	private void showPlaceDialog(List<String> list){
		// A fresh dialog is built for every list, and it reports taps to onItemClickListener.
		dialog = new ChoosePlaceDialog(mContext, R.style.dialog, list, onItemClickListener);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog is centred after show(), when its window exists.
		window.setAttributes(lp);
	}
	
	// 设置进度条
	private void jdtProgressDialog() {
		// ProgressDialog.STYLE_SPINNER 表示圆形进度条
		jdtdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		jdtdialog.setMessage("图片上传中...");
		jdtdialog.setMax(100);
		jdtdialog.setCancelable(true);
		jdtdialog.show();
		jdtdialog.setProgress(50);
	}

	/**
	 * 异步上传任务，包括上传文件名字
	 *                     
	 */
	public class UploadFileAsyncTask extends AsyncTask<String, android.R.integer, String> {
		/**
		 * doInBackground runs off the UI thread, and onPostExecute runs on it, so the dialog,
		 * toasts and iconPath are touched only there.
		 */
		@Override
		protected String doInBackground(String... params) {

			// params[0]是图片的路径，params[1]是图片要上传的地址
			File file = new File(params[0]);
			return UploadUtil.uploadFile(file, params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject re = new JSONObject(result);
				// A failing nested rs hides the spinner and shows the failure toast before the
				// "300" check below, so both can happen for one response.
				if (!re.getJSONObject("result").getString("rs").equals("200")) {
					jdtdialog.dismiss();
					showShortToast("上传失败");
				}
				if (re.getString("rs").equals("300")) {
					toAct(LoginActivity.class);
				} else if (re.getJSONObject("result").getString("rs").equals("200")) {
						jdtdialog.dismiss();
						jdtdialog.cancel();
					showShortToast("上传成功");
					JSONObject content = re.getJSONObject("content");
					// Stored for openShop, which sends it as headerImg.
					iconPath = content.getString("imgUrl");// 获取用户头像
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 150×150, returned as a bitmap in the result extras. Request
	 * code 2 routes it to the upload branch of onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // aspectX aspectY是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150); // outputX outputY是裁剪图片宽高
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press navigates once. The back key returns to the
		// intro page and closes this form.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			toAct(OpenShopMessageActivity.class);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	
}
