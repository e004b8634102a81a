/*
 * Lets the user replace the account's phone number: a text watcher enables the code button only
 * for a phone-shaped entry, the code button starts a 60-second countdown and requests an SMS code,
 * and the replace button submits the number and code together. Both requests go through the
 * inherited startRequestAsyncTask, and each callback parses the inherited result field as JSON,
 * branching on its "rs" value. The mobile field is read afresh before each request, so the number
 * the code was sent to and the number submitted can differ if the user edits it in between.
 */
package com.solrirel.jupinapp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.inviteDialog;
import com.solrirel.zhongfubao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReplaceMobileActivity extends BaseActivity {
	private String Code;
	/**
	 * Whole seconds left in the countdown, rewritten on every tick.
	 */
	private long first = 0;
	private EditText MobileET;
	private EditText CodeET;
	private String MobileNumber;
	private Button BindBtn;
	private TextView GetCodeTV;
	/**
	 * Countdown length in seconds; multiplied by 1000 for the timer's milliseconds.
	 */
	private static final int SECONDS = 60;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_mobile);
		setBackBtn();
		initView();
	}
	
	private void initView(){
		MobileET = (EditText) findViewById(R.id.replace_mobile);
		CodeET = (EditText) findViewById(R.id.replace_edt_code);
		GetCodeTV = (TextView) findViewById(R.id.replace_again);
		BindBtn = (Button) findViewById(R.id.btn_replace);
		GetCodeTV.setOnClickListener(Listener);
		BindBtn.setOnClickListener(Listener);
		if (MobileET.getText().toString()==null || MobileET.getText().toString().equals("")) {
			MobileET.requestFocus();
		}
		// The code button starts disabled and dimmed until the watcher sees a valid number.
		GetCodeTV.setEnabled(false);
		GetCodeTV.getBackground().setAlpha(90);
		MobileET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Rechecks the whole field after every edit, so deleting one digit from a valid
				// number disables and dims the button again.
				if (!matchPhone(MobileET.getText().toString())) {
					GetCodeTV.setEnabled(false);
					GetCodeTV.getBackground().setAlpha(90);
				}else{
					GetCodeTV.setEnabled(true);
					GetCodeTV.getBackground().setAlpha(255);
				}
			}
			
			private boolean matchPhone(String string){
			      // The number must match in full: either exactly 11 digits, or a plus sign
			      // followed by three or more digits. For example, "12345678901" and "+861" pass,
			      // while "1234567890" (ten digits) fails.
			      Pattern p = Pattern.compile( "(\\d{11})|(\\+\\d{3,})" );  
			      Matcher m = p.matcher(string); 
				return m.matches();  
			}
		});
	}
	
	private View.OnClickListener Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.replace_again:
				// The button is disabled before the request starts, so repeated taps cannot start
				// overlapping timers; only Counter.onFinish enables it again.
				GetCodeTV.setEnabled(false);
				GetCodeTV.getBackground().setAlpha(90);
				// Ticks once a second for 60 seconds. The timer starts whether or not the SMS
				// request later succeeds.
				Counter counter = new Counter(SECONDS * 1000, 1000);
				counter.start();
				smsCode();
				break;
			case R.id.btn_replace:
				ReplaceNumber();
				break;
			default:
				break;
			}
		}
	};

	
	class Counter extends CountDownTimer{
		public Counter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// After the countdown the button is enabled and fully opaque again, and its label
			// becomes a retry prompt.
			GetCodeTV.setEnabled(true);
			GetCodeTV.setText("再次获取");
			GetCodeTV.getBackground().setAlpha(255);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction. For example, 59400 ms left gives 59, and 9800
			// ms gives 9, which is shown as "09".
			first = millisUntilFinished/1000;
			if(first <= SECONDS){
				GetCodeTV.setText(new StringBuilder().append(first<10 ? "0"+first : first));
			}
		}
	}


	private void ReplaceNumber() {
		// Both inputs are trimmed. An empty number is reported before the code is checked, so only
		// one toast appears per tap.
		MobileNumber = MobileET.getText().toString().trim();
		Code = CodeET.getText().toString().trim();
		if (MobileNumber==null || MobileNumber.equals("")) {
			Toast.makeText(ReplaceMobileActivity.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
		}else {
			if (Code==null || Code.equals("")) {
				Toast.makeText(ReplaceMobileActivity.this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
			}else {
				startRequestAsyncTask("请稍后...", new Runnable() {
					@Override
					public void run() {
						debug(result);
						try{
							JSONObject re = new JSONObject(result);
							// An "rs" of "200" shows the server's msg in a centred dialog; any
							// other value shows that msg as a short toast. A parse failure is only
							// printed.
							if(re.getString("rs").equals("200")){
								inviteDialog dialog = new inviteDialog(ReplaceMobileActivity.this,R.style.dialog,
										"温馨提示",re.getString("msg"), false, null, "关闭", "");
								dialog.show();
								Window window = dialog.getWindow();
								WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
								window.setGravity(Gravity.CENTER);
								window.setAttributes(lp);
							}else{
								Toast.makeText(ReplaceMobileActivity.this, re.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, HttpUtil.BASE_URL+"api/app/appShopkerAction_replacePhone" + HttpUtil
						.SplitParams(new String[] {
								"os=" + Application.OS,
								"ver=" + Application.VER,
								"token=" + Application.TOKEN,
								"imei=",
								"sessionId=" + Application.sessionId,
								"brandId=" + Application.BRAND_ID,
								"mobile=" + MobileNumber,
								"code=" + Code }));
			}
		}
	}
	
	private void smsCode(){
		MobileNumber = MobileET.getText().toString().trim();
		// The number sent here is read at tap time, after the watcher's format check allowed the
		// tap.
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try{
					JSONObject re = new JSONObject(result);
					// "200" confirms the SMS was sent and "300" opens the login screen; any other
					// value shows nothing.
					if(re.getString("rs").equals("200")){
						showShortToast("发送成功！");
					}
					if(re.getString("rs").equals("300")){
						toAct(LoginActivity.class);
					}
				}catch(Exception e){
					e.printStackTrace();
					// If the reply is not valid JSON, the raw response text is shown as a toast.
					showShortToast(result);
				}
			}
		}, HttpUtil.BASE_URL+"api/app/appSmsCodeAction_smsCode" + HttpUtil
				.SplitParams(new String[] {
						"os=" + Application.OS,
						"ver=" + Application.VER,
						"token=",
						"imei=",
						"brandId=" + Application.BRAND_ID,
						"mobile=" + MobileNumber}));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		boolean b = false;
		// Only the key-down half of Back closes the screen and is consumed; the matching key-up
		// and all other keys go to the default dispatch.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			b = true;
		}else{
			b = super.dispatchKeyEvent(ev);
		}
		return b;
	}
}
