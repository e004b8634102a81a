/*
 * Robolectric scenarios for the shopkeeper's side of the app, run against the test server, whose
 * shopkeeper record the tests read and rewrite through keeper(). The home screen lists brands in
 * an XListView with a header and a footer; tests cover its rows, reordering, pull to refresh and
 * tiles. Other tests cover the brand circle, the shop web page with its JavaScript bridge, image
 * picking and upload, photo posts, shop settings, QR screens and ShopApi. Changing the server
 * record before a screen opens decides what that screen shows. server.reset() makes the session
 * unknown, so screens must send the user to login.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.king.photo.activity.MainActivityphoto;
import com.king.photo.api.ShopApi;
import com.king.photo.http.BaseApplication;
import com.king.photo.http.IApiCallBack;
import com.solrirel.jupinapp.activity.BrandsCodeActivity;
import com.solrirel.jupinapp.activity.Brand_Zoom;
import com.solrirel.jupinapp.activity.JavaScriptinterface;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.activity.ProtocolActivity;
import com.solrirel.jupinapp.activity.Save_CodeActivity;
import com.solrirel.jupinapp.activity.ShopMainActivity;
import com.solrirel.jupinapp.activity.ShopMenuActivity;
import com.solrirel.jupinapp.activity.ShopSettingActivity;
import com.solrirel.jupinapp.activity.ShopSettingActivityTwo;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class ShopTest extends AppTest {

    /**
     * Returns the server's record for this mobile. Values put into it change what later requests
     * see, which is how tests set up brands and read back clicks.
     */
    private static JSONObject keeper() throws Exception {
        return server.keeperBy("mobile", "13800138000");
    }

    /** Home with the shopkeeper's brands listed: header, a row per brand, footer. */
    private static MainActivity3 home() throws Exception {
        // The four rows are the header, the two brands of the default record and the footer.
        return home(4);
    }

    /**
     * Waits for the full count, header and footer included, so rows is the brand count plus two.
     */
    private static MainActivity3 home(final int rows) throws Exception {
        signedIn("13800138000");
        final MainActivity3 home = open(MainActivity3.class);
        waitFor(() -> ((ListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show)).getCount() == rows);
        return home;
    }

    /** The brand intros that the rows show. */
    private static List<String> brandTexts(Activity a) {
        // Brand_Zoom and the home screen keep their brand list under different ids.
        ListView list = (ListView) a.getWindow().getDecorView().findViewById(a instanceof Brand_Zoom ? R.id.brand_show : R.id.Main_brand_show);
        List<String> out = new ArrayList<String>();
        // Starting at the header count and stopping before the footers keeps only brand rows;
        // getView receives positions in that same range.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            String intro = ((TextView) row.findViewById(R.id.brand_text)).getText().toString();
            // An intro counts only when texts(row) also returns it.
            if (texts(row).contains(intro)) {
                out.add(intro);
            }
        }
        return out;
    }

    @Test
    public void homeListsTheShopkeepersBrandsAndOwner() throws Exception {
        final MainActivity3 home = home();
        assertEquals(List.of("精选农产品，产地直供", "大山深处的土特产"), brandTexts(home));
        waitFor(() -> "张店主".equals(((TextView) home.getWindow().getDecorView().findViewById(R.id.main_page_Name)).getText().toString()));
        // the owner's avatar stays after the next layout pass
        final android.widget.ImageView head = (android.widget.ImageView) home.getWindow().getDecorView().findViewById(R.id.main_page_headImg);
        // The avatar arrives later; the test waits for a bitmap before keeping it for comparison.
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap() != null);
        Bitmap avatar = ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap();
        // A layout pass plus 100 ms of main looper time must leave the same bitmap in place.
        head.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(avatar, ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap());
        // unread notices: the new-message mark
        assertEquals(R.drawable.younews, shadowOf(home.getWindow().getDecorView().findViewById(R.id.main_page_hongdian).getBackground()).getCreatedFromResId());
        ListView list = (ListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show);
        // Position 2 counts the header at 0, so it is the second brand: its id 2 goes into the
        // started intent and its name becomes Application.brand_name.
        shadowOf(list).performItemClick(2);
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(2, shop.getIntExtra("id", 0));
        assertEquals("山里好货", Application.brand_name);
    }

    @Test
    public void homePromptsForANewerVersion() throws Exception {
        // A server version one above Application.VER must bring up the update dialog.
        server.data.getJSONObject("update").put("appUpgradeversion", Application.VER + 1);
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("新版本更新", ((TextView) prompt.findViewById(R.id.txt_tips_title)).getText().toString());
        prompt.findViewById(R.id.btn_tips_btn_ok).performClick();
        idle();
        // The download is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.data.getJSONObject("update").getString("appUrl"), download.getDataString());
    }

    @Test
    public void homeMarksNoNewMessagesWhenAllAreRead() throws Exception {
        // Marking every notice read makes the home show the mynew mark instead of younews.
        for (int i = 0; i < server.data.getJSONArray("notices").length(); i++) {
            server.data.getJSONArray("notices").getJSONObject(i).put("read", 1);
        }
        final MainActivity3 home = home();
        // The background is set only once the notices have been loaded, so the test waits for it.
        waitFor(() -> home.getWindow().getDecorView().findViewById(R.id.main_page_hongdian).getBackground() != null);
        assertEquals(R.drawable.mynew, shadowOf(home.getWindow().getDecorView().findViewById(R.id.main_page_hongdian).getBackground()).getCreatedFromResId());
    }

    @Test
    public void singleBrandShowsTheBrandPage() throws Exception {
        // With exactly one brand, the home shows that brand's page instead of the list;
        // tv_describe exists only once that page is shown.
        keeper().put("brands", new JSONArray().put(3));
        signedIn("13800138000");
        final MainActivity3 home = open(MainActivity3.class);
        waitFor(() -> home.getWindow().getDecorView().findViewById(R.id.tv_describe) != null);
        assertEquals("高山云雾好茶", ((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_describe)).getText().toString());
    }

    @Test
    public void rowLabelsSortAndPullRefreshReloads() throws Exception {
        keeper().put("brands", new JSONArray().put(1).put(2).put(3));
        // Three brands plus header and footer make five rows.
        final MainActivity3 home = home(5);
        ListView list = (ListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show);
        // Position 3 is the third brand, id 3. Its up label swaps it with the brand above, so the
        // record becomes [1,3,2] and the second intro becomes brand 3's.
        list.getAdapter().getView(3, null, list).findViewById(R.id.item_brand_zoom_shang).performClick();
        waitFor(() -> brandTexts(home).get(1).equals("高山云雾好茶"));
        assertEquals("[1,3,2]", keeper().getJSONArray("brands").toString());
        list = (ListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show);
        // Position 2 now holds brand 3; its down label moves it back, restoring [1,2,3].
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_brand_zoom_xia).performClick();
        waitFor(() -> "[1,2,3]".equals(keeper().getJSONArray("brands").toString()));
        // pull to refresh picks up a brand opened elsewhere
        keeper().getJSONArray("brands").put(4);
        // The new brand is added to both the shopkeeper's id list and the server's brand table,
        // and the refreshed list must then show four intros.
        server.data.getJSONArray("brands").put(new JSONObject("{brandId:4,brandName:'新品牌',logo:'',intro:'新的品牌',topImg:''}"));
        final XListView xlist = (XListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show);
        pull(xlist);
        waitFor(() -> brandTexts(home).size() == 4);
        // a pull after every brand is gone empties the shown list
        keeper().put("brands", new JSONArray());
        final XListView shown = (XListView) home.getWindow().getDecorView().findViewById(R.id.Main_brand_show);
        pull(shown);
        waitFor(() -> brandTexts(home).isEmpty());
        shown.requestLayout();
        idle();
        // a pull once the server has forgotten the session opens login
        server.reset();
        // With the session forgotten, the refresh's reply must lead to the login screen.
        pull(shown);
        assertEquals("LoginActivity", startedOnReply(home));
    }

    private static void pull(XListView xlist) {
        // A synthetic drag: down at y 10, a move to y 200, then up, 10 ms apart. All three share
        // the same down time, so the list treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        xlist.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        xlist.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        xlist.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    @Test
    public void userCentreTilesOpenTheirScreens() throws Exception {
        MainActivity3 home = home();
        // tiles and screens are parallel arrays: tile i must open screen i, so both must keep the
        // same length and order.
        int[] tiles = { R.id.main_page_qianbao, R.id.main_page_dingdan, R.id.main_page_xiaohuoban, R.id.main_page_paihangbang,
                R.id.main_page_youbishangcheng, R.id.main_page_tuiguang, R.id.main_page_mynew, R.id.main_page_fupingqianyan,
                R.id.main_setting, R.id.main_page_headImg };
        String[] screens = { "IncomeActivityTwo", "OrderSearchActivity", "ClassRoomGrade", "PaiHangbangActivity", "YunbiMarketActivity",
                "BrandsCodeActivity", "MyNewsActivity", "WebViewShowActivity", "SettingActivity", "SelfActivity" };
        for (int i = 0; i < tiles.length; i++) {
            // Each tile's started screen is checked before the next click, compared by simple
            // class name.
            home.getWindow().getDecorView().findViewById(tiles[i]).performClick();
            assertEquals(screens[i], started(home));
        }
    }

    @Test
    public void brandCircleOpensAShopForANewBrand() throws Exception {
        signedIn("13800138000");
        final Brand_Zoom zoom = open(Brand_Zoom.class);
        final ListView list = (ListView) zoom.findViewById(R.id.brand_show);
        // Three rows here, one per brand, with no header or footer.
        waitFor(() -> list.getCount() == 3);
        assertEquals(List.of("精选农产品，产地直供", "大山深处的土特产", "高山云雾好茶"), brandTexts(zoom));
        // the mark only on the brand without a shop
        for (int i = 0; i < 3; i++) {
            // Only position 2, the brand the shopkeeper has no shop for, shows brand_bg.
            assertEquals(i == 2 ? android.view.View.VISIBLE : android.view.View.INVISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.brand_bg).getVisibility());
        }
        // a row label no longer throws
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_brand_zoom_shang).performClick();
        // Clicking that brand offers a dialog. Confirming opens the shop, shows 开店成功, hides the
        // mark and appends id 3 to the record.
        shadowOf(list).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite_btn_ok).performClick();
        waitFor(() -> "开店成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter().getView(2, null, list).findViewById(R.id.brand_bg).getVisibility() == android.view.View.INVISIBLE);
        assertEquals("[1,2,3]", keeper().getJSONArray("brands").toString());
    }

    /** The media store: a picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before a query; every query returns it as the single _data row, whatever URI
         * is asked.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // _data is the column the media store uses for a file path.
            MatrixCursor c = new MatrixCursor(new String[] { "_data" });
            c.addRow(new Object[] { path });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static ProtocolActivity shopPage(int type) throws Exception {
        Bundle b = new Bundle();
        // type chooses the page the activity loads, and id and title name the brand.
        // Application.cntBrandID is also set to 1 so it agrees with the id extra.
        b.putInt("type", type);
        b.putInt("id", 1);
        b.putString("title", "众福优选");
        Application.cntBrandID = 1;
        return open(new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtras(b));
    }

    @Test
    public void shopPageLoadsItsUrlAndUploadsAPickedImage() throws Exception {
        signedIn("13800138000");
        ProtocolActivity intro = shopPage(3);
        // type 3 loads the brand intro page.
        assertTrue(shadowOf((WebView) intro.findViewById(R.id.web_protocol)).getLastLoadedUrl().startsWith(HttpUtil.BASE_URL + "m/dist/brand.html?&brandId=1"));
        final ProtocolActivity page = shopPage(2);
        WebView web = (WebView) page.findViewById(R.id.web_protocol);
        // type 2 loads the shop index with the token and the #cduapp fragment.
        assertEquals(HttpUtil.BASE_URL + "m/dist/index.html?brandId=1&token=" + Application.TOKEN + "#cduapp", shadowOf(web).getLastLoadedUrl());
        // the page's android.showToast() opens the picker
        new JavaScriptinterface(page).showToast();
        // showToast starts an ACTION_PICK for a result, whose reply the test delivers below.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 2400x1600 source, larger than the 480x800 bound checked at the end.
        Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        Gallery.path = picked.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> server.uploads.size() == 1);
        // After the upload, the result is handed back to the page by loading a
        // javascript:java_call( URL.
        waitFor(() -> shadowOf((WebView) page.findViewById(R.id.web_protocol)).getLastLoadedUrl().startsWith("javascript:java_call("));
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(server.uploads.get("upload0.jpg"), 0, server.uploads.get("upload0.jpg").length);
        // The uploaded JPEG is scaled down so it fits within 480 by 800.
        assertTrue(saved.getWidth() <= 480 && saved.getHeight() <= 800);
    }

    @Test
    public void shopPageSharesAndOpensThePhotoPostAndQrScreens() throws Exception {
        signedIn("13800138000");
        final ProtocolActivity page = shopPage(2);
        WebView web = (WebView) page.findViewById(R.id.web_protocol);
        // Robolectric's WebView loads nothing, so the finished-page callback is fired by hand
        // before the buttons are used.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // share: the page answers Share() through alert(), and that reply is shared
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(page, R.id.btn_fenxiangtwo);
        // The button only asks the page; no dialog appears until the page replies.
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The reply arrives as an alert message holding JSON with title, desc and img. The
        // JsResult is given a receiver that ignores the answer.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "{\"title\":\"张店主的优选小店\",\"desc\":\"好货\",\"img\":\"\"}",
                new android.webkit.JsResult(r -> { }));
        android.app.Dialog shared = ShadowDialog.getLatestDialog();
        assertTrue(shared != before && shared.isShowing());
        shared.dismiss();
        click(page, R.id.Button_shaidan);
        assertEquals(MainActivityphoto.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Opening the photo post is counted on the server under clicks.shai.
        waitFor(() -> keeper().optJSONObject("clicks") != null && keeper().getJSONObject("clicks").optInt("shai") == 1);
        click(page, R.id.btn_more);
        // btn_more shows a PopupWindow, so its items are looked up in its content view.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.iv_dianmianerweima).performClick();
        assertEquals("Save_CodeActivity", started(page));
        menu.getContentView().findViewById(R.id.iv_yaoqingkaidian).performClick();
        idle();
        // OnekeyShare: pick WeChat; the completed share is reported
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        // The completed share is counted under clicks.share.
        waitFor(() -> keeper().getJSONObject("clicks").optInt("share") == 1);
    }

    @Test
    public void photoPostUploadsThePickedImages() throws Exception {
        signedIn("13800138000");
        ProtocolActivity page = shopPage(2);
        click(page, R.id.Button_shaidan);
        final MainActivityphoto post = next(page);
        android.widget.GridView grid = (android.widget.GridView) post.findViewById(R.id.noScrollgridview);
        // Position 0 is the cell that starts the picker.
        shadowOf(grid).performItemClick(0);
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        // A file URI is used here, so no content provider has to be registered.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // One picked image makes the grid two cells long.
        assertEquals(2, grid.getAdapter().getCount());
        click(post, R.id.activity_selectimg_send);
        // Sending finishes the screen, after which the server must hold exactly one upload.
        waitFor(() -> post.isFinishing());
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void shopMenuShowsTheShopAndOpensItsPages() throws Exception {
        signedIn("13800138000");
        Application.cntBrandID = 1;
        Application.brand_name = "众福优选";
        final ShopMenuActivity menu = open(ShopMenuActivity.class);
        // The shop notice from the server appears in a tips dialog once it has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("本周六起全场包邮", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips_content)).getText().toString());
        assertEquals("众福优选", ((TextView) menu.findViewById(R.id.txt_head_title)).getText().toString());
        click(menu, R.id.rel_share);
        Intent share = shadowOf(menu).getNextStartedActivity();
        // Share opens the shop page with type 2 and the intro opens it with type 3, the same types
        // that shopPage uses.
        assertEquals(2, share.getIntExtra("type", 0));
        click(menu, R.id.rel_introduction);
        assertEquals(3, shadowOf(menu).getNextStartedActivity().getIntExtra("type", 0));
        click(menu, R.id.rel_saveShop);
        assertEquals("Save_CodeActivity", started(menu));
        click(menu, R.id.rel_shop_setting);
        assertEquals("ShopSettingActivityTwo", started(menu));
        click(menu, R.id.tab_user);
        assertEquals("UserActivity", started(menu));
        // ShopMainActivity offers the same shop-page and QR entries.
        final ShopMainActivity main = open(ShopMainActivity.class);
        click(main, R.id.shop_menu_openshop);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        click(main, R.id.shop_menu_code);
        assertEquals("Save_CodeActivity", started(main));
    }

    @Test
    public void shopSettingsAreSavedAndLoadedAgain() throws Exception {
        signedIn("13800138000");
        final ShopSettingActivity brands = open(ShopSettingActivity.class);
        final android.widget.GridView grid = (android.widget.GridView) brands.findViewById(R.id.setting_shop_girdView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Choosing the second brand sets Application.cntBrandID to 2 before the settings screen
        // opens.
        shadowOf(grid).performItemClick(1);
        assertEquals(2, Application.cntBrandID);
        final ShopSettingActivityTwo settings = next(brands);
        waitFor(() -> "张店主的山货铺".equals(((TextView) settings.findViewById(R.id.edt_shop_name)).getText().toString()));
        // The & checks that the name survives the request; it is read back from the record under
        // shops.2.
        type(settings, R.id.edt_shop_name, "山货 & 特产");
        type(settings, R.id.edt_shop_content, "当季山货");
        ((ToggleButton) settings.findViewById(R.id.shop_setting_toggleButton)).setChecked(true);
        click(settings, R.id.txt_save);
        waitFor(() -> "山货 & 特产".equals(keeper().getJSONObject("shops").getJSONObject("2").getString("myShopName")));
        final ShopSettingActivityTwo again = open(ShopSettingActivityTwo.class);
        waitFor(() -> "当季山货".equals(((TextView) again.findViewById(R.id.edt_shop_content)).getText().toString()));
        assertTrue(((ToggleButton) again.findViewById(R.id.shop_setting_toggleButton)).isChecked());
        // a save the server refuses says why, and not that it was saved
        ShadowToast.reset();
        // An empty name is refused: the server's reason is shown, and 保存成功 is not.
        type(again, R.id.edt_shop_name, "");
        click(again, R.id.txt_save);
        waitFor(() -> "店铺名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowToast.showedToast("保存成功"));
        // settingShopAcitivity shows a sample row named sampleuser, which opens the settings
        // screen.
        com.solrirel.jupinapp.activity.settingShopAcitivity sample = open(com.solrirel.jupinapp.activity.settingShopAcitivity.class);
        android.widget.GridView sampleGrid = (android.widget.GridView) sample.findViewById(R.id.setting_shop_girdView);
        assertEquals("sampleuser", ((TextView) sampleGrid.getAdapter().getView(0, null, sampleGrid).findViewById(R.id.item_setting_shop_name)).getText().toString());
        shadowOf(sampleGrid).performItemClick(0);
        assertEquals("ShopSettingActivityTwo", started(sample));
        server.reset(); // the server forgets the session
        final ShopSettingActivityTwo expired = open(ShopSettingActivityTwo.class);
        assertEquals("LoginActivity", startedOnReply(expired));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesToLogin() throws Exception {
        // Tokens the server never issued behave like a forgotten session: the screen opens login
        // and finishes itself.
        Application.TOKEN = "expired";
        Application.sessionId = "expired";
        final Brand_Zoom zoom = open(Brand_Zoom.class);
        assertEquals("LoginActivity", startedOnReply(zoom));
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void qrScreensShowSaveAndShare() throws Exception {
        // QR images are saved to external storage, so it is marked mounted first.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        signedIn("13800138000");
        Application.cntBrandID = 1;
        final Save_CodeActivity code = open(Save_CodeActivity.class);
        waitFor(() -> "张店主的优选小店".equals(((TextView) code.findViewById(R.id.save_code_name)).getText().toString()));
        click(code, R.id.Sava_code);
        // The shop QR is written before the click returns, under SolrirelApp, with the shop name
        // as the file name.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "SolrirelApp/张店主的优选小店.jpg").length() > 0);
        final BrandsCodeActivity brand = open(BrandsCodeActivity.class);
        waitFor(() -> "张店主".equals(((TextView) brand.findViewById(R.id.save_code_name)).getText().toString()));
        click(brand, R.id.Sava_code);
        // The brand QR file is named after the brand and appears later, hence the wait.
        waitFor(() -> new File(android.os.Environment.getExternalStorageDirectory(), "SolrirelApp/众福优选.jpg").length() > 0);
        click(brand, R.id.Share_code);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> keeper().optJSONObject("clicks") != null && keeper().getJSONObject("clicks").optInt("share") == 1);
        // no storage: both screens say the save failed
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        click(code, R.id.Sava_code);
        assertEquals("二维码保存失败", ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees the brand screen's own toast, not the one left by the shop
        // screen.
        ShadowToast.reset();
        click(brand, R.id.Sava_code);
        assertEquals("二维码保存失败", ShadowToast.getTextOfLatestToast());
        server.reset(); // the server forgets the session
        final Save_CodeActivity expired = open(Save_CodeActivity.class);
        assertEquals("LoginActivity", startedOnReply(expired));
    }

    @Test
    public void shopApiGetsTheShopMenuOrReportsTheFailure() throws Exception {
        signedIn("13800138000");
        // ShopApi's application class keeps its own session id, so the signed-in one is copied
        // into it.
        BaseApplication.saveSessionId(Application.sessionId);
        // One-element arrays let the anonymous callback write results that the test can read; -1
        // in code means no reply yet.
        final JSONObject[] got = new JSONObject[1];
        final int[] code = { -1 };
        IApiCallBack callBack = new IApiCallBack() {
            @Override
            public void onGetResult(String url, JSONObject result, int errorCode) {
                got[0] = result;
                code[0] = errorCode;
            }

            @Override
            public void onFailureResult(String url, String body, Throwable error) {
            }
        };
        // Expected to report errorCode 0 with the shop menu under content.
        ShopApi.getShopMenu("1", "android", "1", Application.TOKEN, "1", callBack);
        waitFor(() -> code[0] != -1);
        assertEquals(0, code[0]);
        assertEquals("张店主的优选小店", got[0].getJSONObject("content").getString("myShopName"));
        code[0] = -1;
        // Pointing BASE_URL at an address expected to be unreachable makes the same call report
        // errorCode 1 through onGetResult. onFailureResult records nothing, so a failure routed
        // there would leave code at -1 and the wait would time out.
        HttpUtil.BASE_URL = "http://127.0.0.1:9/";
        ShopApi.getShopMenu("1", "android", "1", Application.TOKEN, "1", callBack);
        waitFor(() -> code[0] != -1);
        assertEquals(1, code[0]);
    }
}
