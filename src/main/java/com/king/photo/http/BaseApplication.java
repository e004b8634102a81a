/*
 * Application subclass that keeps process-wide static state: the application context, the
 * singleton instance, shared UI and location references, and an emoticon bitmap map. onCreate must
 * run before the static helpers, because getSessionId, saveSessionId, isSelf and isRelateGarden
 * all read or write preferences through the context it stores. initImageLoader configures the
 * global image loader and clears its disk and memory caches once the stored last-clear time is old
 * enough.
 */
package com.king.photo.http;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	private static String icon = "icon2.png";
	/**
	 * Set in onCreate. It is volatile so the double-checked read in getInstance sees a fully
	 * published reference.
	 */
	private static volatile BaseApplication application = null;

	public static final int NUM_PAGE = 4;
	public static int NUM=20;

	public static Context context;
	public static String gardenId;
	public static MainActivity3 mainActivity;
	public static String onlineUserId="";
	public static String isShow="";
	public static WindowManager mWindowManager;
	public static Display mDisplay;

	/**
	 * Insertion-ordered map that getEmoticonMap returns directly, so callers that change it change
	 * this shared instance.
	 */
	public static LinkedHashMap<String, Bitmap> emoticonMap = new LinkedHashMap<String, Bitmap>();
	private int emojiWidth = 40;
	private int emojiHeight = 40;
	public static LocationClient locationClient;

	public static Map<String, Bitmap> getEmoticonMap() {
		return emoticonMap;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so getInstance returns this object from then on.
		application = this;
		super.onCreate();
		context = getApplicationContext();

	}

	/**
	 * 开始定位（当前为空实现）
	 */
	public static void startLocation() {
	}

	/**
	 * Reads the session value that saveSessionId stores under the "cookie" key.
	 * AsyncHttpUtil.postData sends it as the userId cookie.
	 */
	public static String getSessionId() {
		return SharePreferenceUtil.getStringDataByKey(context, "cookie", "");
	}

	public static void saveSessionId(String sessionId) {
		SharePreferenceUtil.saveStringDataToSharePreference(context, "cookie", sessionId);
	}

	/**
	 * Returns the instance recorded by onCreate, and constructs one under the class lock only if
	 * none exists yet.
	 */
	public static BaseApplication getInstance() {
		if (null == application) {
			synchronized (BaseApplication.class) {
				if (null == application) {
					application = new BaseApplication();
				}
			}
		}
		return application;
	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging() // Not
																				// necessary
																				// in
																				// common
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		long currentTime = System.currentTimeMillis();
		// A missing timestamp reads as 0, so the first run clears both caches. The limit
		// 129,600,000 ms is 36 × 60 × 60 × 1000. The new time is saved only when a clear happens.
		long lastClearTime = SharePreferenceUtil.getLongDataByKey(context, "last_clear_cachetime", 0L);

		// 超过36小时清理一次图片缓存
		if (currentTime - lastClearTime > 129600000L) {
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			SharePreferenceUtil.saveLongDataToSharePreference(context, "last_clear_cachetime", System.currentTimeMillis());
		}

	}

	/**
	 * Returns true only when the argument equals the stored jiaId. A null argument gives false,
	 * because equals is called on the stored string.
	 */
	public static boolean isSelf(String JiaId) {
		boolean result = false;
		String jiaId = SharePreferenceUtil.getStringDataByKey(context, "jiaId", "");
		if (jiaId.equals(JiaId)) {
			result = true;
		}
		return result;
	}

	/**
	 * This is a plain substring test on the stored gardenIds string, so an id matches anywhere
	 * inside it. A null argument makes contains throw NullPointerException.
	 */
	public static boolean isRelateGarden(String gardenId) {
		boolean result = false;
		String gardens = SharePreferenceUtil.getStringDataByKey(context, "gardenIds", "");
		if (gardens.contains(gardenId)) {
			result = true;
		}
		return result;
	}
}
