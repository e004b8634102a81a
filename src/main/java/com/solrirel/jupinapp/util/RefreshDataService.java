/*
 * Polls the server for a push message and turns it into a status-bar notification. onCreate starts
 * a Timer task that runs at once and then hourly on the Timer's thread. Only ticks in the 10 or 16
 * o'clock hour of device local time post brand, OS and version to the push endpoint. A reply whose
 * result.rs is "200" passes content's title, text, brandId and page to sendNotification.
 */
package com.solrirel.jupinapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.activity.BaseActivity;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.activity.OpenShopActivity;
import com.solrirel.zhongfubao.R;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时获取推送内容并发送通知的服务
 */
public class RefreshDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        final Timer timer = new Timer();
        // 每小时检测一次,时间为10点或者16点刷新数据
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Date curDate = new Date(System.currentTimeMillis());
                // With a one-hour period counted from creation, each of those hours normally gets
                // one tick, at the minute the service started.
                int hour = curDate.getHours();
                String result = "";
                if (hour == 10 || hour == 16) {
                    String[] param = new String[]{HttpUtil.BASE_URL + "api/app/push.ashx", "brandId",
                            Application.BRAND_ID + "", "os", Application.OS, "ver", Application.VER + ""};
                    try {
                        if (param.length == 1) {
                            result = HttpUtil.getRequest(param[0]);
                        } else {
                            // Result stays empty if this throws and is null on a non-200 reply;
                            // the check below skips both.
                            result = HttpUtil.postRequest(param);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseActivity.debug(result);

                    if (result != null && !result.equals("")) {
                        try {
                            // Expected shape is
                            // {"result":{"rs":...},"content":{"title","text","brandId","page"}}; a
                            // missing key throws JSONException, which is printed and ends the tick
                            // without a notification.
                            JSONObject re = new JSONObject(result);
                            JSONObject resultObject = re.getJSONObject("result");
                            JSONObject content = re.getJSONObject("content");
                            if (resultObject.getString("rs").equals("200")) {
                                if (content != null) {
                                    sendNotification(content.getString("title"), content.getString("text"), content
                                            .getInt("brandId"), content.getString("page"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, 0, 1000 * 60 * 60);
    }

    /**
     * 发送推送通知到通知栏
     *
     * @param brandId 品牌id
     * @param title   通知标题
     * @param text    通知的内容
     * @param page    用来判别跳转到的页面 为index时跳转主页面，否则跳转开店页面
     */
    public void sendNotification(String title, String text, int brandId, String page) {
        // Overwrites both app-wide brand IDs as soon as the push arrives, before the user taps
        // anything.
        Application.BRAND_ID = brandId;
        Application.newBrandID = brandId;
        // 获取通知管理器对象
        NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "示例商城提示您：" + text;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        // 设置通知id
        int notificationId = new Random(new Date().getTime()).nextInt(1000000);
        notification.number = notificationId;
        Intent intent = new Intent();
        // Only the exact string "index" opens MainActivity3; any other value opens
        // OpenShopActivity.
        if (page.equals("index")) {
            intent.setClass(this, MainActivity3.class);
        } else {
            intent.setClass(this, OpenShopActivity.class);
        }
        PendingIntent pd = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, title, "示例商城提示您：" + text, pd);
        notiManager.notify(notificationId, notification);
    }

}
