/*
 * Stores and reads single string values in a private SharedPreferences file named per call. The
 * static mShared is overwritten on every call, and commit writes synchronously on the calling
 * thread.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSaveUtil {
    static SharedPreferences mShared;

    // 存储
    public static void sendsavedata(String wenjianming, Context context, String Datename, String Data) {

        mShared = context.getSharedPreferences(wenjianming, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mShared.edit();
        editor.putString(Datename, Data);

        editor.commit();
    }

    // 取出
    public static String readdata(String wenjianming, String bianliangming, Context context) {
        mShared = context.getSharedPreferences(wenjianming, Context.MODE_PRIVATE);

        // Returns an empty string for an absent key; note the argument order here is file, key,
        // context, unlike sendsavedata.
        return mShared.getString(bianliangming, "");

    }

}
