/*
 * Opens the system wireless settings, and clears the saved splash time ranges when the given state
 * is 0.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class ApplicationUtil {
	/** 打开系统的网络设置 */
	public static void JumpToSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a non-activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 启动页状态为 0 时服务器不再提供启动图，清除保存的启动图时段 */
	public static void data_processing(Context context, int state) {
		if (state == 0) {
			// commit writes the cleared preferences synchronously.
			context.getSharedPreferences("time_range", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
