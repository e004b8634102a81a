/*
 * Saves a bitmap as JPEG under Application.SAVE_PATH with the given name through BitmapUtil,
 * leaving any IOException to the caller.
 */
package com.solrirel.jupinapp.util;

import android.graphics.Bitmap;

import com.solrirel.jupinapp.Application;

import java.io.IOException;

public class ZoomPictrue {
	/** 把图片存为 Application.SAVE_PATH + fileName，供上传 */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		BitmapUtil.writeBitmap(Application.SAVE_PATH, fileName, bitmap, Bitmap.CompressFormat.JPEG);
	}
}
