/*
 * Stand-in for ShareSDK's ShareSDK (not served): hands out the WeChat platform stand-in.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        // Every name but Wechat gives null in this stub, while ShareSDK returns any configured
        // platform.
        return Wechat.NAME.equals(name) ? new Wechat(context) : null;
    }
}
