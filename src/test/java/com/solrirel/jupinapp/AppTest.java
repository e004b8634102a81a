/*
 * Base for the screen tests: a ShopServer started once per class is reset before each test, along
 * with the app's static session, ids, BASE_URL and storage paths. Helpers open activities through
 * Robolectric, pump the main looper, and use waitFor to poll for server replies that arrive on
 * other threads. They also follow the intents a screen starts. A test typically opens a screen or
 * calls login or signedIn, types and clicks, then uses nextOnReply or startedOnReply to wait for
 * the screen the reply leads to.
 */
package com.solrirel.jupinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrirel.jupinapp.util.HttpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.ShopServer;

/** Runs the app's screens as the app joins them, against the shop server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server per test class, shared by all of its tests.
     */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @Before
    public void freshState() throws Exception {
        server.reset();
        // The app keeps its session, brand and keeper ids in static fields that outlive a single
        // test, so they are cleared here to a signed-out state.
        Application.TOKEN = "";
        Application.sessionId = "";
        Application.isFirstOpen = true;
        Application.brand_id = 0;
        Application.cntBrandID = 0;
        Application.SHOP_KEEPER_ID = 0;
        // Requests from both the app and the get helper go to this base, which the server answers.
        HttpUtil.BASE_URL = "http://api.example/PolyProducts2.0/";
        // each test has its own storage, as a fresh phone would
        Application.SAVE_PATH = android.os.Environment.getExternalStorageDirectory() + "/SolrirelApp/";
        Application.SAVE_PATHtwo = android.os.Environment.getExternalStorageDirectory() + "/SolrirelApptwo/";
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the intent's component; T is an unchecked cast, so a wrong
        // target type fails only where the result is used.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the create, start and resume steps; idle then runs what those steps posted to
        // the main thread.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> c) throws Exception {
        return open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c));
    }

    /** The screen the activity started last, opened. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open(intent);
    }

    protected static void idle() {
        // Runs only main-thread tasks that are already queued; work on other threads goes on by
        // itself, hence the sleeps in waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's replies arrive, until the condition holds (at most 5 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds of idle, check and a 50 ms sleep give about 5 s; the condition is checked
        // after idle so replies posted to the main thread are applied first, and an exception from
        // the condition ends the wait.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A GET to the server, apart from the app's own HTTP client. */
    protected static org.json.JSONObject get(String path) throws Exception {
        // Uses a plain URL stream so the app's client and its state are left untouched; the body
        // must be a JSON object.
        java.io.InputStream in = new java.net.URL(HttpUtil.BASE_URL + path).openStream();
        org.json.JSONObject reply = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
        in.close();
        return reply;
    }

    /** The code the stand-in's SMS gateway last sent to the mobile, read from the server's log. */
    protected static String smsCode(String mobile) {
        // Scans from the newest log line so that a repeated request yields the latest code, taken
        // as the line's last six characters.
        for (int i = server.log.size() - 1; i >= 0; i--) {
            String line = server.log.get(i);
            if (line.startsWith("SMS to " + mobile)) {
                return line.substring(line.length() - 6);
            }
        }
        throw new AssertionError("no code sent to " + mobile);
    }

    /** Signs the shopkeeper in on the server and saves the session where the app keeps it. */
    protected static void signedIn(String mobile) throws Exception {
        org.json.JSONObject re = get("api/app/appShopkerAction_login?brandId=1&os=android&ver=1&token=&mobile=" + mobile
                + "&password=e14fcd72fc01736928c70c08a0328de5");
        // The session is saved both in the TOkenAndSessionid preferences and in the statics, the
        // same places the login test checks after a real sign-in.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("TOkenAndSessionid", 0).edit()
                .putString("Token", re.getString("token")).putString("sessionId", re.getString("sessionId")).commit();
        Application.TOKEN = re.getString("token");
        Application.sessionId = re.getString("sessionId");
    }

    protected static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The greedy regex drops everything through the last dot, leaving the simple class name,
        // for example MainActivity3.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The screen the activity starts once the server's reply has come in. */
    protected static String startedOnReply(final Activity a) throws Exception {
        // peek leaves the intent queued, so the wait doesn't swallow the intent that started then
        // takes.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a);
    }

    /** That screen, opened. */
    protected static <T extends Activity> T nextOnReply(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Signs the seeded shopkeeper in through the login screen and returns the home screen. */
    protected static com.solrirel.jupinapp.activity.MainActivity3 login(String mobile, String password) throws Exception {
        final com.solrirel.jupinapp.activity.LoginActivity login = open(com.solrirel.jupinapp.activity.LoginActivity.class);
        type(login, com.solrirel.zhongfubao.R.id.edt_phone, mobile);
        type(login, com.solrirel.zhongfubao.R.id.edt_pwd, password);
        click(login, com.solrirel.zhongfubao.R.id.btn_login);
        return nextOnReply(login);
    }

    /** Taps the field, then the place in the ChoosePlaceDialog it opens. */
    protected static void choosePlace(Activity a, int field, String place) throws Exception {
        click(a, field);
        // Waits until the showing dialog holds listview_place.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.solrirel.zhongfubao.R.id.listview_place) != null);
        android.widget.ListView places = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.solrirel.zhongfubao.R.id.listview_place);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            // Adapter items are compared with equals, so the place must match an item exactly.
            if (place.equals(places.getAdapter().getItem(i))) {
                shadowOf(places).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(place + " not offered");
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted; type does not idle.
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Every text the view tree shows: visible and, once drawn, on the screen. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // && binds before ||, so a view is skipped if it is not VISIBLE, or if it is attached and
        // wholly clipped off screen; a detached view counts when it is VISIBLE, and a skipped
        // group hides all of its children.
        if (v.getVisibility() != View.VISIBLE || v.isAttachedToWindow() && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
