/*
 * Checks where the splash sends a user: the three-page guide then login on a first launch, and
 * login or the home screen on later launches depending on a saved token. When offline it shows a
 * toast and a tap that opens wireless settings. Each test calls splash() before next(). A later
 * launch is made by letting one splash run its course first, since the first splash in each test
 * is taken as the first launch.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.LoginActivity;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.activity.StartActivity;
import com.solrirel.jupinapp.activity.WelcomeActivity;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * Controller of the latest splash() call, kept so the offline test can pause and resume that
     * same activity; each call replaces it.
     */
    private org.robolectric.android.controller.ActivityController<StartActivity> splash;

    /**
     * Checks the version label before any time passes. It then advances the main looper two
     * simulated seconds, so the splash's delayed step has run before the caller looks for the next
     * screen.
     */
    private StartActivity splash() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(StartActivity.class, launch).setup();
        StartActivity start = splash.get();
        assertEquals(Application.Show_VER, ((TextView) start.findViewById(R.id.tv_version)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return start;
    }

    @Test
    public void firstLaunchShowsTheGuideThenLogin() throws Exception {
        WelcomeActivity welcome = next(splash());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        click(welcome, R.id.btn_welcome_experience);
        assertTrue(next(welcome) instanceof LoginActivity);
    }

    @Test
    public void laterLaunchWithoutTokenOpensLogin() throws Exception {
        // The first splash goes to the guide and its screen is discarded; only the second launch
        // is checked.
        next(splash());
        assertTrue(next(splash()) instanceof LoginActivity);
    }

    @Test
    public void laterLaunchWithSavedTokenOpensHome() throws Exception {
        next(splash());
        // Signs in on the server directly and saves its token and sessionId where the splash looks
        // for them, so the next splash skips login.
        JSONObject login = get("api/app/appShopkerAction_login?brandId=1&os=android&ver=1&token=&mobile=13800138000&password=e14fcd72fc01736928c70c08a0328de5");
        RuntimeEnvironment.getApplication().getSharedPreferences("TOkenAndSessionid", 0).edit()
                .putString("Token", login.getString("token")).putString("sessionId", login.getString("sessionId")).commit();
        final MainActivity3 home = next(splash());
        // The name comes from a server reply, so it is polled rather than asserted.
        waitFor(() -> "张店主".equals(String.valueOf(((TextView) findIn(home, R.id.main_page_Name)).getText())));
    }

    @Test
    public void offlineShowsToastAndTapOpensSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info the splash reports no network, as the toast check below
        // shows; the real info is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = splash();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("网络出错"));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        click(start, R.id.img_start);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        // back from settings with a network: the splash goes on
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network check runs again on resume, which is why splash() keeps the controller.
        splash.pause().resume();
        assertEquals("WelcomeActivity", started(start));
    }

    private static android.view.View findIn(MainActivity3 home, int id) {
        return home.getWindow().getDecorView().findViewById(id);
    }
}
