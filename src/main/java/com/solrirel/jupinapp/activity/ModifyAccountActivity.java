/*
 * Lets the user view and change the payment account and real name the server holds for the shop.
 * On create it binds the two fields and the submit button, toggles the soft keyboard after 300 ms,
 * and requests the stored account to prefill the fields. Submit with both fields filled opens a
 * confirmation dialog. Its click sends the update, and on success the trimmed values go back to
 * the caller as the activity result.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ModifyAccountActivity extends BaseActivity {
	private EditText edtAccount;
	private EditText edtAccountName;
	/**
	 * Points at this activity so the anonymous listeners can pass it as the dialog's context.
	 */
	private ModifyAccountActivity mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);
		
		mContext = this;
		
		initView();
		
		// Runs after initView because the response handler writes into edtAccount and
		// edtAccountName, which must already be bound.
		getAlipayNo();
	}
	
	/**
	 * 绑定视图布局控件、事件
	 */
	private void initView() {
		setBackBtn();
		
		edtAccount = (EditText) findViewById(R.id.edt_account);
		edtAccountName = (EditText) findViewById(R.id.edt_name);
		
		TextView txtSubmit = (TextView) findViewById(R.id.txt_submit);
		txtSubmit.setOnClickListener(onClickListener);
		
		// Delays the keyboard call by 300 ms on a Timer thread. toggleSoftInput shows the keyboard
		// when it is hidden and hides it when it is shown.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
            public void run() {  
                timer.cancel(); // one run: its thread ends with it
                InputMethodManager inputManager = (InputMethodManager) edtAccount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }, 300);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TipsDialog dialog;
			
			switch (v.getId()) {
			case R.id.txt_submit:				
				// The confirmation appears only when both the account and the name fields hold
				// text; otherwise a toast asks for both.
				if(edtAccount.getText().toString() != null && !edtAccount.getText().toString().equals("")
						&& edtAccountName.getText().toString() != null 
						&& !edtAccountName.getText().toString().equals("")) {
					// The dialog's confirm click goes to dialogClickListener, which starts
					// saveAlipayNo.
					dialog = new TipsDialog(mContext, R.style.dialog, "提示", "是否确认修改？", true, dialogClickListener ,0);
	        		dialog.show();
	        		
	        		Window window = dialog.getWindow();
	        		// The attributes are written back unchanged, so only the gravity set below
	        		// alters where the dialog sits.
	        		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        		window.setGravity(Gravity.CENTER);
	        		window.setAttributes(lp);
				} else {
					Toast.makeText(ModifyAccountActivity.this, "请正确输入账号和真实姓名", Toast.LENGTH_SHORT).show();
				}
				
				break;
			default: 
				break;
			}
		}
	};
	
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveAlipayNo();
		}
	};
	
	/**
	 * 保存
	 */
	private void saveAlipayNo() {
		// paymentId is fixed at 1. The account and alipay_name values are trimmed and passed
		// through HttpUtil.encodeParam before they are joined into the query string.
		final String[] apis = {
				HttpUtil.BASE_URL + "api/app/appShopSubAction_updatePaymentAccount" +
				HttpUtil.SplitParams(new String[] {
					"brandId=" + Application.BRAND_ID,
					"os=" + Application.OS,
					"ver=" + Application.VER,
					"token=" + Application.TOKEN,
					"sessionId=" + Application.sessionId,
					"cntBrandId=" + Application.cntBrandID,
					"paymentId=1",
					"account=" + HttpUtil.encodeParam(edtAccount.getText().toString().trim()),
					"alipay_name=" + HttpUtil.encodeParam(edtAccountName.getText().toString().trim())
				}),
		};
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug("支付");
				debug(result);
				try {
					// Parses the inherited result text. rs 200 means success; any other code shows
					// the server's msg, and 300 also sends the user to LoginActivity.
					JSONObject re = new JSONObject(result);

					if(!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					}
					
					if(re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else if (re.getString("rs").equals("200")) {
						showShortToast("修改成功");
						
						// 把选择后的结果传到上一个界面
						Intent intent = new Intent();  
				        Bundle bundle = new Bundle();  
				        // The caller reads the new account under "result" and the name under
				        // "resultName".
				        bundle.putString("result", edtAccount.getText().toString().trim());
				        bundle.putString("resultName", edtAccountName.getText().toString().trim());
				        intent.putExtras(bundle);  
				        setResult(RESULT_OK, intent);  
				        finish();
					}
				} catch(Exception e) {
					// Unparseable responses or missing keys land here, and the raw response text
					// is shown as a toast.
					e.printStackTrace();
					showShortToast(result);
				}
			}
		}, apis);
	}
	
	/**
	 * 获取支付宝号码
	 */
	private void getAlipayNo() {
		final String[] apis = {
				HttpUtil.BASE_URL + "api/app/appShopkerAction_paymentAccount" +
				HttpUtil.SplitParams(new String[] {
					"brandId=" + Application.BRAND_ID,
					"os=" + Application.OS,
					"ver=" + Application.VER,
					"token=" + Application.TOKEN,
					"sessionId=" + Application.sessionId,
				}),
		};
		startRequestAsyncTask("请稍后...", new Runnable() {
			@Override
			public void run() {
				debug(result);
				try {
					JSONObject re = new JSONObject(result);

					if(!re.getString("rs").equals("200")) {
						showShortToast(re.getString("msg"));
					}
					
					if(re.getString("rs").equals("300")) {
						toAct(LoginActivity.class);
					} else {
						// Any rs other than 300, including error codes, reaches this branch. If
						// content is absent, getJSONObject throws and the catch shows the raw
						// response.
						JSONObject content = re.getJSONObject("content");
						// org.json returns the text "null" for a JSON null, so the fields are
						// prefilled only when both alipay_name and alipay hold real values.
						if(content.getString("alipay_name") != null && !content.getString("alipay_name").equals("null")
								&& content.getString("alipay") != null && !content.getString("alipay").equals("null")) {
							edtAccountName.setText(content.getString("alipay_name"));
							edtAccount.setText(content.getString("alipay"));
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
					showShortToast(result);
				}
			}
		}, apis);
	}
}
