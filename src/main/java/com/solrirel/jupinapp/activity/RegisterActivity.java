/*
 * Drives phone-number sign-up. The phone field's text watcher enables the resend-code button only
 * for a number accepted by matchPhone. Pressing that button starts a 60-second Counter and calls
 * smsCode, and the register button checks the fields before register sends the code and hashed
 * password. A register reply of 200 shows a centred dialog whose button stores the token and calls
 * login, which on 200 writes two SharedPreferences files and opens MainActivity3. A reply of 300
 * goes to LoginActivity instead, and the back key leaves directly when the phone field is empty,
 * otherwise through the dialodbm confirmation.
 */
package com.solrirel.jupinapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.Md5Util;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.widget.ChoosePlaceDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [功能说明] 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private TextView protocol;
	private EditText edtPhone,edtPwd,edtCode;
	private Context mContext;
	/**
	 * Whole seconds left in the running countdown, rewritten on every tick and read only by
	 * Counter.
	 */
	private long first = 0L;
	/**
	 * Countdown length; Counter is built with SECONDS * 1000 ms and a 1000 ms tick, so btnAgain
	 * shows 60 down to 00.
	 */
	private final static int SECONDS = 60;
	private TextView btnAgain;
	private ChoosePlaceDialog Choosedialog;
	/**
	 * Assigned by both register and dialodbm, each creating a new dialog, so the cancel button in
	 * dialodbm cancels whichever dialog was created last.
	 */
	private Dialog dialog; // 自定义Dialog
	private Window window; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		mContext = this;
		initView();
	}

	private void initView() {
		// 协议
		protocol = (TextView) findViewById(R.id.txt_protocol);		
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toAct(LoginActivity.class);		
			}
		});
		
		edtPhone = (EditText)findViewById(R.id.edt_phone);
		edtPwd = (EditText)findViewById(R.id.edt_pwd);
		edtCode = (EditText)findViewById(R.id.edt_code);
		btnAgain = (TextView)findViewById(R.id.btn_again);
		// 提交注册信息
		Button btnSubmit = (Button) findViewById(R.id.btn_register);
		
		btnSubmit.setOnClickListener(onClickListener);
		protocol.setOnClickListener(onClickListener);
		btnAgain.setOnClickListener(new OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				// The button is disabled and dimmed before the request so it cannot be pressed
				// again until Counter.onFinish restores it; the SMS request runs while the
				// countdown is shown.
				btnAgain.setEnabled(false);
				btnAgain.getBackground().setAlpha(90);
				Counter closeSecond = new Counter(SECONDS * 1000, 1000);
				closeSecond.start();
				smsCode();
			}
		});
		
		if (edtPhone.getText().toString() == null|| edtPhone.getText().toString().equals("")) {
			edtPhone.requestFocus();
		}
		// Until the phone text passes matchPhone, the resend button stays disabled and dimmed to
		// alpha 90 out of 255.
		btnAgain.setEnabled(false);
		btnAgain.getBackground().setAlpha(90);
	
		edtPhone.addTextChangedListener(new TextWatcher() {			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}			
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, independent of any running Counter: a matching number
				// enables the button at full opacity, and anything else disables and dims it.
				if (!matchPhone(edtPhone.getText().toString())) {
					btnAgain.setEnabled(false);
					btnAgain.getBackground().setAlpha(90);
				} else {
					btnAgain.setEnabled(true);
					btnAgain.getBackground().setAlpha(255);
				}
			}
		});
	}
	
	/**
	 * CountDownTimer callbacks run on the thread that created it, here the UI thread, so btnAgain
	 * can be changed directly in onTick and onFinish.
	 */
	class Counter extends CountDownTimer {
		public Counter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时结束后 调用此方法
		@Override
		public void onFinish() {
			btnAgain.setEnabled(true);
			btnAgain.setText("再次获取");
			btnAgain.getBackground().setAlpha(255);			
		}

		// 倒计时过程中调用此方法
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left gives 59, and values below 10 are
			// zero-padded, so 7000 ms shows 07.
			first = millisUntilFinished / 1000;
			if (first <= SECONDS) {
				btnAgain.setText(new StringBuilder().append(
						first < 10 ? "0" + first : first).toString());
			}
		}
	}
	/**
	 * 注册
	 */
	private void register() {
		// Code, MD5 of the password and phone go as GET query parameters, and the handler branches
		// on the rs field of the JSON reply.
		final String phone = edtPhone.getText().toString();
		final String pwd = edtPwd.getText().toString();
		String code = edtCode.getText().toString();	
		final Bundle bundle = new Bundle();	
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appShopkerAction_reg?" + "os=" + Application.OS + "&ver=" + Application.VER + "&token=" + "&brandId=" + Application.BRAND_ID +"&code="+code+"&password="+Md5Util.getMD5Str(pwd)+"&mobile="+phone , new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(final JSONObject re) {
				try {
					// Any rs other than 200 and 300 only shows the server's msg as a long toast,
					// and the user stays on this screen.
					if (!re.getString("rs").equals("200") && !re.getString("rs").equals("300")) {
						bundle.putBoolean("result",false);							
						bundle.putString("msg", re.getString("msg"));		
						Toast.makeText(mContext,re.getString("msg"),Toast.LENGTH_LONG).show();			
					}else{
						// The dialog and its button listener are built for both 200 and 300, but
						// the dialog is shown only for 200.
						View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_register_activity_one_buttom, null);						
						dialog = new AlertDialog.Builder(mContext).create();					
						
						TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_titile);
						dialogTitle.setText("注册成功！");
						Button leftButton = (Button) view.findViewById(R.id.btn_sure);
						leftButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The dialog button stores the returned token globally, then login
								// signs in with the credentials just registered; a missing token
								// field only prints the trace, and login still runs.
								bundle.putBoolean("result",true);	
								bundle.putString("phone", phone);
								bundle.putString("pwd", pwd);		
								
								try {
									Application.TOKEN  = re.getString("token");
								} catch(JSONException e){
									e.printStackTrace();
								}
								login(phone,pwd);	
								
							}
						});
						// On 300 the server msg is toasted and LoginActivity opens in place of the
						// dialog.
						if (re.getString("rs").equals("300")) {
							Toast.makeText(mContext,re.getString("msg"),Toast.LENGTH_LONG).show();
							toAct(LoginActivity.class);							
						}else{
							dialog.show();
							// Window attributes are applied after show(): the width is 80% and the
							// height 22% of the display, so a 1080x1920 screen gives 864 by 422 px
							// (422.4 truncated).
							WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
							params.gravity = Gravity.CENTER;
							params.width =  (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
							params.height =   (int)(getWindowManager().getDefaultDisplay().getHeight()*0.22);
							dialog.getWindow().setAttributes(params);
							dialog.getWindow().setContentView(view);
						}
					}
				} catch (Exception e) {	
					e.printStackTrace();
				}				
			}

		});			
	}
	
	/**
	 * 申请验证码
	 */
	private void smsCode(){
		// The phone is trimmed before sending, and token and imei go as empty values.
		String phone = edtPhone.getText().toString().trim();	
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(HttpUtil.BASE_URL + "api/app/appSmsCodeAction_smsCode?" + "os=" + Application.OS + "&ver=" + Application.VER + "&token=" + "&imei="+"&brandId=" + Application.BRAND_ID +"&mobile="+phone , new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject re) {
				
				try {					
					
					
					// Any rs other than 200 shows the server msg; for 300 the toast is followed by
					// a move to LoginActivity.
					if (!re.getString("rs").equals("200")) {						
							
						showShortToast(re.getString("msg"));
						
					}else{
						
						showShortToast("发送成功！");						
					}
					
					if (re.getString("rs").equals("300")) {
						
						toAct(LoginActivity.class);							
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
					showShortToast(result);
				}

			}

		});		
	}	
	

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = null;
			switch (v.getId()) {
			case R.id.btn_back: // 返回
				toAct(LoginActivity.class);	
				break;
			case R.id.txt_protocol: // 协议条款
				// ProtocolActivity receives an int extra named type with value 0.
				bundle = new Bundle();
				bundle.putInt("type", 0);
				openAct(ProtocolActivity.class, bundle);
				break;		
			case R.id.btn_register:
				
		       // The checks run in order: the code is non-empty, then the phone and password are
		       // non-empty, then isMobile(phone); register() runs only when all of them pass.
		       if (edtCode.getText().toString() != null && !edtCode.getText().toString().equals("")) {		
			
                   String phone = edtPhone.getText().toString();
		           String pwd = edtPwd.getText().toString();
		
		           if (phone.equals("") || pwd.equals("")) {
			       showShortToast("请输入手机号码与密码");
		
		           } else {
			         if (!isMobile(phone)) {				
				       showShortToast("请输入正确的手机号码");			
			          } else {						
				    	register();				  						
			         }
		          }
		       }else{
					Toast.makeText(RegisterActivity.this,"验证码不能为空", Toast.LENGTH_SHORT).show();	
			   }
				       
				break;
			}
		}
	};

	/**
	 * 手机号码是否正确
	 * @param text
	 * @return
	 */
	private boolean matchPhone(String text){
		// Accepts exactly 11 digits, or a plus sign followed by at least three digits. matches()
		// needs the whole text to fit, so 12345678901 passes while 1234567890 (ten digits) and +86
		// (two digits) fail.
		Pattern p =Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		Matcher m =p.matcher(text);
		return m.matches();
	}	
	
	private void GetGPSMessage() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		double latitude = location.getLatitude(); // 纬度  
		double longitude = location.getLongitude(); // 经度 
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the back key's down action is consumed; other keys and the up action go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// An empty phone field leaves without asking; otherwise dialodbm asks for confirmation
			// first.
			if (edtPhone.getText().toString() == null|| edtPhone.getText().toString().equals("")) {		
				toAct(LoginActivity.class);
			} else {
				dialodbm();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * 自动登录
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void login(final String phone, final String pwd) {
		
		System.out.println("phone--->"+phone);

		// Connectivity is checked before any request; without a network only a toast appears.
		if (NetWorkUtil.isNetworkAvailable(this)) {			
		
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(HttpUtil.BASE_URL + "api/app/appShopkerAction_login?" + "brandId="+ Application.BRAND_ID  +"&os=" + Application.OS +"&ver=" + Application.VER+ "&token=" + "&mobile=" + phone  + "&password=" + Md5Util.getMD5Str(pwd) , new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject re) {
					try {	
						
						if (!re.getString("rs").equals("200")) {							
							showShortToast(re.getString("msg"));
							jdtdialog.dismiss();
							jdtdialog.cancel();			
						}							
						
						// On 200 the credentials are saved to the login file with isChecked "true"
						// and exit "2". The token and sessionId are then stored globally and in
						// the TOkenAndSessionid file before MainActivity3 opens.
						if(re.getString("rs").equals("200")){
							setLoginMessage("true", phone, pwd, "2", "loginExit");	//保存登录信息
							Application.sessionId = re.getString("sessionId");   //获取sessionId
							Application.TOKEN = re.getString("token");	
							
							saveTokenAndSessionId(re.getString("token"),re.getString("sessionId"),Application.brand_id,Application.OS,Application.VER);   //保存token,sessionid
							
							debug(Application.TOKEN);							

							toAct(MainActivity3.class);
							jdtdialog.dismiss();
							jdtdialog.cancel();						
							}
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}

				}

			});				
		} else {
			
			showShortToast("当前没有网络连接");
			jdtdialog.dismiss();
			jdtdialog.cancel();			
		}
	}
	//保存token,sessionid,brandId,os,ver,
	public void saveTokenAndSessionId(String Token,String sessionId,int brand_id,String os,int ver) {
		// Stores the token, session, brand, os and ver together with HttpUtil.BASE_URL; commit
		// writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences(
				"TOkenAndSessionid", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Token",Token);
		editor.putString("sessionId",sessionId);	
		editor.putInt("brandId",brand_id);
		editor.putString("os",os);
		editor.putInt("ver",ver);
		editor.putString("BASE_URL", HttpUtil.BASE_URL);
		editor.commit();
	}	

	public void dialodbm(){
	    // The content view is set through the window after show(), using the fullDialog style.
	    dialog = new Dialog(this,R.style.fullDialog);		
		dialog.show();
		window = dialog.getWindow();		
		window.setContentView(R.layout.yndialog);
		
		//设置居中
		window.setGravity(Gravity.CENTER);
		TextView tvreminder = (TextView) window.findViewById(R.id.tv_edit_delect);
		tvreminder.setText("注册尚没成功，是否确认离开？");		
		TextView tvconfirm = (TextView) window.findViewById(R.id.tv_update);
		tvconfirm.setText("确定");
		TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);
		tvcancel.setText("取消");		
		TextView tv_delect = (TextView) window.findViewById(R.id.tv_delect);		
		// The delete entry in the yndialog layout is hidden so that only confirm and cancel
		// remain.
		tv_delect.setVisibility(View.GONE);		
		
		tvconfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm opens LoginActivity and finishes this activity, while cancel only closes
				// the dialog and keeps the entered data.
				toAct(LoginActivity.class);	
				finish();
			}
		});
		tvcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});	
	}
	
	//保存用户信息
	public void setLoginMessage(String isChecked,String phone,String password,String exit,String loginExit) {
		// All five keys in the login preferences file are overwritten in a single commit.
		SharedPreferences settings = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isChecked",isChecked);
		editor.putString("phone",phone);
		editor.putString("password",password);
		editor.putString("exit",exit);
		editor.putString("loginExit",loginExit);
		editor.commit();
	}	
}
