/*
 * Drives sign-in, registration, password reset and change, the upgrade prompt and wechat sign-in
 * through the real screens. Each test checks both what a screen shows or starts and what the
 * server then holds. Each test opens its first screen, types and clicks, then waits for the
 * toasts, dialogs or started screens that server replies cause.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.BindMobileActivity;
import com.solrirel.jupinapp.activity.ForgetActivity;
import com.solrirel.jupinapp.activity.LoginActivity;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.activity.ModifyPwdActivity;
import com.solrirel.jupinapp.activity.ProtocolActivity;
import com.solrirel.jupinapp.activity.RegisterActivity;
import com.solrirel.jupinapp.activity.RegisterResultActivity;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.jupinapp.util.Md5Util;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Asks the server directly, outside the app, and returns only rs; the password goes out as
     * Md5Util hex, so a test can tell which password the server now holds by a 200 or a 400.
     */
    private static String serverLogin(String mobile, String password) throws Exception {
        return get("api/app/appShopkerAction_login?brandId=1&os=android&ver=1&token=&mobile=" + mobile + "&password=" + Md5Util.getMD5Str(password))
                .getString("rs");
    }

    /**
     * String.valueOf turns a missing toast into "null", so polling before any toast doesn't throw;
     * contains allows extra text around the message.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    @Test
    public void loginSavesTheSessionAndOpensHome() throws Exception {
        // The login helper drives the login screen; the saved token and session must then match
        // the statics the app set, and the mobile must be kept in the login preferences.
        assertNotNull(login("13800138000", "123456"));
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("TOkenAndSessionid", 0);
        assertEquals(Application.TOKEN, saved.getString("Token", null));
        assertEquals(Application.sessionId, saved.getString("sessionId", null));
        assertEquals("13800138000", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("phone", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        // The refusal toast is checked right after the click, with no wait for any server reply.
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone, "13800138000");
        type(login, R.id.edt_pwd, "654321");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // The server's own wrong-password text is shown, and no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void startRequestSavesTheSplashAndPromptsForANewerVersion() throws Exception {
        // Setting the server's version one above Application.VER makes the reply the login screen
        // gets on opening report a newer build.
        server.data.getJSONObject("update").put("appUpgradeversion", Application.VER + 1);
        open(LoginActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("新版本更新", ((TextView) prompt.findViewById(R.id.txt_tips_title)).getText().toString());
        assertEquals("1、修复已知问题", ((TextView) prompt.findViewById(R.id.txt_tips_content)).getText().toString());
        // The same reply's splash image URL is saved in the time_range preferences, and the image
        // file is written under SAVE_PATH, which freshState sets for each test.
        assertEquals(server.data.getJSONObject("splash").getString("imgUrl"),
                RuntimeEnvironment.getApplication().getSharedPreferences("time_range", 0).getString("img_url", null));
        waitFor(() -> new java.io.File(Application.SAVE_PATH, "splash.png").length() > 0);
    }

    @Test
    public void upgradeTimeLaterThanNowShowsNoPrompt() throws Exception {
        // Now plus 86400000 ms, or 24 hours, in yyyy-MM-dd HH:mm:ss, so the newer version is not
        // yet due.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        server.data.getJSONObject("update").put("appUpgradeversion", Application.VER + 1).put("upgradetime", tomorrow);
        open(LoginActivity.class);
        // With no dialog to wait for, a fixed 500 ms followed by idle lets the reply arrive before
        // asserting that nothing was shown.
        Thread.sleep(500);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensHome() throws Exception {
        final RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.edt_phone, "13700137000");
        click(reg, R.id.btn_again);
        waitForToast("发送成功");
        // Types a code that is sure to be wrong: if the last code sent was 000000 it types 111111,
        // otherwise 000000.
        type(reg, R.id.edt_code, "000000".equals(smsCode("13700137000")) ? "111111" : "000000");
        type(reg, R.id.edt_pwd, "abc123");
        click(reg, R.id.btn_register);
        waitForToast("验证码错误");
        // After the refusal a fresh code is requested; smsCode reads the newest log line, so it
        // gets this one.
        click(reg, R.id.btn_again);
        waitForToast("发送成功");
        type(reg, R.id.edt_code, smsCode("13700137000"));
        click(reg, R.id.btn_register);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the success dialog leads to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(nextOnReply(reg) instanceof MainActivity3);
        // The new account now signs in on the server with the chosen password.
        assertEquals("200", serverLogin("13700137000", "abc123"));
    }

    @Test
    public void registrationTermsAndResultPages() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class);
        click(reg, R.id.txt_protocol);
        ProtocolActivity terms = next(reg);
        // The terms screen loads the protocol page from BASE_URL in its web view.
        assertEquals(HttpUtil.BASE_URL + "m/dist/protocol.html#cduapp", shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_protocol)).getLastLoadedUrl());
        Bundle extras = new Bundle();
        extras.putBoolean("result", true);
        extras.putString("phone", "13800138000");
        extras.putString("pwd", "123456");
        extras.putString("msg", "注册成功");
        // Opened straight from these extras, without registering first; btn_next must lead home
        // once the server replies and must set Application.isRegister.
        final RegisterResultActivity result = open(new Intent(RuntimeEnvironment.getApplication(), RegisterResultActivity.class).putExtras(extras));
        click(result, R.id.btn_next);
        assertEquals("MainActivity3", startedOnReply(result));
        assertTrue(Application.isRegister);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        final ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.edt_phone, "13800138000");
        click(forget, R.id.btn_yangzhenma);
        waitForToast("发送成功");
        type(forget, R.id.et_yanzhengma, smsCode("13800138000"));
        type(forget, R.id.et_put_in_new_password, "newpass1");
        type(forget, R.id.et_make_sure_newpassword, "newpass1");
        click(forget, R.id.btn_submit);
        // Submitting leads back to login; the server then accepts the new password and refuses the
        // seeded one.
        assertTrue(nextOnReply(forget) instanceof LoginActivity);
        assertEquals("200", serverLogin("13800138000", "newpass1"));
        assertEquals("400", serverLogin("13800138000", "123456"));
    }

    @Test
    public void passwordChangeNeedsTheCodeAndMatchingEntries() throws Exception {
        final ModifyPwdActivity modify = open(ModifyPwdActivity.class);
        type(modify, R.id.edt_phone, "13800138000");
        click(modify, R.id.btn_yangzhenma);
        waitForToast("发送成功");
        type(modify, R.id.et_yanzhengma, smsCode("13800138000"));
        type(modify, R.id.et_put_in_new_password, "changed1");
        type(modify, R.id.et_make_sure_newpassword, "changed2");
        // With unmatched entries nothing changes, and the server still refuses changed1.
        click(modify, R.id.btn_submit);
        assertEquals("400", serverLogin("13800138000", "changed1"));
        // Only the confirm field is fixed before submitting again, reusing the same code.
        type(modify, R.id.et_make_sure_newpassword, "changed1");
        click(modify, R.id.btn_submit);
        assertTrue(nextOnReply(modify) instanceof LoginActivity);
        assertEquals("200", serverLogin("13800138000", "changed1"));
        assertEquals("400", serverLogin("13800138000", "123456"));
    }

    @Test
    public void wechatSignInOfABoundAccountOpensHome() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        // The seeded keeper already carries a wechat field, so signing in goes straight home.
        click(login, R.id.wechatLogin);
        assertTrue(nextOnReply(login) instanceof MainActivity3);
    }

    @Test
    public void wechatSignInOfANewAccountBindsAMobile() throws Exception {
        // Dropping the seeded keeper's wechat field makes the same sign-in find no linked account,
        // so the bind screen opens instead.
        server.keeperBy("mobile", "13800138000").remove("wechat");
        final LoginActivity login = open(LoginActivity.class);
        click(login, R.id.wechatLogin);
        final BindMobileActivity bind = nextOnReply(login);
        type(bind, R.id.bind_mobile, "13800138000");
        click(bind, R.id.bind_again);
        // The server log shows the code went out before the number is retyped.
        waitFor(() -> server.log.toString().contains("SMS to 13800138000"));
        // while the countdown runs, editing the number doesn't offer a second code
        type(bind, R.id.bind_mobile, "13800138000");
        assertTrue(!bind.findViewById(R.id.bind_again).isEnabled());
        type(bind, R.id.bind_edt_code, smsCode("13800138000"));
        click(bind, R.id.btn_bind);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog and idling let the bind screen start home; the keeper on the
        // server then holds a wechat field again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_btn_ok).performClick();
        idle();
        assertTrue(next(bind) instanceof MainActivity3);
        assertEquals("wx-union-0001", server.keeperBy("mobile", "13800138000").getString("wechat"));
    }
}
