/*
 * Lets a user reset the password with a phone number and an SMS code. One shared click listener
 * serves both buttons. The code button checks the phone, disables itself, starts a 60-second
 * Counter that shows the seconds left and later re-enables it, and calls smsCode. The submit
 * button checks every field before modifyPwd sends the phone, the code and the MD5 of the new
 * password. Both requests go through the inherited startRequestAsyncTask, and the on-screen back
 * button and the back key both open LoginActivity.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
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

public class ForgetActivity extends BaseActivity {
    private Context context;
    private Button btn_yangzhenma;
    private EditText et_yanzhengma;
    private EditText edtPhone, et_put_in_new_password, et_make_sure_newpassword;
    private Button btnSubmit;
    private String phone, yanzhengma;
    private String newPassword;
    /**
     * Length of the resend countdown in seconds; the Counter is built with SECONDS * 1000 ms and
     * 1000 ms ticks.
     */
    private static final int SECONDS = 60;
    /**
     * Whole seconds left in the countdown, rewritten on each tick.
     */
    private long first = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        context = this;
        initView();
    }

    private void initView() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAct(LoginActivity.class);
            }
        });
        edtPhone = (EditText) findViewById(R.id.edt_phone);//手机号
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);//验证码
        btn_yangzhenma = (Button) findViewById(R.id.btn_yangzhenma);
        et_put_in_new_password = (EditText) findViewById(R.id.et_put_in_new_password);//请输入新密码
        et_make_sure_newpassword = (EditText) findViewById(R.id.et_make_sure_newpassword);//再次输入新密码
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(onClickListener);
        btn_yangzhenma.setOnClickListener(onClickListener);
    }

    /**
     * Drives the resend button: it shows the tick text while counting, then restores an enabled,
     * fully opaque button once time runs out.
     */
    class Counter extends CountDownTimer {

        public Counter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Undoes the disabled state and the alpha of 90 that were set when the code was
            // requested.
            btn_yangzhenma.setEnabled(true);
            btn_yangzhenma.setText("获取验证码");
            btn_yangzhenma.getBackground().setAlpha(255);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value: 9400 ms left gives 9, shown as 09 秒, while 23000
            // gives 23 with no leading zero; a value above SECONDS would leave the text unchanged.
            first = millisUntilFinished / 1000;
            if (first <= SECONDS) {
                btn_yangzhenma.setText(((first < 10) ? ("0" + first) : first) + " 秒");
            }
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The trimmed phone is read once here for the submit branch; the code branch reads it
            // again into the same local.
            String phone = edtPhone.getText().toString().trim();
            switch (v.getId()) {
                //修改密码
                case R.id.btn_submit:

                    // Checks run in order, and only the first failing one shows a toast. The
                    // password emptiness test uses raw text, while the match test and the value
                    // sent use trimmed text.
                    if (phone.equals("")) {
                        showShortToast("请输入手机号码");
                    } else if (!isMobile(phone)) {
                        showShortToast("请输入正确的手机号码");
                    } else if (et_yanzhengma.getText().toString().trim().equals("")) {
                        showShortToast("请输入验证码");
                    } else if (et_put_in_new_password.getText().toString().equals("")
                            || et_make_sure_newpassword.getText().toString().equals("")) {
                        showShortToast("请输入密码");
                    } else if (!et_put_in_new_password.getText().toString().trim().equals(et_make_sure_newpassword.getText().toString().trim())) {
                        showShortToast("两次密码输入不同，请检查");
                    } else {
                        modifyPwd();
                    }
                    break;
                //获取验证码点击
                case R.id.btn_yangzhenma:
                    phone = edtPhone.getText().toString().trim();
                    if (phone.equals("")) {
                        showShortToast("请输入手机号码");
                    } else if (!isMobile(phone)) {
                        showShortToast("请输入正确的手机号码");
                    } else {
                        btn_yangzhenma.setEnabled(false);
                        // mutate gives this button its own background instance, so the alpha
                        // change does not reach other views sharing the drawable.
                        btn_yangzhenma.getBackground().mutate().setAlpha(90);
                        // The countdown starts before smsCode and is never cancelled, so the
                        // button stays disabled for the full minute whatever the request returns.
                        Counter counter = new Counter(SECONDS * 1000, 1000);
                        counter.start();
                        smsCode();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void modifyPwd() {
        // Copies the fields into members that the request URL is built from; the URL is fixed when
        // modifyPwd runs, not when the response arrives.
        phone = edtPhone.getText().toString().trim();
        yanzhengma = et_yanzhengma.getText().toString().trim();
        newPassword = et_put_in_new_password.getText().toString().trim();
        // With no network, no request is sent: the toast shows, and the inherited jdtdialog is
        // dismissed and cancelled.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Only the MD5 string from Md5Util of the trimmed new password goes into the URL;
            // brandId comes from BRAND_ID.
            startRequestAsyncTask("请稍后...", new Runnable() {
                @Override
                public void run() {
                    debug(result);
                    try {
                        JSONObject re = new JSONObject(result);
                        // An rs of 300 opens LoginActivity. An rs of 200 shows the server message,
                        // then opens LoginActivity and finishes this screen. Any other rs only
                        // shows the message.
                        if (re.getString("rs").equals("300")) {
                            toAct(LoginActivity.class);
                        } else if (re.getString("rs").equals("200")) {
                            showShortToast(re.getString("msg"));
                            Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showShortToast(re.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, HttpUtil.BASE_URL + "api/app/appShopkerAction_updatePassword" + HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID, "os=" + Application.OS,
                    "ver=" + Application.VER, "mobile=" + phone, "code=" + yanzhengma, "newPassword=" + Md5Util.getMD5Str(newPassword)}));

        } else {
            showShortToast("网络连接错误");
            jdtdialog.dismiss();
            jdtdialog.cancel();
        }
    }

    private void smsCode() {
        // The phone is read again here, so it matches what was just validated; token and imei are
        // sent as empty parameters.
        phone = edtPhone.getText().toString().trim();
        startRequestAsyncTask("请稍后...", new Runnable() {
            @Override
            public void run() {
                debug(result);
                try {
                    JSONObject re = new JSONObject(result);
                    // Every non-200 answer shows the server message, and a 300 also opens
                    // LoginActivity after that toast.
                    if (!re.getString("rs").equals("200")) {
                        showShortToast(re.getString("msg"));
                    } else {
                        showShortToast("发送成功！");
                    }
                    if (re.getString("rs").equals("300")) {
                        toAct(LoginActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the body is not JSON or has no rs, the raw response text is shown as the
                    // toast.
                    showShortToast(result);
                }

            }

        }, HttpUtil.BASE_URL + "api/app/appSmsCodeAction_smsCode" + HttpUtil.SplitParams(new String[]{"os=" + Application.OS,
                "ver=" + Application.VER, "token=", "imei=", "brandId=" + Application.BRAND_ID, "mobile=" + phone}));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean boo;
        // Back on key down returns to LoginActivity and consumes the event; all other events keep
        // the default dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            toAct(LoginActivity.class);
            boo = true;
        } else {
            boo = super.dispatchKeyEvent(keyEvent);
        }
        return boo;
    }
}
