/*
 * Stand-in for JPush's JPushInterface (the push SDK is not served): the calls do nothing and connect
 * to no push service. Only the members the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    public static void onResume(Context ctx) {
    }

    public static void onPause(Context ctx) {
    }
}
