/*
 * Configures and shows the shared static jdtdialog with a fixed loading message at half progress;
 * back cancels it, outside touches don't, and jdtdialog must be assigned first.
 */
package com.solrirel.jupinapp.util;

import android.app.ProgressDialog;

import com.solrirel.zhongfubao.R;

public class jdtProgressDialog {
    public static ProgressDialog jdtdialog;
    public static void jdtProgressDialoga(String message) {

        jdtdialog.setMessage("网页未加载完成，正在拼命加载...");
        jdtdialog.setMax(100);
        jdtdialog.setCanceledOnTouchOutside(false);
        jdtdialog.setCancelable(true);
        jdtdialog.setProgress(R.layout.start_layout);
        jdtdialog.show();
        jdtdialog.setProgress(50);

    }
}
