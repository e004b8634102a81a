package com.solrirel.jupinapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

/**
 * javascript 交互类
 *
 */
public class JavaScriptinterface {
	/**
	 * mContext must be an Activity, since showToast casts it to start the picker.
	 */
	private Context mContext;

	/** Instantiate the interface and set the context */
	public JavaScriptinterface(Context c) {
		mContext = c;
	}

	/** Open the image picker from the web page */
	@JavascriptInterface
	// 把他是成公开给 JS使用
	public void showToast() {
		// @JavascriptInterface makes this callable from page script on API 17 and up. The picked
		// image returns to that Activity's onActivityResult with request code 2.
		Intent in=new Intent();
		in.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		in.setAction(Intent.ACTION_PICK);
		( (Activity) mContext).startActivityForResult(in, 2);
	}
}
