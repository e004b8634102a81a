/*
 * Shows the brand's QR code card and can save a screenshot of it to external storage. onCreate
 * starts two independent asynchronous GETs: getData fills the QR image, name and portrait, and
 * getImg loads the background. The save button needs the name and QR url that getData stores in
 * fields. Saving creates the target file with createFile, captures the window with CutScreen, and
 * reports the outcome through the main-thread handler, which also asks the media scanner to index
 * the saved file.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.MyVolley;
import com.solrirel.jupinapp.widget.CircleImageView;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class Save_CodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView CodeImage;
	private TextView UserNameTV;
	private ImageView SaveCode; //保存二维码 
	private ImageView iv_background; //背景图片
	private ImageView btn_back;
	/**
	 * QR url and sub-name from getData. Both stay empty strings until a successful reply arrives,
	 * and the save check reads them.
	 */
	private String Code_url = "";
	private String CodeImg_Name = "";
	private String HeadImage = ""; //头像
	private CircleImageView headImage;
	/**
	 * Target of the current save. The handler also reads it to tell the media scanner which file
	 * to index.
	 */
	private File imageFile;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_code_3);
		initView();
		// Assigned before the requests are sent, because their callbacks pass it to the image
		// loader.
		context = this;
		getData();
		getImg();
		SaveCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The literal text "null" counts as missing as well as a real null, so a brand
				// without a QR code gets a toast instead of a saved file.
				if (CodeImg_Name != null && !CodeImg_Name.equals("null")
						&& Code_url != null && !Code_url.equals("null")) {
					imageFile = createFile(CodeImg_Name);
					if (imageFile == null) {
						// createFile returns null when external storage is not mounted; message 2
						// shows the failure toast.
						handler.sendEmptyMessage(2);
					} else {
						CutScreen();
					}
				} else {
					showShortToast("该品牌尚未生成二维码图片");
				}
			}
		});
	}

	private void getImg() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建client实例
		client.get(HttpUtil.BASE_URL + "api/app/appShopSubAction_shopManage?"
				+ "brandId=" + Application.BRAND_ID + "&token="
				+ Application.TOKEN + "&cntBrandId=" + Application.cntBrandID
				+ "&sessionId=" + Application.sessionId + "&isNew="
				+ Application.ISNEW, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject re) {
				try {
					// On "200", only the content.topImg url is used, loaded into the background
					// view. On "300", the login screen opens.
					if (re.getString("rs").equals("200")) {
						JSONObject content = re.getJSONObject("content");
						MyVolley.VolleySetImage(context, content.getString("topImg"), iv_background);
					}
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 创建client实例
		client.get(HttpUtil.BASE_URL + "api/app/appShopSubAction_shopQRcode?"
				+ "brandId=" + Application.BRAND_ID + "&os=" + Application.OS
				+ "&ver=" + Application.VER + "&token=" + Application.TOKEN
				+ "&sessionId=" + Application.sessionId + "&cntBrandId="
				+ Application.cntBrandID,
				new JsonHttpResponseHandler() {

			// On "200", the three content fields are always stored. The views are filled only when
			// both the name and the QR url are present and not the text "null". The portrait is
			// loaded into the circular view.
			public void onSuccess(JSONObject re) {
				try {
					if (re.getString("rs").equals("200")) {
						JSONObject content = re.getJSONObject("content");
						Code_url = content.getString("QRcode");
						CodeImg_Name = content.getString("subName");
						HeadImage = content.getString("portrait");
						if (CodeImg_Name != null && !CodeImg_Name.equals("null")
								&& Code_url != null && !Code_url.equals("null")) {
							MyVolley.VolleySetImage(context, HeadImage,headImage);
							MyVolley.VolleySetImage(context, Code_url,CodeImage);
							UserNameTV.setText(CodeImg_Name);
						}
					}
					if (re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void initView() {
		SaveCode = (ImageView) findViewById(R.id.Sava_code);
		CodeImage = (ImageView) findViewById(R.id.code_image);
		UserNameTV = (TextView) findViewById(R.id.save_code_name);
		headImage = (CircleImageView) findViewById(R.id.save_code_logo);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_background = (ImageView) findViewById(R.id.iv_background);
	}

	/**
	 * 截屏，并保存在手机SD Card
	 */
	public void CutScreen() {
		// Reads the display size in pixels, for example 1080 by 1920 on such a screen.
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View screenView = this.getWindow().getDecorView();
		// Enables the drawing cache on the whole decor view, so the saved image is everything on
		// screen, not only the QR view.
		screenView.setDrawingCacheEnabled(true);
		Bitmap bitmap = screenView.getDrawingCache();

		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			if (null != fos) {
				// Writes the capture as PNG. Lossless PNG ignores the quality argument of 100, and
				// the bytes go into the file with a .jpg name that createFile chose.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				// The success message is sent only after the stream is flushed and closed. If an
				// exception occurs, no message is sent and the user sees nothing.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File createFile(String ImageName) {
		File imageFile = null;
		// Files go to a SolrirelApp folder at the root of external storage. The method returns null
		// when that storage is not mounted.
		String SDPATH = Environment.getExternalStorageDirectory() + "/SolrirelApp/";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dirFile = new File(SDPATH);
			if (!dirFile.exists()) {
				// mkdir creates only this one folder, which is enough because its parent is the
				// storage root.
				dirFile.mkdir();
			}
			// The file name is the server's subName plus ".jpg", kept inside the folder. The handler
			// scans this same file.
			imageFile = new File(SDPATH + ImageName.replace('/', '_') + ".jpg");
			if (!imageFile.exists()) {
				try {
					imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageFile;
	}

	/**
	 * Runs on the main thread. Message 1 means the file was written, so it shows the
	 * saved-location toast and broadcasts a media-scan request for imageFile so galleries can list
	 * it. Message 2 means no file could be created.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Save_CodeActivity.this, "二维码已保存到SolrirelApp文件夹下",
						Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(imageFile)));
				break;
			case 2:
				Toast.makeText(Save_CodeActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to Application.exitBy2Click instead of closing this screen directly.
			Application.exitBy2Click(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image in the layout closes the screen; the hardware Back key takes the
		// onKeyDown path instead.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
