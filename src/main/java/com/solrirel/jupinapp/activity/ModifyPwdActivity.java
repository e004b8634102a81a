/*
 * Resets the password using the phone number and an SMS code. The code button validates the
 * number, dims itself and starts a 60-second Counter that shows the remaining seconds, then asks
 * the server to text a code. Submit checks the phone, the code and both password fields in turn.
 * When the two trimmed passwords match, it sends the MD5 of the new password with the code. On
 * success the stored token and sessionId are cleared and LoginActivity opens in place of this
 * screen.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.Md5Util;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {

	/**
	 * Countdown length in seconds before a new code may be requested; Counter runs for SECONDS *
	 * 1000 ms.
	 */
	private static final int SECONDS = 60;
	private Button btnSubmit;
	private EditText edtPhone;	//手机号码
	private Button btn_yangzhenma;	//获取验证码按钮
	private Context context;
	private EditText et_yanzhengma;	//验证码
	private EditText et_put_in_new_password;	//输入新的密码
	private EditText et_make_sure_newpassword;	//确定新密码
	private String phone;
	private String yanzhengma;
	private String newPassword;
	/**
	 * Seconds left, as last computed by Counter.onTick.
	 */
	private long first = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd3);
		context = this;
		initView();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Read before the switch so the submit checks use the trimmed number.
			String mobile = edtPhone.getText().toString().trim();
			switch (v.getId()) {
			// Each failed check shows one toast and breaks out, so only the first problem is
			// reported.
			case R.id.btn_submit:
				// 如果手机号码未输入
				
				if(mobile.equals("")) {
					showShortToast("请输入手机号码");
					break;
				}
				
				// 如果手机号码输入不正确
				if(!isMobile(mobile)) {
					showShortToast("请输入正确的手机号码");
					break;
				}
				if(et_yanzhengma.getText().toString().trim().equals("")){
					showShortToast("请输入验证码");
					break;
				}
				// Emptiness is tested on the untrimmed text, while the match below compares
				// trimmed text.
				if(et_put_in_new_password.getText().toString().equals("")||
				   et_make_sure_newpassword.getText().toString().equals("")){
					showShortToast("请输入密码");
					break;
				}
				
				if(et_put_in_new_password.getText().toString().trim().equals(et_make_sure_newpassword.getText().toString().trim())){
					modifyPwd();
				}else{
					showShortToast("两次密码输入不同，请检查");
				}
				
					
				break;
				
			case R.id.btn_yangzhenma:
				mobile = edtPhone.getText().toString().trim();
				// 如果手机号码未输入
				if(mobile.equals("")) {
					showShortToast("请输入手机号码");
					break;
				}
				
				// 如果手机号码输入不正确
				if(!isMobile(mobile)) {
					showShortToast("请输入正确的手机号码");
					break;
				}
				// 按下获取验证码按钮
				btn_yangzhenma.setEnabled(false);
				// mutate() gives this button its own drawable state, so dimming to alpha 90 does
				// not change other views that share the same background. onFinish restores 255.
				btn_yangzhenma.getBackground().mutate().setAlpha(90);
				// The countdown starts before the request is sent and is not stopped if sending
				// fails, so the button stays disabled for the full 60 s.
				Counter c = new Counter(SECONDS * 1000, 1000); 
				c.start();
				smsCode();
				
				break;
			}
			
			
		
		}
		
	};
	
	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		btn_yangzhenma = (Button) findViewById(R.id.btn_yangzhenma);
		et_put_in_new_password = (EditText) findViewById(R.id.et_put_in_new_password);
		et_make_sure_newpassword = (EditText) findViewById(R.id.et_make_sure_newpassword);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		btnSubmit.setOnClickListener(onClickListener);
		btn_yangzhenma.setOnClickListener(onClickListener);
	}
	
	/**
	 * 修改密码
	 */
	private void modifyPwd() {
		phone = edtPhone.getText().toString().trim();
		yanzhengma = et_yanzhengma.getText().toString().trim();
		// Only the trimmed new password is used; the confirmation field serves only the match
		// check.
		newPassword = et_put_in_new_password.getText().toString().trim();
		// 网络是否畅通
		if(NetWorkUtil.isNetworkAvailable(this)) {
			// The server receives the digest from Md5Util.getMD5Str, never the plain new password.
			final String[] apis = {
					HttpUtil.BASE_URL + "api/app/appShopkerAction_updatePassword" +
					HttpUtil.SplitParams(new String[] {
						"brandId=" + Application.BRAND_ID,
						"os=" + Application.OS,
						"ver=" + Application.VER,
						"mobile=" + phone,
						"code=" + yanzhengma,
						"newPassword=" + Md5Util.getMD5Str(newPassword)
					}),
			};
			startRequestAsyncTask("请稍后...", new Runnable() {
				@Override
				public void run() {
					debug(result);
					try {
						JSONObject re = new JSONObject(result);
						if(re.getString("rs").equals("300")) {
							toAct(LoginActivity.class);
						}else if(re.getString("rs").equals("200")){
							showShortToast(re.getString("msg"));
							// Writes null over the saved Token and sessionId while keeping brand,
							// os, ver and BASE_URL.
							saveTokenAndSessionId(null, null, Application.brand_id, Application.OS,
									Application.VER);
							Intent intent = new Intent(ModifyPwdActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}else{
							showShortToast(re.getString("msg"));
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}, apis);
		} else {
			showShortToast("网络连接错误");
			// jdtdialog is inherited from BaseActivity. It is closed here because no request task
			// is started on this path.
			jdtdialog.dismiss();
			jdtdialog.cancel();
		}
	}
	/**
	 * Writes all values into the private preferences file "TOkenAndSessionid" in one commit, which
	 * blocks until the write finishes.
	 */
	public void saveTokenAndSessionId(String Token,String sessionId,int brand_id,String os,int ver){
		SharedPreferences settings = getSharedPreferences("TOkenAndSessionid",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Token", Token);
		editor.putString("sessionId",sessionId);
		editor.putInt("brandId", brand_id);
		editor.putString("os", os);
		editor.putInt("ver", ver);
		editor.putString("BASE_URL",HttpUtil.BASE_URL);
		editor.commit();
	}
	/**
	 * Asks the server to send a code to the entered number; token and imei go as empty parameters.
	 */
	private void smsCode() {
		phone = edtPhone.getText().toString().trim();
		final String[] apis = {
				HttpUtil.BASE_URL + "api/app/appSmsCodeAction_smsCode" +
				HttpUtil.SplitParams(new String[] {
					"os=" + Application.OS,
					"ver=" + Application.VER,
					"token=",
					"imei=",
					"brandId=" + Application.BRAND_ID,
					"mobile="+phone
				}),
		};
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);
					
					// Success shows a confirmation toast and any other code shows the server's
					// msg. rs 300 also opens LoginActivity.
					if(!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					}else{
						showShortToast("发送成功！");
					}
					
					if(re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					}
				} catch(Exception e) {
					e.printStackTrace();
					showShortToast(result);
				}
			}
		}, apis);
	}
	/**
	 * Drives the code button's countdown label through CountDownTimer callbacks. The timer is
	 * created in a click handler, so these callbacks run on the main thread.
	 */
	class Counter extends CountDownTimer {
		/**
		 * millisInFuture   多少毫秒后运行 onFinish 方法  
		 * countDownInterval  每访问一次onTick就-countDownInterval这么多   
		 * **/  
        public Counter(long millisInFuture, long countDownInterval) {
        	super(millisInFuture, countDownInterval); 
        }   
        @Override  
        //计时完成触发
        public void onFinish() {//计时完成   
            // Re-enables the button and restores its label and full opacity once the time runs
            // out.
            btn_yangzhenma.setEnabled(true);
            btn_yangzhenma.setText("获取验证码");
            btn_yangzhenma.getBackground().setAlpha(255);
        }   
              
        @Override   
      //计时中触发
        public  void onTick(long millisUntilFinished) {//计时过程   
           // Integer division floors the value. With 9500 ms left, first is 9 and the button reads
           // "09 秒"; with 59999 ms left it reads "59 秒".
           first=millisUntilFinished/1000;
            if (first <= SECONDS) {
            	btn_yangzhenma.setText((first<10?"0"+first:first)+" 秒");
            }

        }   

    }  

}
