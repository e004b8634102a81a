/*
 * Collects share content into one ShareSDK ShareParams object through setters. On show, it offers
 * a chooser dialog whose only entry is WeChat. Choosing it shares the collected params and routes
 * the outcome to OneKeyShareCallback. The setters may be called in any order before the user
 * picks.
 */
package com.solrirel.jupinapp.ShareSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrirel.jupinapp.activity.OneKeyShareCallback;
import com.solrirel.zhongfubao.R;

/** 一键分享：选择平台后把标题、文本、图片和链接分享出去，完成后由 OneKeyShareCallback 上报 */
public class OnekeyShare {
	private final int type;
	/**
	 * Shared by all setters and read only when the dialog item is clicked, so setter calls made
	 * later still change what is shared.
	 */
	private final Platform.ShareParams params = new Platform.ShareParams();
	private int notificationIcon;
	private String notificationTitle;

	public OnekeyShare(Context context, int type) {
		this.type = type;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		// Values without a typed ShareParams setter are stored under string keys in the params
		// map.
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.share_to))
				.setItems(new String[] { context.getString(R.string.wechat) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs for the single item, so which is always 0.
						Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
						platform.setPlatformActionListener(new OneKeyShareCallback(context));
						platform.share(params);
					}
				}).show();
	}
}
