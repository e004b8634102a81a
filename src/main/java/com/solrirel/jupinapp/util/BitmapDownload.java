/*
 * Downloads one image off the main thread and saves it under SAVE_PATH as PNG, named after the
 * URL's last path segment.
 */
package com.solrirel.jupinapp.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.solrirel.jupinapp.Application;

/** 下载素材图片，存入 SolrirelApp 目录 */
public class BitmapDownload extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		Bitmap bitmap = Application.getImage(params[0]);
		if (bitmap == null) {
			return false;
		}
		// A URL ending in /img/a.jpg gives a.jpg.
		String name = params[0].substring(params[0].lastIndexOf('/') + 1);
		Application.saveBitmap(bitmap, name);
		return true;
	}
}
