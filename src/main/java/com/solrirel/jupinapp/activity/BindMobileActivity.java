/*
 * Links a mobile number to a third-party account whose id, image and name arrive as intent extras.
 * The get-code view is enabled only while the typed number matches the phone pattern and no
 * countdown runs. Tapping it starts a 60-second Counter and requests an SMS code. The bind button
 * checks that both fields are filled, then sends the number, the code and the third-party fields
 * to the binding endpoint. On rs 200 it stores the token and session id and shows a dialog that
 * leads to MainActivity3. The counter field is shared by the text watcher, the click handler,
 * Counter.onFinish and onDestroy.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity
{
	private String MobileNumber;
	private String Code;
	private EditText MobileET;
	private EditText CodeET;
	private TextView GetCodeTV;
	private Button BindBtn;
	private String wechatId;
	private String wechatImage;
	private String wechatName;
	/**
	 * Countdown length in seconds; the Counter is built with SECONDS * 1000 ms and one tick per
	 * 1000 ms.
	 */
	private static final int SECONDS = 60;
	/**
	 * Whole seconds left, rewritten on each tick.
	 */
	private long first = 0;
	/** The running resend countdown, null when none runs. */
	private Counter counter;

	/**
	 * Used by the success dialog in BindNumber, so confirming it moves on to MainActivity3 through
	 * toAct.
	 */
	private View.OnClickListener dialogClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			toAct(MainActivity3.class);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile3);
		// 拿到第三方信息
		Bundle bundle = getIntent().getExtras();
		// Later sent to the server as uuid, nickname and profileImage.
		wechatId = bundle.getString("userId");
		wechatImage = bundle.getString("userImage");
		wechatName = bundle.getString("userName");
		initView();
	}

	private void initView()
	{
		MobileET = (EditText) findViewById(R.id.bind_mobile);
		CodeET = (EditText) findViewById(R.id.bind_edt_code);
		GetCodeTV = (TextView) findViewById(R.id.bind_again);
		BindBtn = (Button) findViewById(R.id.btn_bind);
		
		LinearLayout btnBack = (LinearLayout)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BindMobileActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		GetCodeTV.setOnClickListener(Listener);
		BindBtn.setOnClickListener(Listener);
		// Puts focus on the mobile field when it starts out empty.
		if (MobileET.getText().toString() == null || MobileET.getText().toString().equals(""))
		{
			MobileET.requestFocus();
		}
		// 填写手机号获取验证码
		GetCodeTV.setEnabled(false);
		// Starts disabled and dimmed (alpha 90 of 255) until a valid number is typed.
		GetCodeTV.getBackground().setAlpha(90);
		MobileET.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The button is enabled only while the whole field matches and no countdown runs, so
				// it is re-evaluated on every edit.
				if (matchPhone(MobileET.getText().toString()) && counter == null)
				{
					GetCodeTV.setEnabled(true);
					GetCodeTV.getBackground().setAlpha(255);
				}
				else
				{
					GetCodeTV.setEnabled(false);
					GetCodeTV.getBackground().setAlpha(90);
				}
			}
			/**
			 * @方法说明：判断是否是手机号码
			 * @方法名称：matchPhone
			 * @param 手机号码
			 * @return 是true，否false
			 */
			private boolean matchPhone(String string)
			{
				// The whole string must match: either exactly 11 digits, or a plus sign followed
				// by at least three digits, so "+861" passes and "12345" fails.
				return Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(string).matches();
			}
		});
	}

	// 监听事件类
	private View.OnClickListener Listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.bind_again:
					// Disabled at once so a second tap cannot start another countdown; the
					// non-null counter also stops afterTextChanged from re-enabling it.
					GetCodeTV.setEnabled(false);
					GetCodeTV.getBackground().setAlpha(90);
					// 60000 ms in total, with a tick every 1000 ms.
					counter = new Counter(SECONDS * 1000, 1000);
					counter.start();
					smsCode();
					break;
				case R.id.btn_bind:
					BindNumber();

					break;
				default:
					break;
			}
		}
	};

	private void BindNumber()
	{
		// Trimmed values are kept in the fields and sent as the mobile and code parameters.
		MobileNumber = MobileET.getText().toString().trim();
		Code = CodeET.getText().toString().trim();
		// Only emptiness is checked here; the number is not matched against the phone pattern
		// again.
		if (MobileNumber == null || MobileNumber.equals(""))
		{
			Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
		}
		else if (Code == null || Code.equals(""))
		{
			Toast.makeText(this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
		}
		else
		{
			startRequestAsyncTask("请稍后...", new Runnable()
			{
				@Override
				public void run()
				{
					debug(result);
					try
					{
						// The response must carry rs and msg, and on success also sessionId and
						// token.
						JSONObject re = new JSONObject(result);
						if (re.getString("rs").equals("200"))
						{
							// Session values go both to the Application statics, which later
							// requests read, and to shared preferences through
							// saveTokenAndSessionId.
							Application.sessionId = re.getString("sessionId");
							Application.TOKEN = re.getString("token");
							saveTokenAndSessionId(re.getString("token"), re.getString("sessionId"),
									Application.brand_id, Application.OS, Application.VER);
							TipsDialog dialog = new TipsDialog(BindMobileActivity.this, R.style.dialog, "温馨提示",
									re.getString("msg"), false, dialogClickListener, 0);
							dialog.show();
							Window window = dialog.getWindow();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							window.setGravity(Gravity.CENTER);
							window.setAttributes(lp);
						}
						else
						{
							Toast.makeText(BindMobileActivity.this, re.getString("msg"), Toast.LENGTH_SHORT)
									.show();

						}
					}
					catch (Exception e)
					{
						// A parse error or a missing key is only printed, so the user sees no
						// message.
						e.printStackTrace();
					}
				}
			}, new String[]
			{ HttpUtil.BASE_URL + "api/app/" + "appShopkerAction_wcBinding" + HttpUtil.SplitParams(new String[]
			{ "os=" + Application.OS, "ver=" + Application.VER, "token=", "imei=",
					"brandId=" + Application.BRAND_ID, "mobile=" + MobileNumber, "code=" + Code, "uuid=" + wechatId,
					"nickname=" + wechatName, "profileImage=" + wechatImage }) });
		}

	}

	/**
	 * Writes to a private preferences file under the keys Token, sessionId, brandId, os and ver;
	 * commit writes synchronously, and its boolean result is not checked.
	 */
	public void saveTokenAndSessionId(String Token, String sessionId, int brand_id, String os, int ver)
	{
		SharedPreferences settings = getSharedPreferences("TOkenAndSessionid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Token", Token);
		editor.putString("sessionId", sessionId);
		editor.putInt("brandId", brand_id);
		editor.putString("os", os);
		editor.putInt("ver", ver);
		editor.commit();
	}

	/**
	 * Inner class so it can reset the activity's counter and update GetCodeTV.
	 */
	class Counter extends CountDownTimer
	{
		public Counter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Clearing counter lets afterTextChanged enable the view again on later edits.
			counter = null;
			GetCodeTV.setEnabled(true);
			GetCodeTV.setText("再次获取");
			GetCodeTV.getBackground().setAlpha(255);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division floors, so 59500 ms gives 59; values under 10 are padded, so 9 is
			// shown as "09".
			first = millisUntilFinished / 1000;
			if (first <= SECONDS)
			{
				GetCodeTV.setText("" + (first < 10 ? "0" + first : first));
			}
		}

	}

	@Override
	public void onDestroy()
	{
		if (counter != null)
		{
			// Cancelling keeps onTick and onFinish from touching the views after the activity is
			// destroyed.
			counter.cancel(); // the countdown ends with the screen
		}
		super.onDestroy();
	}

	private void smsCode()
	{
		// Reads the field again so the SMS goes to the number shown when the view was tapped.
		MobileNumber = MobileET.getText().toString().trim();
		startRequestAsyncTask("请稍后...", new Runnable()
		{
			@Override
			public void run()
			{
				debug(result);
				try
				{
					JSONObject re = new JSONObject(result);
					if (re.getString("rs").equals("200"))
					{
						// Only rs 200 gives feedback; any other code shows nothing.
						showShortToast("发送成功！");
					}
					if (re.getString("rs").equals("300"))
					{
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// When parsing fails, the raw response text is shown as the toast.
					showShortToast(result);
				}
			}
		}, new String[]
		{ HttpUtil.BASE_URL + "api/app/" + "appSmsCodeAction_smsCode" + HttpUtil.SplitParams(new String[]
		{ "os=" + Application.OS, "ver=" + Application.VER, "token=", "imei=", "brandId=" + Application.BRAND_ID,
				"mobile=" + MobileNumber }) });
	}

}
