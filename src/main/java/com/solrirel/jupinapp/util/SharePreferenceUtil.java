/*
 * Stores and reads string and long values in the app's private preferences file named config,
 * which prefs opens on each call.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private static final String NAME = "config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * defValue comes back when the key was never saved.
	 */
	public static String getStringDataByKey(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveStringDataToSharePreference(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when the method returns.
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getLongDataByKey(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLongDataToSharePreference(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
