/*
 * The shop server stand-in's endpoints (see ShopServer): each reply is computed from the request and
 * the server's state, in the shape the app's screen reads.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Endpoints {

    static JSONObject reply(String rs, String msg, Object content) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("rs", rs);
        r.put("msg", msg);
        r.put("content", content == null ? JSONObject.NULL : content);
        return r;
    }

    static JSONObject ok(Object content) throws JSONException {
        return reply("200", "操作成功", content);
    }

    static JSONObject fail(String msg) throws JSONException {
        return reply("400", msg, null);
    }

    static Object answer(ShopServer s, String action, ShopServer.Request req) throws JSONException {
        // calls that need no session
        switch (action) {
        case "appSplashAction_start":
            return start(s);
        case "appSmsCodeAction_smsCode":
            return smsCode(s, req);
        case "appShopkerAction_login":
            return login(s, req);
        case "appShopkerAction_reg":
            return register(s, req);
        case "appShopkerAction_updatePassword":
            return updatePassword(s, req);
        case "appShopkerAction_wcLand":
            return wechatLand(s, req);
        case "appShopkerAction_wcBinding":
            return wechatBinding(s, req);
        }
        JSONObject keeper = s.session(req);
        if (keeper == null) {
            return reply("300", "登录已失效，请重新登录", null);
        }
        switch (action) {
        case "appStoreAction_home":
            return home(s, keeper);
        case "appShopkerAction_owner":
            return owner(s, keeper);
        }
        return null;
    }

    // ---- start and account

    static JSONObject start(ShopServer s) throws JSONException {
        JSONObject content = new JSONObject();
        JSONObject splash = s.data.optJSONObject("splash");
        content.put("state", splash == null ? 0 : 1);
        content.put("splash", splash == null ? JSONObject.NULL : splash);
        content.put("update", s.data.has("update") ? s.data.get("update") : JSONObject.NULL);
        return ok(content);
    }

    static JSONObject smsCode(ShopServer s, ShopServer.Request req) throws JSONException {
        String mobile = req.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        s.issueCode(mobile);
        return reply("200", "验证码已发送", null);
    }

    static JSONObject login(ShopServer s, ShopServer.Request req) throws JSONException {
        JSONObject keeper = s.keeperBy("mobile", req.get("mobile"));
        if (keeper == null) {
            return fail("该手机号尚未注册");
        }
        if (!keeper.getString("password").equalsIgnoreCase(String.valueOf(req.get("password")))) {
            return fail("密码错误");
        }
        return s.signIn(keeper, reply("200", "登录成功", null));
    }

    static JSONObject register(ShopServer s, ShopServer.Request req) throws JSONException {
        String mobile = req.get("mobile");
        if (s.keeperBy("mobile", mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!s.useCode(mobile, req.get("code"))) {
            return fail("验证码错误");
        }
        JSONArray keepers = s.data.getJSONArray("shopkeepers");
        JSONObject keeper = new JSONObject();
        keeper.put("id", nextId(keepers));
        keeper.put("mobile", mobile);
        keeper.put("password", req.get("password"));
        keeper.put("name", "店主" + mobile.substring(7));
        keeper.put("headImg", s.url("img/head.png"));
        keeper.put("brands", new JSONArray().put(req.getInt("brandId", 1)));
        keepers.put(keeper);
        return s.signIn(keeper, reply("200", "注册成功", null));
    }

    static JSONObject updatePassword(ShopServer s, ShopServer.Request req) throws JSONException {
        JSONObject keeper = s.keeperBy("mobile", req.get("mobile"));
        if (keeper == null) {
            return fail("该手机号尚未注册");
        }
        if (!s.useCode(req.get("mobile"), req.get("code"))) {
            return fail("验证码错误");
        }
        keeper.put("password", req.get("newPassword"));
        return reply("200", "密码修改成功", null);
    }

    static JSONObject wechatLand(ShopServer s, ShopServer.Request req) throws JSONException {
        JSONObject keeper = s.keeperBy("wechat", req.get("uuid"));
        if (keeper == null) {
            return reply("200", "请绑定手机号", "1");
        }
        return s.signIn(keeper, reply("200", "登录成功", "0"));
    }

    static JSONObject wechatBinding(ShopServer s, ShopServer.Request req) throws JSONException {
        String mobile = req.get("mobile");
        if (!s.useCode(mobile, req.get("code"))) {
            return fail("验证码错误");
        }
        JSONObject keeper = s.keeperBy("mobile", mobile);
        if (keeper == null) {
            return fail("该手机号尚未注册");
        }
        keeper.put("wechat", req.get("uuid"));
        keeper.put("wechatName", req.get("nickname"));
        return s.signIn(keeper, reply("200", "绑定成功", null));
    }

    // ---- home

    /** The shopkeeper's brands in the shopkeeper's order; rs "202" when there is just one. */
    static JSONObject home(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray ids = keeper.getJSONArray("brands");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject b = s.brand(ids.getInt(i));
            if (b != null) {
                JSONObject row = new JSONObject(b.toString());
                row.put("isNew", isNew(keeper, b.getInt("brandId")));
                list.put(row);
            }
        }
        JSONObject r = ok(list);
        if (list.length() == 1) {
            r.put("rs", "202");
        }
        return r;
    }

    static int isNew(JSONObject keeper, int brandId) throws JSONException {
        JSONArray seen = keeper.optJSONArray("opened");
        for (int i = 0; seen != null && i < seen.length(); i++) {
            if (seen.getInt(i) == brandId) {
                return 0;
            }
        }
        return 1;
    }

    static JSONObject owner(ShopServer s, JSONObject keeper) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("shName", keeper.getString("name"));
        content.put("shImg", keeper.getString("headImg"));
        content.put("haveRead", unread(s, keeper) == 0 ? 1 : 0);
        return ok(content);
    }

    static int unread(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray notices = s.data.optJSONArray("notices");
        int n = 0;
        for (int i = 0; notices != null && i < notices.length(); i++) {
            JSONObject m = notices.getJSONObject(i);
            if (m.getInt("to") == keeper.getInt("id") && m.getInt("read") == 0) {
                n++;
            }
        }
        return n;
    }

    static int nextId(JSONArray rows) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getInt("id"));
        }
        return max + 1;
    }
}
