/*
 * Lets callers edit the share parameters per platform before sharing.
 */
package com.solrirel.jupinapp.ShareSDK;

import cn.sharesdk.framework.Platform;

/** 用于按不同平台定制分享内容的回调 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
