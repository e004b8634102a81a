/*
 * Decodes image files at reduced size and writes bitmaps to directories: JPEG for the upload
 * folder, and any format through writeBitmap.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrirel.jupinapp.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/** 按比例缩小解码，使图片不超过 maxWidth×maxHeight */
	public static Bitmap createBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit. For example, 1920×1080 against 480×800 goes 1,
		// 2, 4 and stops when 480×270 fits.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把图片存为 Application.SAVE_PATHtwo + fileName，供上传 */
	public static void saveBitmaptwo(String fileName, Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return;
		}
		try {
			writeBitmap(Application.SAVE_PATHtwo, fileName, bitmap, Bitmap.CompressFormat.JPEG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 把图片写入目录 dir 下的 fileName，目录不存在时先建立 */
	public static void writeBitmap(String dir, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			// PNG is lossless and ignores the quality value; JPEG uses 90.
			bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
		} finally {
			// Closed in finally, so a failed compress still releases the file.
			out.close();
		}
	}
}
