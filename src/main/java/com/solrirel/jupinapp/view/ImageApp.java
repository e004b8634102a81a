/*
 * Application entry point that sets up JPush and builds the one shared BitmapCache before any view
 * asks for it. The static mApp, set in onCreate, lets views reach the cache through getSelf.
 */
package com.solrirel.jupinapp.view;

import com.king.photo.http.BaseApplication;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageApp extends BaseApplication {

	private static ImageApp mApp;
	private BitmapCache bitmapCache;
	private File cacheFileDir;

	@Override
	public void onCreate() {
		super.onCreate();
		
		  JPushInterface.setDebugMode(true);     	// 设置开启日志,发布时请关闭日志
	      JPushInterface.init(this);        	// 初始化 JPush
		
		mApp = (ImageApp) getApplicationContext();
		if (bitmapCache == null) {
			// External storage is used when mounted, with the directory created here. Otherwise
			// the internal cache dir is used.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ImageCaches");
				if (!cacheFileDir.exists()) {
					cacheFileDir.mkdirs();
				}
			} else {
				cacheFileDir = new File(mApp.getCacheDir().getAbsolutePath() + "/listcache");
			}
			try {
				// A location is always set, so build does not throw here; getBitmapCache returns
				// null only if it somehow did.
				bitmapCache = new BitmapCache.Builder(mApp).setDiskFileLocation(cacheFileDir).build();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static ImageApp getSelf() {
		return mApp;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

}
