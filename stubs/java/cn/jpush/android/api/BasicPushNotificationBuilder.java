/*
 * Stand-in for JPush's BasicPushNotificationBuilder (the push SDK is not served): holds the
 * notification settings the app gives it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
