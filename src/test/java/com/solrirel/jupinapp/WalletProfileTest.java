/*
 * Drives the wallet, payout account, settings menu, coin mall, profile, mobile change and settings
 * screens against AppTest's server object. Each test signs in by phone number, opens a screen,
 * clicks or types, and then checks both the screen and the server's records. Replies arrive
 * asynchronously, so most checks poll with waitFor; the ones asserted at once are those decided
 * before any request. Several steps steer the server between clicks by changing its data directly,
 * such as a shopkeeper's income or coinMallState.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.AboutActivity;
import com.solrirel.jupinapp.activity.AboutUsActivity;
import com.solrirel.jupinapp.activity.IncomeActivity;
import com.solrirel.jupinapp.activity.IncomeActivityThree;
import com.solrirel.jupinapp.activity.IncomeActivityTwo;
import com.solrirel.jupinapp.activity.ModifyAccountActivity;
import com.solrirel.jupinapp.activity.ProtocolActivity;
import com.solrirel.jupinapp.activity.ReplaceMobileActivity;
import com.solrirel.jupinapp.activity.SelfActivity;
import com.solrirel.jupinapp.activity.SettingActivity;
import com.solrirel.jupinapp.activity.SettingMenuActivity;
import com.solrirel.jupinapp.activity.YouBiAboutActivity;
import com.solrirel.jupinapp.activity.YunbiMarketActivity;
import com.solrirel.jupinapp.activity.YunbiMarketActivity2;
import com.solrirel.jupinapp.activity.YunbiMarketActivity3;
import com.solrirel.jupinapp.activity.YunbiMarketActivityTest;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WalletProfileTest extends AppTest {

    /**
     * Throws if the id is absent or not a TextView, so a wrong layout fails at the lookup rather
     * than at the comparison.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks the record up on each call. The object returned is the one the server answers from, so
     * put() on it, as in the withdrawal test, changes later replies.
     */
    private static JSONObject keeper() throws Exception {
        return server.keeperBy("id", 1);
    }

    @Test
    public void withdrawalLowersTheIncomeAndShowsInTheHistory() throws Exception {
        signedIn("13800138000");
        final IncomeActivityTwo wallet = open(IncomeActivityTwo.class);
        // Available income of 120.5 and a total of 170.5 are the server's figures for this
        // shopkeeper before any withdrawal.
        waitFor(() -> "120.5".equals(text(wallet, R.id.text_income_count)));
        assertEquals("170.5", text(wallet, R.id.totalIncome));
        click(wallet, R.id.btn_withdrawals);
        // A withdrawal takes the whole available income, so the count falls to 0.0; the second
        // click finds nothing left and is refused with a toast.
        waitFor(() -> "0.0".equals(text(wallet, R.id.text_income_count)));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        click(wallet, R.id.btn_withdrawals);
        waitFor(() -> "没有可提现收入".equals(ShadowToast.getTextOfLatestToast()));
        click(wallet, R.id.relativeLayout1);
        final IncomeActivityThree history = next(wallet);
        final ListView list = (ListView) history.findViewById(R.id.listview_income);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView is called straight on the adapter, so rows are read without the list being laid
        // out; amounts here carry two decimals, unlike the wallet's 120.5.
        assertEquals("120.50", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_income)).getText().toString());
        assertEquals("申请中", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_state)).getText().toString());
        // new income withdrawn too: the total stays in cents
        keeper().getJSONObject("income").put("currentIncome", 16.17);
        click(wallet, R.id.btn_withdrawals);
        waitFor(() -> "186.67".equals(text(wallet, R.id.totalIncome)));
        // a shopkeeper without a payout account is refused and keeps the income
        signedIn("13600136000");
        final IncomeActivityTwo his = open(IncomeActivityTwo.class);
        waitFor(() -> "30.0".equals(text(his, R.id.text_income_count)));
        click(his, R.id.btn_withdrawals);
        waitFor(() -> "请先设置提现账户".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is checked on the server too: that record's available income is unchanged.
        assertEquals(30.0, server.keeperBy("id", 3).getJSONObject("income").getDouble("currentIncome"), 0);
    }

    @Test
    public void payoutAccountIsShownAndChanged() throws Exception {
        signedIn("13800138000");
        IncomeActivityTwo wallet = open(IncomeActivityTwo.class);
        click(wallet, R.id.income_1_setting);
        final ModifyAccountActivity account = next(wallet);
        // The account field is filled from the server's record after the screen opens, hence the
        // poll.
        waitFor(() -> "zhang@example.com".equals(text(account, R.id.edt_account)));
        type(account, R.id.edt_account, "13800138000");
        type(account, R.id.edt_name, "张 小三");
        click(account, R.id.txt_submit);
        // Submitting only asks for confirmation; nothing is sent until the dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_btn_ok).performClick();
        waitFor(() -> "张 小三".equals(keeper().getJSONObject("account").getString("alipay_name")));
        // A fresh editor must show the changed account, read back from the server.
        final ModifyAccountActivity again = open(ModifyAccountActivity.class);
        waitFor(() -> "13800138000".equals(text(again, R.id.edt_account)));
        // a name the server refuses: its message, and the screen stays
        type(again, R.id.edt_name, "  ");
        click(again, R.id.txt_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_btn_ok).performClick();
        waitFor(() -> "账户和姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the editor open, so the user can correct the entry.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void olderIncomeScreenFromTheConfigCentre() throws Exception {
        signedIn("13800138000");
        SettingMenuActivity menu = open(SettingMenuActivity.class);
        click(menu, R.id.rel_income);
        final IncomeActivity income = next(menu);
        final ListView list = (ListView) income.findViewById(R.id.listview_income);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(income, R.id.btn_withdrawals);
        // The only trace of this withdrawal that is checked is the server's withdrawals list
        // reaching two entries.
        waitFor(() -> keeper().getJSONArray("withdrawals").length() == 2);
        // The menu is still alive after the income screen opened, so its other rows can be
        // clicked; started() names the screen each row opened.
        click(menu, R.id.rel_midify_pwd);
        assertEquals("ModifyPwdActivity", started(menu));
        click(menu, R.id.rela_txtSelf);
        assertEquals("SelfActivity", started(menu));
    }

    @Test
    public void coinMallBannerDetailAndExchange() throws Exception {
        signedIn("13800138000");
        final YunbiMarketActivity mall = open(YunbiMarketActivity.class);
        final ListView goods = (ListView) mall.findViewById(R.id.yunbi_market_listview);
        // Four rows include the banner header at position 0, so the first goods item is position
        // 1, which the item clicks below rely on.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
        // The 500 coins here are later compared with the 100 left after the exchange.
        assertEquals("500", text(mall, R.id.gold_number));
        // name, coins and price beside each picture, on the screen
        assertTrue(texts(goods).containsAll(List.of("保温杯", "200", "59", "环保购物袋")));
        ViewPager banner = (ViewPager) mall.findViewById(R.id.yunbi_market_viewpager);
        banner.setCurrentItem(1);
        idle();
        // The test opens ProtocolActivity itself with the type-4 extra and checks which page that
        // type loads.
        android.os.Bundle rulesPage = new android.os.Bundle();
        rulesPage.putInt("type", 4);
        ProtocolActivity expect = open(new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtras(rulesPage));
        assertEquals(HttpUtil.BASE_URL + "m/dist/expect.html#cduapp", shadowOf((WebView) expect.findViewById(R.id.web_protocol)).getLastLoadedUrl());
        // The rules link opens a page at a fixed address, not one built on HttpUtil.BASE_URL like
        // the protocol page.
        click(mall, R.id.yunbi1_rule);
        YouBiAboutActivity rules = next(mall);
        assertEquals("http://wx.shop.example/PolyProducts2.0/m/dist/j-expect.html",
                shadowOf((WebView) rules.findViewById(R.id.web_youbi)).getLastLoadedUrl());
        shadowOf(goods).performItemClick(0); // the banner header opens nothing
        assertNull(started(mall));
        // Position 1 is the first goods item, whose name the detail title must show.
        shadowOf(goods).performItemClick(1);
        final YunbiMarketActivity2 detail = next(mall);
        waitFor(() -> "保温杯".equals(text(detail, R.id.yunbi_market2_text)));
        click(detail, R.id.Market2_text2);
        // The detail's web page is loaded only after this tab is clicked, and it carries goods id
        // 1.
        waitFor(() -> String.valueOf(shadowOf((WebView) detail.findViewById(R.id.yunbi_market2_webview)).getLastLoadedUrl()).contains("goods.html?id=1"));
        click(detail, R.id.exchange_yunbiMarket);
        final YunbiMarketActivity3 confirm = next(detail);
        // Two taps on add set the quantity whose cost and stock change are checked below.
        click(confirm, R.id.yunbi_market3_add);
        click(confirm, R.id.yunbi_market3_add);
        choosePlace(confirm, R.id.yunbi_address_1, "广东省");
        choosePlace(confirm, R.id.yunbi_address_2, "深圳市");
        choosePlace(confirm, R.id.yunbi_address_3, "南山区");
        type(confirm, R.id.yunbi_market3_cusname, "张 三");
        type(confirm, R.id.yunbi_market3_phone, "13800138000");
        type(confirm, R.id.yunbi_address_4, "科技园 1号");
        click(confirm, R.id.pay_yunbiMarket);
        // A successful exchange finishes the confirm screen, which is the signal polled for.
        waitFor(() -> confirm.isFinishing());
        // Coins fall from 500 to 100, and the goods stock ends at 8; both are read back from the
        // server.
        assertEquals(100, keeper().getInt("coins"));
        JSONObject exchange = server.data.getJSONArray("exchanges").getJSONObject(0);
        // The server stores the three picked places and the street joined with '|'.
        assertEquals("广东省|深圳市|南山区|科技园 1号", exchange.getString("address"));
        assertEquals("http://api.example/PolyProducts2.0/img/cup.png", exchange.getString("image"));
        assertEquals(8, server.data.getJSONArray("coinGoods").getJSONObject(0).getInt("sum"));
    }


    @Test
    public void anExchangeBeyondTheCoinsIsRefused() throws Exception {
        signedIn("13800138000");
        // The extras take the place of those the detail screen hands over; an integral of 800
        // against a shopkerIntegral of "500", passed as a string, exceeds the coins even for one
        // item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunbiMarketActivity3.class)
                .putExtra("commodityName", "有机茶叶礼盒").putExtra("integral", 800).putExtra("images", new String[] { "x" })
                .putExtra("number", "CY-003").putExtra("pid", 3).putExtra("price", 168).putExtra("sum", 5).putExtra("shopkerIntegral", "500");
        YunbiMarketActivity3 confirm = open(intent);
        click(confirm, R.id.yunbi_market3_add);
        click(confirm, R.id.pay_yunbiMarket);
        // Asserted without waitFor, because the refusal happens on the device before any request;
        // no exchange reaches the server.
        assertEquals("友币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data.getJSONArray("exchanges").length());
    }

    @Test
    public void theWebMallVariantShowsTheCoins() throws Exception {
        signedIn("13800138000");
        final YunbiMarketActivityTest web = open(YunbiMarketActivityTest.class);
        // This variant also shows the coin balance from the server.
        waitFor(() -> "500".equals(text(web, R.id.test_gold_number)));
        // the coin mall answers with its web layout when the server says state 0
        server.data.put("coinMallState", 0);
        final YunbiMarketActivity mall = open(YunbiMarketActivity.class);
        waitFor(() -> mall.findViewById(R.id.yunbi_marker_web).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.INVISIBLE, mall.findViewById(R.id.yunbi_marker_show).getVisibility());
        // The web page's address ends with the balance, 500.
        assertTrue(shadowOf((WebView) mall.findViewById(R.id.web_youbishangcheng)).getLastLoadedUrl().endsWith("500"));
        // a goods id the server doesn't know: exchanging waits for a detail that never comes
        YunbiMarketActivity2 unknown = open(new Intent(RuntimeEnvironment.getApplication(), YunbiMarketActivity2.class).putExtra("id", 99));
        click(unknown, R.id.exchange_yunbiMarket);
        assertNull(started(unknown));
        server.reset(); // the server forgets the session
        final YunbiMarketActivityTest expired = open(YunbiMarketActivityTest.class);
        // With the session gone, the reply sends the user to LoginActivity.
        assertEquals("LoginActivity", startedOnReply(expired));
    }

    @Test
    public void profileNameRegionAvatarAndWechat() throws Exception {
        signedIn("13800138000");
        final SelfActivity self = open(SelfActivity.class);
        // Name and phone come from the profile reply, so the name is polled first.
        waitFor(() -> "张店主".equals(text(self, R.id.txt_name)));
        assertEquals("13800138000", text(self, R.id.txt_phone));
        // name, through the editor dialog, and region
        click(self, R.id.linearyouto);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.et_editor)).setText("张 大店主");
        // The new name reaches the server together with the region when txt_save is pressed, as
        // the checks below show.
        editor.findViewById(R.id.tv_complete).performClick();
        type(self, R.id.selftxt_province, "浙江省");
        type(self, R.id.selftxt_city, "杭州市");
        click(self, R.id.txt_save);
        waitFor(() -> "浙江省|杭州市".equals(keeper().getString("address")));
        assertEquals("张 大店主", keeper().getString("name"));
        // a new avatar: picked, cropped, saved, uploaded and recorded
        click(self, R.id.cimg_icon);
        // The camera_photo button starts a pick for result, answered here with an image Uri; the
        // app then asks for a crop, answered with a 100 by 100 bitmap in the "data" extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_photo).performClick();
        Intent pick = shadowOf(self).getNextStartedActivityForResult().intent;
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(self).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(self).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The cropped bitmap ends up as the record's headImg once the upload has been recorded.
        waitFor(() -> keeper().getString("headImg").endsWith("upload0.jpg"));
        // a picture the server refuses is reported as failed only
        ShadowToast.reset();
        // Sends an empty temporary file straight through UploadFileAsyncTask to the upload action.
        self.new UploadFileAsyncTask().execute(java.io.File.createTempFile("empty", ".jpg").getPath(), HttpUtil.BASE_URL + "action/upload_upload");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowToast.showedToast("上传成功"));
        // WeChat: bound, unbound, bound again through the ShareSDK stand-in
        click(self, R.id.self_toggleButton);
        waitFor(() -> !keeper().has("wechat")
                && shadowOf(self.findViewById(R.id.self_toggleButton).getBackground()).getCreatedFromResId() == R.drawable.toggle_checkoff);
        click(self, R.id.self_toggleButton);
        waitFor(() -> "wx-union-0001".equals(keeper().optString("wechat")));
        click(self, R.id.self_replace);
        // started() is read right after each click, so each row's screen is checked before the
        // next click.
        assertEquals("ReplaceMobileActivity", started(self));
        click(self, R.id.self_modified_password);
        assertEquals("ModifyPwdActivity", started(self));
    }

    @Test
    public void aProfileWithoutNameOrCityStillShowsItsAvatar() throws Exception {
        signedIn("13500135000");
        server.keeperBy("id", 4).put("name", "");
        final SelfActivity self = open(SelfActivity.class);
        // the avatar replaces the layout's placeholder
        waitFor(() -> shadowOf(((android.widget.ImageView) self.findViewById(R.id.cimg_icon)).getDrawable()).getCreatedFromResId() != R.drawable.white_head_normal);
        assertEquals("", text(self, R.id.txt_name));
        type(self, R.id.selftxt_province, "浙江省");
        type(self, R.id.selftxt_city, "杭州市");
        click(self, R.id.txt_save);
        // Saving with an empty name is refused with a toast, and the record keeps the empty name.
        waitFor(() -> "保存信息失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.keeperBy("id", 4).getString("name"));
    }

    @Test
    public void replacedMobileLogsIn() throws Exception {
        signedIn("13800138000");
        final ReplaceMobileActivity replace = open(ReplaceMobileActivity.class);
        type(replace, R.id.replace_mobile, "13700001111");
        click(replace, R.id.replace_again);
        // The server logs each SMS it sends; waiting on that log makes sure a code exists before
        // smsCode reads it.
        waitFor(() -> server.log.toString().contains("SMS to 13700001111"));
        type(replace, R.id.replace_edt_code, smsCode("13700001111"));
        click(replace, R.id.btn_replace);
        // A showing dialog is the screen's only sign of success; the server logins below prove
        // that the number really changed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the same password, login by the new number succeeds with rs 200 and login by the
        // old one fails with rs 400.
        assertEquals("200", get("api/app/appShopkerAction_login?token=&mobile=13700001111&password=e14fcd72fc01736928c70c08a0328de5").getString("rs"));
        assertEquals("400", get("api/app/appShopkerAction_login?token=&mobile=13800138000&password=e14fcd72fc01736928c70c08a0328de5").getString("rs"));
    }

    @Test
    public void settingsLogOutClearDataAndOpenTheirPages() throws Exception {
        signedIn("13800138000");
        final SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.setting_AboutUs);
        final AboutUsActivity about = next(settings);
        waitFor(() -> String.valueOf(shadowOf((WebView) about.findViewById(R.id.wv_aboutus)).getLastLoadedUrl()).contains("brand.html?brandId=1"));
        click(settings, R.id.setting_feedBack);
        AboutActivity feedback = next(settings);
        assertEquals(HttpUtil.BASE_URL + "m/dist/feedback.html", shadowOf((WebView) feedback.findViewById(R.id.web_protocol)).getLastLoadedUrl());
        click(settings, R.id.setting_CheckUpdate);
        // The update check answers at once, without polling.
        assertEquals("当前已是最新版本", text(settings, R.id.setting_VerMsg));
        click(settings, R.id.btn_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_sure).performClick();
        // idle() lets the logout finish on the main looper before the checks for the login screen
        // and the removed token.
        idle();
        assertEquals("LoginActivity", started(settings));
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("TOkenAndSessionid", 0).getString("Token", null));
        // A saved phone gives clear-data something to remove, so the emptiness check below means
        // something.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("phone", "13800138000").commit();
        click(settings, R.id.setting_ClearData);
        assertEquals("数据清除完成", ShadowToast.getTextOfLatestToast());
        // Clearing empties the whole "login" preferences file, not just the phone key.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getAll().isEmpty());
    }
}
