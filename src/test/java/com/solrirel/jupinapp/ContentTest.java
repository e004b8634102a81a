/*
 * Robolectric scenarios for the content screens, run against the test server held in server. They
 * cover the boot-time alarm that starts RefreshDataService and its hour-gated push polling, and
 * the open-shop flow from the intro page through the form, avatar upload and result screen. They
 * also cover web pages chosen by bundle extras, the poverty-relief articles, and the shopkeeper
 * centre with its lessons and material room. Each test drives screens with helpers such as
 * signedIn, open, next, click and waitFor, then checks the UI, the started intents or the server's
 * stored JSON. Tests that change the default time zone restore it in finally, so later tests see
 * the real zone.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.ClassRoom;
import com.solrirel.jupinapp.activity.ClassRoomFour;
import com.solrirel.jupinapp.activity.ClassRoomThree;
import com.solrirel.jupinapp.activity.ClassRoomTwo;
import com.solrirel.jupinapp.activity.DetailedActivity3;
import com.solrirel.jupinapp.activity.OpenShopActivity;
import com.solrirel.jupinapp.activity.OpenShopMessageActivity;
import com.solrirel.jupinapp.activity.OpenShopResultActivity;
import com.solrirel.jupinapp.activity.PovertyalleviationActivity;
import com.solrirel.jupinapp.activity.ProtocolActivity;
import com.solrirel.jupinapp.activity.WebViewShowActivity;
import com.solrirel.jupinapp.activity.YunDianView;
import com.solrirel.jupinapp.util.BootReceiver;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.RefreshDataService;
import com.solrirel.zhongfubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

public class ContentTest extends AppTest {

    /**
     * Casts the view found by id to TextView, so it also serves subclasses such as EditText; an id
     * missing from the layout fails with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a WebView that has loaded nothing into the text "null" rather than a
     * null, so callers can use startsWith or equals without a null check.
     */
    private static String url(Activity a, int id) {
        return String.valueOf(shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl());
    }

    @Test
    public void bootStartsThePollingThatTurnsPushesIntoNotifications() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Delivers the boot broadcast directly; the test then expects an alarm whose PendingIntent
        // targets RefreshDataService.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's saved intent is reused below to start the service the way the alarm would.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RefreshDataService.class.getName(), service.getComponent().getClassName());
        TimeZone zone = TimeZone.getDefault();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // the phone's clock at 10 o'clock
            int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
            // Picks the whole-hour offset that makes local time read 10: adding 36 keeps the value
            // positive before % 24, and subtracting 12 keeps the offset in -12..11, which
            // ZoneOffset accepts. With UTC hour 3: (10 - 3 + 36) % 24 = 19, minus 12 gives +7, so
            // local is 10; with UTC hour 20: 26 % 24 = 2, minus 12 gives -10, again 10.
            TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(((10 - utcHour + 36) % 24) - 12)));
            Robolectric.buildService(RefreshDataService.class, service).create();
            // The notification arrives asynchronously, so the test waits for exactly one instead
            // of checking right after create().
            waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        } finally {
            // Restored even when the wait fails, so other tests keep the machine's real zone.
            TimeZone.setDefault(zone);
        }
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("示例商城提示您：众福优选本周新品已上架", String.valueOf(n.tickerText));
        // Tapping the notification must open the home screen; the class is compared by name.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.solrirel.jupinapp.activity.MainActivity3", opens.getComponent().getClassName());
        // The server's push list is still one entry long after the poll.
        assertEquals(1, server.data.getJSONArray("pushes").length());
    }

    @Test
    public void pollingOutsideTenAndSixteenAsksNothing() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
            // Same offset formula aimed at 12 o'clock local, an hour at which the service must not
            // poll. With UTC hour 3: (12 - 3 + 36) % 24 - 12 = 9, giving 12 local.
            TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(((12 - utcHour + 36) % 24) - 12)));
            Robolectric.buildService(RefreshDataService.class).create();
            // An absence cannot be waited for, so a fixed half second gives any request time to
            // reach the server log before it is checked.
            Thread.sleep(500);
        } finally {
            TimeZone.setDefault(zone);
        }
        // push.ashx is the poll's request path; if it is not in the log, no poll was made.
        assertTrue(!server.log.toString().contains("push.ashx"));
    }

    @Test
    public void openingAShop() throws Exception {
        signedIn("13800138000");
        OpenShopMessageActivity intro = open(OpenShopMessageActivity.class);
        // The intro page URL carries the signed-in token as a query parameter.
        assertTrue(url(intro, R.id.web_content).startsWith("http://m.openshop.example/openShop/index.html?token=" + Application.TOKEN));
        click(intro, R.id.btn_open_shop);
        final OpenShopActivity form = next(intro);
        // The protocol label is filled in later, hence the wait before clicking it.
        waitFor(() -> text(form, R.id.txt_protocol).contains("《众福宝开店协议》"));
        click(form, R.id.txt_protocol);
        Intent terms = shadowOf(form).getNextStartedActivity();
        // Extra type 1 selects the registration agreement, whose URL is checked on the opened
        // ProtocolActivity.
        assertEquals(1, terms.getIntExtra("type", 0));
        ProtocolActivity agreement = open(terms);
        assertEquals(HttpUtil.BASE_URL + "m/protocol.html?type=reg&brandId=1#cduapp", url(agreement, R.id.web_protocol));
        // The province must be chosen before the city, since the city list depends on it, as the
        // later 请先选择省份 toast shows.
        choosePlace(form, R.id.linear_province, "广东省");
        choosePlace(form, R.id.linear_city, "深圳市");
        click(form, R.id.cimg_icon);
        // Picking the avatar takes two results in a row: the gallery returns a content URI, then
        // the crop screen returns a 150x150 bitmap under the data extra, which the form uploads.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/3")));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // a picture the server refuses is reported as failed only
        ShadowToast.reset();
        // UploadFileAsyncTask is an inner class, so it is built through the form instance. Its two
        // params are the file path and the upload URL, here pointing at an empty file.
        form.new UploadFileAsyncTask().execute(File.createTempFile("empty", ".jpg").getPath(), HttpUtil.BASE_URL + "api/mobileweb/mobilewebuploadHeadImg");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowToast.showedToast("上传成功"));
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_document_number, "11010519491231002X");
        type(form, R.id.edt_paypal, "zhang@example.com");
        click(form, R.id.btn_open_shop);
        // Without the agreement box checked, submitting stops at a toast.
        assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.cbox_read)).setChecked(true);
        click(form, R.id.btn_open_shop);
        // A successful submit finishes the form and opens OpenShopResultActivity with result set
        // to true.
        waitFor(() -> form.isFinishing());
        final OpenShopResultActivity result = next(form);
        assertTrue(result.getIntent().getBooleanExtra("result", false));
        // The server stores the chosen place as province and city joined by a hyphen.
        assertEquals("广东省-深圳市", server.keeperBy("id", 1).getJSONObject("application").getString("area"));
        // the saved province is shown again; its cities wait for a province picked from the list
        final OpenShopActivity again = open(OpenShopActivity.class);
        waitFor(() -> "广东省".equals(text(again, R.id.txt_province)));
        click(again, R.id.linear_city);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        // The result screen's next button leads to MainActivity3.
        click(result, R.id.btn_next);
        assertEquals("MainActivity3", started(result));
    }


    @Test
    public void contentPagesFromTheHomeTiles() throws Exception {
        signedIn("13800138000");
        Bundle b = new Bundle();
        // species 3 picks the page, and its value reappears as other=3 in the loaded URL.
        b.putInt("species", 3);
        final WebViewShowActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WebViewShowActivity.class).putExtras(b));
        waitFor(() -> url(page, R.id.wb_prompt).startsWith(HttpUtil.BASE_URL + "m/dist/propa.html?brandId=1&other=3"));
    }

    @Test
    public void povertyArticles() throws Exception {
        PovertyalleviationActivity list = open(PovertyalleviationActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_Povertyalleviation);
        // Builds row 3 straight from the adapter and clicks its inner view, because the click
        // listener sits on relative_grade and not on the list item.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.relative_grade).performClick();
        DetailedActivity3 article = next(list);
        // The article text is searched across every view in the window, not under one fixed id.
        assertTrue(texts(article.getWindow().getDecorView()).toString().contains("广东扶贫济困奖杯奖牌发放"));
    }

    @Test
    public void shopkeeperCentreLessonsAndMaterialRoom() throws Exception {
        signedIn("13800138000");
        // Brand name and id are set before the screen opens, so it starts with this brand.
        Application.brand_name = "众福优选";
        Application.cntBrandID = 1;
        final ClassRoomTwo centre = open(ClassRoomTwo.class);
        final ListView cards = (ListView) centre.findViewById(R.id.class_room_image);
        // The adapter is attached only once the server reply arrives.
        waitFor(() -> cards.getAdapter() != null);
        View centreCard = cards.getAdapter().getView(0, null, cards);
        assertEquals("本周六起全场包邮", ((TextView) centreCard.findViewById(R.id.classroom_Notice)).getText().toString());
        // the card reused for the next entry shows that entry, without the notice
        assertEquals(View.INVISIBLE, cards.getAdapter().getView(1, centreCard, cards).findViewById(R.id.classroom_Notice).getVisibility());
        // Positions 1, 2 and 3 open the grade screen, the brand circle and the shopkeeper school,
        // in that order.
        shadowOf(cards).performItemClick(1);
        assertEquals("ClassRoomGrade", started(centre));
        shadowOf(cards).performItemClick(2);
        assertEquals("Brand_Zoom", started(centre));
        shadowOf(cards).performItemClick(3);
        ClassRoomThree school = next(centre);
        click(school, R.id.dianzhu_lession);
        final ClassRoom lessons = next(school);
        final ListView list = (ListView) lessons.findViewById(R.id.listview_lesson);
        // Two lessons come from the server; position 1 opens the second one, whose page is
        // class.html?id=2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        YunDianView lesson = next(lessons);
        assertEquals("http://m.shop.example/m/class.html?id=2", url(lesson, R.id.web_protocoltwo));
        Bundle classPage = new Bundle();
        classPage.putInt("type", 5);
        // type 5 on ProtocolActivity loads the class page under BASE_URL.
        ProtocolActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtras(classPage));
        assertEquals(HttpUtil.BASE_URL + "m/dist/class.html#cduapp", url(page, R.id.web_protocol));
        click(school, R.id.matter_room);
        final ClassRoomFour room = next(school);
        GridView images = (GridView) room.findViewById(R.id.matter_room);
        View picked = images.getAdapter().getView(0, null, images);
        // Clicking the image toggles the selection mark on that cell.
        picked.findViewById(R.id.item_room3_image).performClick();
        // the row reused for an unpicked image shows it unpicked
        View reused = images.getAdapter().getView(1, picked, images);
        // getCreatedFromResId tells which drawable the background was loaded from, here the
        // unselected one.
        assertEquals(R.drawable.select_off, shadowOf(reused.findViewById(R.id.item_room3_imageselect).getBackground()).getCreatedFromResId());
        click(room, R.id.class_room3_save);
        // Saving writes the one selected image into Application.SAVE_PATH; list() returns null
        // until that folder exists.
        waitFor(() -> new File(Application.SAVE_PATH).list() != null && new File(Application.SAVE_PATH).list().length == 1);
        click(room, R.id.class_room3_tab2);
        ListView texts = (ListView) room.findViewById(R.id.class_room3_textlist);
        // The copy button on the first text row puts that row's text on the clipboard.
        texts.getAdapter().getView(0, null, texts).findViewById(R.id.item_classroom3_selet).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("店主推荐：今日好货", String.valueOf(clip.getText()));
    }
}
