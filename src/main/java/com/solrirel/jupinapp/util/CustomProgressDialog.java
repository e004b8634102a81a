/*
 * Loading dialog built by createDialog from a custom style and layout and centered on screen. Its
 * image animates, and its message can be set with chaining.
 */
package com.solrirel.jupinapp.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

/** 带旋转图标和文字的加载框 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The frame animation starts here rather than at creation, because an AnimationDrawable
		// can't start before its window is attached.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) imageView.getBackground()).start();
		}
	}

	public CustomProgressDialog setMessage(String msg) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// Does nothing when the layout has no message view.
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
		return this;
	}
}
