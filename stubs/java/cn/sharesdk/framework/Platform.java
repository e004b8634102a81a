/*
 * Stand-in for ShareSDK's Platform (not served). Signing in gives the account named in the setting
 * file that the system property "wechat.account" points at (stubs/wechat.properties); without it
 * the sign-in fails. A share is handed to the platform and reported complete. Nothing else is granted.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    protected Platform(Context context) {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub, while in ShareSDK SSOSetting(true) turns off sign-in
     * through the installed WeChat app and uses the web sign-in page instead.
     */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.userId = db.userName = db.userIcon = null;
    }

    /** Signs in the configured account and reports its profile to the listener. */
    public void showUser(String account) {
        Properties p = new Properties();
        String file = System.getProperty("wechat.account");
        try {
            FileInputStream in = new FileInputStream(file);
            p.load(in);
            in.close();
        } catch (IOException | NullPointerException e) {
            report(ACTION_USER_INFOR, null, e);
            return;
        }
        db.userId = p.getProperty("openid");
        db.userName = p.getProperty("nickname");
        db.userIcon = p.getProperty("headimgurl");
        HashMap<String, Object> res = new HashMap<String, Object>();
        for (String key : p.stringPropertyNames()) {
            res.put(key, p.getProperty(key));
        }
        report(ACTION_USER_INFOR, res, null);
    }

    /**
     * Nothing is sent, only the title comes back in the result, and onCancel is never called,
     * whereas ShareSDK passes every share parameter to WeChat and reports WeChat's outcome, which
     * can be an error or a cancel.
     */
    public void share(ShareParams params) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("title", params.getTitle());
        report(ACTION_SHARE, res, null);
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, action, error);
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public String getTitle() {
            return (String) get("title");
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageUrl(String url) {
            put("imageUrl", url);
        }

        public void setImagePath(String path) {
            put("imagePath", path);
        }
    }
}
