/*
 * Splash screen that picks the first real screen. onCreate goes full-screen, shows the version
 * text, registers the push notification style and fades the view in over two seconds. When the
 * fade ends, redirectTo loads saved login and account preferences into Application and the fields.
 * It then opens WelcomeActivity on the first run, MainActivity3 when a token is present, or
 * LoginActivity otherwise. Without a network it shows a toast, makes a background tap open system
 * settings, and sets offline so that onResume retries the redirect.
 */
package com.solrirel.jupinapp.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.ApplicationUtil;
import com.solrirel.jupinapp.util.DataSaveUtil;
import com.solrirel.jupinapp.util.NetWorkUtil;
import com.solrirel.zhongfubao.R;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity {
	/**
	 * True from onResume to onPause; public and static so it can be read without an instance.
	 */
	public static boolean isForeground = false;
	public static final String TAG = "start";

	Map<String, String> loginMap;
	Map<String, String> WechatMap;

	private String phone = "";
	private String password = "";
	private ImageView background;
	private TextView tv_version;
	private String loginon = "";
	private int TryTime = 0;
	/** Set while the redirect waits for the network; a return from settings tries again. */
	private boolean offline = false;
	private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // requestWindowFeature must come before setContentView, so the window is set up first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = View.inflate(this, R.layout.start_layout, null);
        setContentView(view);
        context = this;
        background = (ImageView) findViewById(R.id.img_start);
        
        initView();
        
        // 设置通知栏图标
        BasicPushNotificationBuilder builder=new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable=R.drawable.youmijia;
        builder.notificationFlags=Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults=Notification.DEFAULT_SOUND;
        // Registers builder id 1 with the push library: notifications built with that id use this
        // icon, cancel on tap and play the default sound.
        JPushInterface.setPushNotificationBuilder(1, builder);
        //通过渐变特效加载这界面
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        // redirectTo runs only when this two-second fade ends, through the listener below.
        anima.setDuration(2000);//设置动画显示时间
        view.startAnimation(anima);
        anima.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
        	
        });
    }
    
    private void initView(){
    	tv_version = (TextView) findViewById(R.id.tv_version);
    	tv_version.setText(Application.Show_VER);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// offline is cleared before the retry. If the network is still down, redirectTo sets it
		// again, so the next resume tries once more.
		if (offline) {
			offline = false;
			redirectTo();
		}
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(this);
	}
    
    protected void redirectTo() {
        
    	loginMap = getLoginMessage();
    	WechatMap = getWechatLoginMessage();
    	
    	// getWechatLoginMessage always puts its three keys, so values that were never saved reach
    	// Application as null.
    	if(!WechatMap.isEmpty()){
    		Application.wechatId = WechatMap.get("wechatId");
    		Application.wechatIcon = WechatMap.get("wechatIcon");
    		Application.wechatName = WechatMap.get("wechatName");
    	}
    	// getLoginMessage always puts six keys, so phone, password and loginon become null when
    	// nothing was saved.
    	if(!loginMap.isEmpty()) {
    		phone = loginMap.get("phone");
    		password = loginMap.get("password");
    		loginon = loginMap.get("loginon");
    	}
    	if(NetWorkUtil.isNetworkAvailable(this)){
    		// When the stored value equals the literal "", the flag is saved before
    		// WelcomeActivity opens, so later runs go on to the token check.
    		String welcome = DataSaveUtil.readdata("welcome", "welcome", context);
    		if(welcome ==""){
    			DataSaveUtil.sendsavedata("welcome", context, "welcome", "welcome");
    			 Intent intent = new Intent(this, WelcomeActivity.class);
            	 startActivity(intent);
            	 finish();
    		}else{
    			// A non-empty Application.TOKEN goes to MainActivity3, otherwise LoginActivity.
    			// Each branch finishes the splash so that Back does not return to it.
    			if (!Application.TOKEN.equals(null)&&!Application.TOKEN.equals("")) {
	    			Intent intent = new Intent(this, MainActivity3.class);
	            	startActivity(intent);  
	            	finish();
    			}else{
    				 Intent intent = new Intent(this, LoginActivity.class);
                	 startActivity(intent);
                	 finish();
    			}
    		}
    	}else{
			Toast.makeText(context, "网络出错，请检查网络设置,单击界面进入手机设置界面", Toast.LENGTH_LONG).show();
			// onResume calls redirectTo again, so a return from settings goes on.
			offline = true;
			// The listener stays on the background, so each tap opens the settings screen through
			// ApplicationUtil.
			background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplicationUtil.JumpToSetting(context);
				}
			});
		}
	}
    public Map<String, String> getLoginMessage(){
    	Map<String , String > SavesLoginMessage = new HashMap<String, String>();
    	// Reads the private "login" preferences. Keys that were never saved take the defaults,
    	// e.g. isChecked "false" and exit "1".
    	SharedPreferences sess = getSharedPreferences("login", MODE_PRIVATE);
		SavesLoginMessage.put("isChecked", sess.getString("isChecked", "false"));
		SavesLoginMessage.put("phone", sess.getString("phone", null));		
		SavesLoginMessage.put("password", sess.getString("password", null));
		SavesLoginMessage.put("exit", sess.getString("exit", "1"));
		SavesLoginMessage.put("loginExit", sess.getString("loginExit", "loginExit"));
		SavesLoginMessage.put("loginon", sess.getString("loginon", null));
    	return SavesLoginMessage;
    }
    
    /**
     * commit writes synchronously. Only loginon changes, and getLoginMessage reads it back on the
     * next redirect.
     */
    public void setLoginMessage(String LoginOn){
    	SharedPreferences sess = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = sess.edit();
		editor.putString("loginon", LoginOn);
		editor.commit(); 
    }
    
    public Map<String, String> getWechatLoginMessage(){
    	Map<String , String > SavesLoginMessage = new HashMap<String, String>();
    	SharedPreferences sess = getSharedPreferences("wechatLogin", MODE_PRIVATE);
		SavesLoginMessage.put("wechatId", sess.getString("wechatId", null));
		SavesLoginMessage.put("wechatName", sess.getString("wechatName", null));		
		SavesLoginMessage.put("wechatIcon", sess.getString("wechatIcon", null));
    	return SavesLoginMessage;
    }
    
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		finish();
		return super.dispatchKeyShortcutEvent(event);
	}
}
