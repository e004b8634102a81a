/*
 * Runs the login screen: phone and password login, WeChat-authorized login, and a startup request
 * that may store a splash image and offer an app update. onCreate prepares the progress dialog,
 * sends the startup request through start, then initView binds the views, refills remembered
 * credentials and shows the layout. A successful login puts the token and session in static
 * Application fields and in the TOkenAndSessionid preferences before opening MainActivity3. WeChat
 * login is a chain: authorize asks ShareSDK for the profile, onComplete copies the identity into
 * Application, and WechatLogin's server reply either signs in or opens BindMobileActivity.
 */
package com.solrirel.jupinapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.ApplicationUtil;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.Md5Util;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.jupinapp.widget.TipsDialog;
import com.solrirel.zhongfubao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.utils.UIHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Callback, OnClickListener, PlatformActionListener {
    private LoginActivity mContext;
    private Context context;
    /**
     * Remaining password attempts: each non-200 login reply lowers it, and the login button stops
     * sending requests once it reaches 0, so after five rejected replies the next tap disables the
     * button.
     */
    private int login_number = 5;
    private TextView textViewhoulai;
    private EditText edtPhone, edtPwd;
    private Button btnLogin;
    private ImageView phone_logo, password_logo;

    private RelativeLayout loginLayout;

    private String phone;  //手机号码
    private String pwd;    //密码
    /**
     * Holds the update dialog so the confirm listener can dismiss it; it is only assigned when
     * start decides an update is due.
     */
    private TipsDialog dialog; //升级弹窗
    private String appUrl;
    /**
     * Filled by connectNet on a background thread and read by saveFileRunnable on another, so the
     * download must finish before the save runs; connectHandler enforces that order.
     */
    private Bitmap bitmap; //启动图
    /**
     * Splash URL from the startup reply; the download, the save and the file name all read this
     * same field.
     */
    private String imgUrl;

    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login3);

        // Created before start and initView, because login and jdtProgressDialog reuse this one
        // dialog instead of building a new one per attempt.
        jdtdialog = new ProgressDialog(this);
        mContext = this;
        context = this;
        // start ignores its argument and only sends the request; its callback later reads edtPhone
        // and edtPwd, which initView assigns.
        start(loginLayout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化布局view
     */
    private void initView() {
        loginLayout = (RelativeLayout) findViewById(R.id.rel_login);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        phone_logo = (ImageView) findViewById(R.id.phone_logo);
        password_logo = (ImageView) findViewById(R.id.password_logo);
        btnLogin = (Button) findViewById(R.id.btn_login);
        TextView btnOpenStore = (TextView) findViewById(R.id.btn_open_store);
        TextView txtForget = (TextView) findViewById(R.id.txt_forget3);

        TextView wechatLoginTV = (TextView) findViewById(R.id.wechatLogin);
        textViewhoulai = (TextView) findViewById(R.id.textViewhoulai);
        textViewhoulai.setText(Application.Show_VER);
        wechatLoginTV.setOnClickListener(onClickListener);

        btnLogin.setOnClickListener(onClickListener);
        btnOpenStore.setOnClickListener(onClickListener);
        txtForget.setOnClickListener(onClickListener);
        edtPhone.setOnClickListener(onClickListener);
        edtPhone.setOnFocusChangeListener(onFocusListener);
        edtPwd.setOnFocusChangeListener(onFocusListener);

        // getLoginMessage returns "false" for isChecked when nothing is stored, so the fields are
        // refilled only after a successful login has saved "true" through setLoginMessage.
        Map<String, String> loginMap = getLoginMessage();
        if (loginMap.get("isChecked").equals("true")) {
            edtPhone.setText(loginMap.get("phone"));
            edtPwd.setText(loginMap.get("password"));
        }

        // getSplash returns null for every key until start has stored a splash, so a first launch
        // skips this block.
        Map<String, String> map = getSplash();
        String url = map.get("imgUrl");
        if (url != null) {
            // The last path segment is the same file name saveFileRunnable uses, e.g.
            // ".../img/splash.png" gives "splash.png".
            String[] paths = url.split("/");
            String s = paths[paths.length - 1];
            Date curDate = new Date(System.currentTimeMillis());
            Date beginTime = null, endTime = null;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Stored times may separate date and time with "T"; replacing it with a space lets
                // the "yyyy-MM-dd HH:mm:ss" pattern parse them. A parse failure leaves the Date
                // null and the check below is skipped.
                beginTime = sdf.parse(map.get("beginTime").replace("T", " "));
                endTime = sdf.parse(map.get("endTime").replace("T", " "));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (beginTime != null && endTime != null && beginTime.compareTo(curDate) <= 0) {
                endTime.compareTo(curDate);
            }
        }

        // Only the first opening since Application.isFirstOpen was set gets a 50 ms delay before
        // the layout appears; the flag is cleared at once so later visits show it immediately.
        if (Application.isFirstOpen) {
            Application.isFirstOpen = false;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the visibility change is posted
                    // back to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loginLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 50);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 授权
     **/

    private void authorize(Platform plat) {
        // Registering this activity routes the outcome to onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        //SSO授权设置
        plat.SSOSetting(true);
        //获取用户资料
        plat.showUser(null);

    }


    /**
     * Receives the messages onError and onCancel post through UIHandler with this activity as
     * callback, so the toasts run there. Only MSG_AUTH_CANCEL and MSG_AUTH_ERROR are acted on; any
     * other value, including MSG_AUTH_COMPLETE, falls through to return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                //取消授权
                Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
                break;
            case MSG_AUTH_ERROR:
                //授权失败
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
        }
        return false;
    }

    /**
     * 微信登录
     */
    private void WechatLogin() {
        // Sends the WeChat identity saved by onComplete as uuid with an empty token; the callback
        // parses result as the JSON reply.
        startRequestAsyncTask("请稍后...", new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject re = new JSONObject(result);
                    // Any rs other than "200" only shows the server message; nothing is stored.
                    if (!re.getString("rs").equals("200")) {
                        showShortToast(re.getString("msg"));
                    }
                    if (re.getString("rs").equals("200")) {
                        // content "0" means the account is ready: the session is kept both in
                        // Application and in preferences, then the main screen opens.
                        if (re.getString("content").equals("0")) {
                            Application.sessionId = re.getString("sessionId");
                            Application.TOKEN = re.getString("token");
                            saveTokenAndSessionId(re.getString("token"), re.getString("sessionId"),
                                    Application.brand_id, Application.OS, Application.VER);
                            toAct(MainActivity3.class);
                        }
                        // content "1" opens BindMobileActivity and hands over the WeChat id, name
                        // and avatar taken from Application.
                        if (re.getString("content").equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", Application.wechatId);
                            bundle.putString("userName", Application.wechatName);
                            bundle.putString("userImage", Application.wechatIcon);
                            openAct(BindMobileActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new String[]{HttpUtil.BASE_URL + "api/app/appShopkerAction_wcLand" +
                HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID, "os=" + Application.OS,
                        "ver=" + Application.VER, "uuid=" + Application.wechatId, "token="})}
        );
    }

    ProgressDialog jdtdialog;

    /**
     * Shows the shared dialog as a spinner; it can be cancelled with back but not by touching
     * outside, and every login branch dismisses it again.
     */
    private void jdtProgressDialog() {
        jdtdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转圈
        jdtdialog.setMessage("登录中...");
        jdtdialog.setMax(100);
        jdtdialog.setCanceledOnTouchOutside(false);
        jdtdialog.setCancelable(true);
        jdtdialog.show();
        jdtdialog.setProgress(50);
    }

    @Override
    public void onDestroy() {
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Platform plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
        authorize(plat);
    }

    private void login(final String phone, final String pwd) {
        System.out.println("phone--->" + phone);
        // The dialog is shown before the network check so that both the offline branch and the
        // reply handler can close it.
        jdtProgressDialog();
        if (NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The password is sent as its MD5 string, never as typed; token is always empty here
            // because no session exists yet.
            client.get(HttpUtil.BASE_URL + "api/app/appShopkerAction_login?" +
                    "brandId=" + Application.BRAND_ID +
                    "&os=" + Application.OS +
                    "&ver=" + Application.VER + "&token=" +
                    "&mobile=" + phone +
                    "&password=" + Md5Util.getMD5Str(pwd), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject re) {
                    try {
                        // A rejected login costs one attempt from login_number and returns early,
                        // so no session value is touched.
                        if (!re.getString("rs").equals("200")) {
                            showShortToast(re.getString("msg"));
                            login_number--;
                            jdtdialog.dismiss();
                            jdtdialog.cancel();
                            return;
                        }
                        Application.sessionId = re.getString("sessionId");
                        Application.TOKEN = re.getString("token");
                        saveTokenAndSessionId(re.getString("token"), re.getString("sessionId"),
                                Application.brand_id, Application.OS, Application.VER);
                        // A non-empty token saves the phone and password with isChecked "true",
                        // which makes initView refill both fields on the next visit.
                        if (!Application.TOKEN.equals("") && Application.TOKEN != null) {
                            setLoginMessage("true", phone, pwd, "2", "loginExit");//保存登录信息
                            toAct(MainActivity3.class);
                            jdtdialog.dismiss();
                            jdtdialog.cancel();
                        } else {
                            // a success without a token: the user may try again
                            showShortToast("登录失败");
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

    /**
     * 获取开屏广告及版本更新信息
     */
    private void start(RelativeLayout relLogin) {
        // Screen width and height go with the request so the server can choose a splash image for
        // this display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        debug("width:" + width + "--height:" + height);
        startRequestAsyncTask("请稍后...", new Runnable() {
            @Override
            public void run() {
                debug(result);
                try {
                    JSONObject re = new JSONObject(result);
                    // The state is stored in Application, in the splash preferences through set,
                    // and passed to ApplicationUtil before rs is checked, so it is read from
                    // content even when rs is not "200".
                    Application.Intsplash = re.getJSONObject("content").getInt("state");
                    set(Application.Intsplash);
                    ApplicationUtil.data_processing(mContext, Application.Intsplash);
                    if (re.getString("rs").equals("200")) {
                        JSONObject content = re.getJSONObject("content");
                        JSONObject splash = null, update = null;
                        // Either part of content may be null; each is handled only if present.
                        if (!content.isNull("splash")) {
                            splash = content.getJSONObject("splash");
                        }
                        if (!content.isNull("update")) {
                            update = content.getJSONObject("update");
                        }
                        if (splash != null) {
                            imgUrl = splash.getString("imgUrl");
                            String beginTime = splash.getString("imgBegintime");
                            String endTime = splash.getString("imgEndtime");
                            Map<String, String> map = getSplash();
                            // The image is downloaded again only when no URL is stored or the URL
                            // changed, so an unchanged splash costs one preferences read.
                            if (map.get("imgUrl") == null || !imgUrl.equals(map.get("imgUrl"))) {
                                setSplash(imgUrl, beginTime, endTime);
                                new Thread(connectNet).start();

                            }

                        }
                        if (update != null) {
                            appUrl = update.getString("appUrl");
                            String updateTime = update.getString("upgradetime");
                            int appShowVer = update.getInt("appUpgradeversion");
                            String appDesc = update.getString("appDesc");
                            String appVersion = update.getString("appVersion");
                            int mandatory = update.getInt("mandatory");
                            Date curDate = new Date(System.currentTimeMillis());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date updateDate = sdf.parse(updateTime);
                            // The update dialog appears only when the current time has reached
                            // upgradetime and the running build is older, e.g. VER 3 with
                            // appUpgradeversion 4 shows it, while VER 4 does not.
                            if (curDate.compareTo(updateDate) >= 0 && Application.VER < appShowVer) {
                                // listener is the confirm action; appUrl has been set just above,
                                // before the dialog can be clicked.
                                dialog = new TipsDialog(mContext, R.style.dialog, "新版本更新", appDesc, true, listener, 1);
                                dialog.show();

                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                window.setGravity(Gravity.CENTER);

                                window.setAttributes(lp);
                            } else {
                                String phone = edtPhone.getText().toString().trim();
                                String pwd = edtPwd.getText().toString().trim();

                                if (phone.equals("") && pwd.equals("")) {
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new String[]{HttpUtil.BASE_URL + "api/app/appSplashAction_start" +
                HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID, "os=" + Application.OS,
                        "ver=" + Application.VER, "token=", "width=" + width, "height=" + height})}
        );
    }

    /**
     * 升级弹窗确认后打开新版本的下载地址
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            //清除保存的Token值和sessionId
            SharedPreferences settings = getSharedPreferences("TOkenAndSessionid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear().commit();
            //关闭弹窗，打开下载地址并关闭LoginActivity
            dialog.dismiss();
            Uri url = Uri.parse(appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Runs on its own thread because it downloads the image; it signals connectHandler whether or
     * not decoding produced a bitmap, and an exception skips the signal.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            try {
                bitmap = BitmapFactory.decodeStream(Application.getImageStream(imgUrl));
                if (bitmap == null) {
                    debug("null");
                }
                connectHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Built while the activity is constructed, so it uses the main thread's looper; it only starts
     * the save thread, which keeps the save after the download.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            new Thread(saveFileRunnable).start();
        }
    };
    /**
     * Names the saved file after the last segment of imgUrl, matching the name initView derives
     * from the stored URL.
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            String[] paths = imgUrl.split("/");
            String fileName = paths[paths.length - 1];
            Application.saveBitmap(bitmap, fileName);
        }
    };

    /**
     * Swaps each field's icon when it gains or loses focus.
     */
    private OnFocusChangeListener onFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edt_phone:
                    if (hasFocus) {
                        phone_logo.setImageResource(R.drawable.login_phone);
                    } else {
                        phone_logo.setImageResource(R.drawable.login_phone2);
                    }
                    break;
                case R.id.edt_pwd:
                    if (hasFocus) {
                        password_logo.setImageResource(R.drawable.login_pwd2);
                    } else {
                        password_logo.setImageResource(R.drawable.login_pwd);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Listener for every clickable view that initView registers; it dispatches on the view id.
     */
    public OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_login:
                    phone = edtPhone.getText().toString().trim();
                    // The phone is trimmed but the password is kept exactly as typed, so leading
                    // or trailing spaces are part of it.
                    pwd = edtPwd.getText().toString();
                    if (phone.equals("") || pwd.equals("")) {
                        showShortToast("请输入用户名或密码");
                    } else {
                        // While attempts remain the button stays clickable; at 0 it is disabled
                        // and relabelled instead of sending another request.
                        if (login_number > 0) {
                            btnLogin.setClickable(true);
                            login(phone, pwd);
                        } else {
                            btnLogin.setClickable(false);
                            btnLogin.setText("错误次数过多，请稍后登录");
                        }
                    }
                    break;
                case R.id.btn_open_store:
                    openAct(RegisterActivity.class);
                    break;
                case R.id.txt_forget3:
                    openAct(ForgetActivity.class);
                    break;
                case R.id.edt_phone:
                    // Tapping the phone field switches it to numeric input.
                    edtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.wechatLogin:
                    Platform plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                    authorize(plat);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Stores under img_url, begin_time and end_time, while getSplash returns them as imgUrl,
     * beginTime and endTime.
     */
    public void setSplash(String imgUrl, String beginTime, String endTime) {
        SharedPreferences settings = getSharedPreferences("time_range", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("img_url", imgUrl);
        editor.putString("begin_time", beginTime);
        editor.putString("end_time", endTime);
        editor.commit();
    }

    /**
     * Each missing key maps to null, which callers check before use.
     */
    public Map<String, String> getSplash() {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences settings = getSharedPreferences("time_range", Context.MODE_PRIVATE);
        map.put("beginTime", settings.getString("begin_time", null));
        map.put("endTime", settings.getString("end_time", null));
        map.put("imgUrl", settings.getString("img_url", null));
        return map;
    }

    /**
     * 保存登录成功后的Token和sessionid
     *
     * @param Token
     * @param sessionId
     */
    public void saveTokenAndSessionId(String Token, String sessionId, int brand_id, String os, int ver) {
        SharedPreferences settings = getSharedPreferences("TOkenAndSessionid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Token", Token);
        editor.putString("sessionId", sessionId);
        editor.putInt("brandId", brand_id);
        editor.putString("os", os);
        editor.putInt("ver", ver);
        editor.putString("BASE_URL", HttpUtil.BASE_URL);
        editor.commit();
    }

    /**
     * 保存登录信息
     *
     * @param isChecked 是否点击记住密码按钮
     * @param phone     手机号码
     * @param password  密码
     * @param exit      进入登录界面方式……
     * @param loginExit
     */
    public void setLoginMessage(String isChecked, String phone, String password, String exit, String loginExit) {
        SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("isChecked", isChecked);
        editor.putString("phone", phone);
        editor.putString("password", password);
        editor.putString("exit", exit);
        editor.putString("loginExit", loginExit);
        editor.commit();

    }

    /**
     * Stores the startup state int under the key splash in its own preferences file.
     */
    public void set(int splash) {
        SharedPreferences settings = getSharedPreferences("splash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("splash", splash);
        editor.commit();
    }

    /**
     * 获取登录信息
     */
    public Map<String, String> getLoginMessage() {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
        map.put("isChecked", settings.getString("isChecked", "false"));
        map.put("phone", settings.getString("phone", null));
        map.put("password", settings.getString("password", null));
        map.put("exit", settings.getString("exit", "1"));
        map.put("loginExit", settings.getString("loginExit", "loginExit"));
        return map;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        PlatformDb plaDb = platform.getDb();
        Application.wechatName = plaDb.getUserName();
        Application.wechatIcon = plaDb.getUserIcon();
        Application.wechatId = res.get("unionid").toString();
        UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        platform.removeAccount();
        System.out.println(res);
        System.out.println("------User Name ---------" + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());
        WechatLogin();

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only failures of the user-info action, the one showUser starts, are reported and clear
        // the account.
        if (i == Platform.ACTION_USER_INFOR) {
            //错误
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
            platform.removeAccount();
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only cancelling the user-info action posts the cancel message; other actions are
        // ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            //取消
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Every back key event finishes the activity, and the event is still passed on to super.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.dispatchKeyEvent(e) ;
    }
}
