/*
 * Holds process-wide static values that screens read and write, such as the session token, brand
 * values and save directories. It also offers small helpers: a press-twice-to-exit check that
 * finishes every activity ExitApplication tracks, a blocking image download, saving a bitmap as
 * PNG under SAVE_PATH, and shifting a date back by days.
 */
package com.solrirel.jupinapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solrirel.jupinapp.util.BitmapUtil;
import com.solrirel.jupinapp.util.ToastUtil;
import com.solrirel.jupinapp.view.ImageApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * The application class the manifest names. ImageApp and BaseApplication, its superclasses, run the
 * start-up code; this class holds the session and brand values every screen reads.
 */
public class Application extends ImageApp {
	public static String TOKEN = "";
	public static String sessionId = "";
	public static String OS = "android";
	public static int VER = 1;
	public static String Show_VER = "V1.0";
	/** 本应用的品牌 */
	public static int BRAND_ID = 1;
	public static int brand_id;
	public static int newBrandID;
	public static int cntBrandID;
	public static int ISNEW;
	public static String brand_name = "";
	public static int SHOP_KEEPER_ID;
	public static String SHOP_MESSAGE_URL = "openShop/index.html?token=";
	public static String wechatId;
	public static String wechatName;
	public static String wechatIcon;
	public static boolean isRegister = false;
	public static boolean isFirstOpen = true;
	public static int Intsplash;
	public static String NOTICE = "";
	public static int DIAN_ID;
	public static String DIAN;
	/** ZoomPictrue 保存头像和证件照的目录 */
	public static String SAVE_PATH = Environment.getExternalStorageDirectory() + "/SolrirelApp/";
	/** BitmapUtil 保存待上传图片的目录 */
	public static String SAVE_PATHtwo = Environment.getExternalStorageDirectory() + "/SolrirelApptwo/";

	/**
	 * Time of the last unconfirmed back press. 0 means none, so the next press only shows the
	 * hint.
	 */
	private static long clickTime = 0;

	/** 两秒内第二次按返回键则退出程序 */
	public static void exitBy2Click(Activity activity) {
		// A press at 10000 ms then one at 11500 ms differ by 1500, which is inside the window, so
		// the app exits. A gap over 2000 ms just restarts the wait.
		if (System.currentTimeMillis() - clickTime > 2000) {
			ToastUtil.showMessage(activity, "再按一次退出程序");
			clickTime = System.currentTimeMillis();
		} else {
			clickTime = 0;
			ExitApplication.getInstance().exit();
		}
	}

	/** 下载并解码网络图片，失败返回 null */
	public static Bitmap getImage(String url) {
		// Network I/O runs on the calling thread, so callers must stay off the main thread, as
		// BitmapDownload does.
		InputStream in = getImageStream(url);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** 打开网络图片的输入流，失败返回 null */
	public static InputStream getImageStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Non-200 statuses and any exception, including 5-second timeouts, give null. The
			// caller owns the returned stream and must close it.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 把图片以 fileName 存入 SAVE_PATH */
	public static void saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return;
		}
		try {
			BitmapUtil.writeBitmap(SAVE_PATH, fileName, bitmap, Bitmap.CompressFormat.PNG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 返回 date 之前 n 天的日期 */
	public static Date getNextDay(Date date, int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Subtracts n days, so the result is earlier for positive n. Calendar rolls over months:
		// for example, the 1st minus one day is the previous month's last day.
		calendar.add(Calendar.DAY_OF_MONTH, -n);
		return calendar.getTime();
	}
}
