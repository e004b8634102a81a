package com.solrirel.jupinapp.util;

import android.graphics.Bitmap;

import com.solrirel.jupinapp.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZoomPictrue {
	/** 把图片存为 Application.SAVE_PATH + fileName，供上传 */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Application.SAVE_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
