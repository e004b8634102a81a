/*
 * The shop server stand-in's endpoints (see ShopServer): each reply is computed from the request and
 * the server's state, in the shape the app's screen reads.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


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
        return reply("400", msg, new JSONObject());
    }

    static Object answer(ShopServer s, String action, ShopServer.Request req) throws Exception {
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
        case "upload_upload":
            return upload(s, req);
        }
        if (action.endsWith(".html")) {
            return page(s, action, req);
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
        case "appShopSubAction_sort":
            return sort(keeper, req);
        case "appBrandAction_brandCircle":
            return brandCircle(s, keeper);
        case "appShopSubAction_updateisNew":
            return openShop(s, keeper, req.getInt("cntBrandId", 0));
        case "appShopSubAction_shopManage":
            return shopManage(s, keeper, req.getInt("cntBrandId", 0));
        case "appBrandAction_shopManageHome":
            return shopManageHome(s, keeper);
        case "appShopSubAction_shopConfiguration":
            return ok(shop(keeper, req.getInt("cntBrandId", 0)));
        case "appShopSubAction_saveMyShop":
            return saveMyShop(keeper, req);
        case "appShopSubAction_shopQRcode":
            return shopQRcode(s, keeper, req.getInt("cntBrandId", 0));
        case "appShopkerAction_extension":
            return extension(s, keeper, req.getInt("brandId", 1));
        case "appButtonClickAction_appbuttonClick":
            return buttonClick(keeper, req);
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

    /** 1 when the shopkeeper has opened a shop for the brand, else 0. */
    static int isNew(JSONObject keeper, int brandId) throws JSONException {
        return indexOf(keeper.getJSONArray("brands"), brandId) >= 0 ? 1 : 0;
    }

    static int indexOf(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** DESC moves the brand one place up the shopkeeper's list, ASC one place down. */
    static JSONObject sort(JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONArray ids = keeper.getJSONArray("brands");
        int i = indexOf(ids, req.getInt("cntBrandId", 0));
        int j = "DESC".equals(req.get("sort")) ? i - 1 : "ASC".equals(req.get("sort")) ? i + 1 : -1;
        if (i < 0 || j < 0 || j >= ids.length()) {
            return fail("无法移动");
        }
        int moved = ids.getInt(i);
        ids.put(i, ids.getInt(j));
        ids.put(j, moved);
        return ok(null);
    }

    static JSONObject brandCircle(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray brands = s.data.getJSONArray("brands");
        JSONArray list = new JSONArray();
        for (int i = 0; i < brands.length(); i++) {
            JSONObject row = new JSONObject(brands.getJSONObject(i).toString());
            row.put("isNew", isNew(keeper, row.getInt("brandId")));
            list.put(row);
        }
        return ok(list);
    }

    static JSONObject openShop(ShopServer s, JSONObject keeper, int brandId) throws JSONException {
        JSONObject brand = s.brand(brandId);
        if (brand == null) {
            return fail("品牌不存在");
        }
        if (isNew(keeper, brandId) == 1) {
            return fail("您已开通该品牌的店铺");
        }
        keeper.getJSONArray("brands").put(brandId);
        shop(keeper, brandId).put("myShopName", keeper.getString("name") + "的" + brand.getString("brandName"));
        return reply("200", "开店成功", null);
    }

    /** The shopkeeper's shop for the brand, made empty on first use. */
    static JSONObject shop(JSONObject keeper, int brandId) throws JSONException {
        JSONObject shops = keeper.optJSONObject("shops");
        if (shops == null) {
            keeper.put("shops", shops = new JSONObject());
        }
        JSONObject shop = shops.optJSONObject(String.valueOf(brandId));
        if (shop == null) {
            shop = new JSONObject().put("myShopName", "").put("myShopDesc", "").put("isRecommend", 0);
            shops.put(String.valueOf(brandId), shop);
        }
        return shop;
    }

    static JSONObject shopManage(ShopServer s, JSONObject keeper, int brandId) throws JSONException {
        JSONObject brand = s.brand(brandId);
        if (brand == null || isNew(keeper, brandId) == 0) {
            return fail("您还没有该品牌的店铺");
        }
        JSONObject content = new JSONObject(shop(keeper, brandId).toString());
        String shopUrl = s.url("m/dist/index.html?brandId=" + brandId + "&shopkeeperId=" + keeper.getInt("id"));
        content.put("topImg", brand.getString("topImg"));
        content.put("shopCode", s.url("img/qrcode.png"));
        content.put("notice", s.data.optString("notice", ""));
        content.put("newNotice", s.data.optString("notice", "").length() > 0 ? 1 : 0);
        content.put("inviteShare", new JSONObject().put("title", "邀请您开" + brand.getString("brandName") + "的店")
                .put("desc", brand.getString("intro")).put("img", brand.getString("logo")).put("url", shopUrl));
        return ok(content);
    }

    static JSONObject shopManageHome(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray ids = keeper.getJSONArray("brands");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject b = s.brand(ids.getInt(i));
            list.put(new JSONObject().put("brandId", b.getInt("brandId")).put("brandName", b.getString("brandName")).put("brandlogo", b.getString("logo")));
        }
        return ok(list);
    }

    static JSONObject saveMyShop(JSONObject keeper, ShopServer.Request req) throws JSONException {
        if (req.get("myShopName") == null || req.get("myShopName").trim().isEmpty()) {
            return fail("店铺名称不能为空");
        }
        shop(keeper, req.getInt("cntBrandId", 0)).put("myShopName", req.get("myShopName")).put("myShopDesc", String.valueOf(req.get("myShopDesc")))
                .put("isRecommend", req.getInt("isRecommend", 0));
        return reply("200", "保存成功", null);
    }

    static JSONObject shopQRcode(ShopServer s, JSONObject keeper, int brandId) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("QRcode", s.url("img/qrcode.png"));
        content.put("subName", shop(keeper, brandId).getString("myShopName"));
        content.put("portrait", keeper.getString("headImg"));
        return ok(content);
    }

    static JSONObject extension(ShopServer s, JSONObject keeper, int brandId) throws JSONException {
        JSONObject brand = s.brand(brandId);
        JSONObject content = new JSONObject();
        content.put("qurl", s.url("img/qrcode.png"));
        content.put("url", s.url("m/dist/brand.html?brandId=" + brandId + "&shopkeeperId=" + keeper.getInt("id")));
        content.put("intro", brand.getString("intro"));
        content.put("brandName", brand.getString("brandName"));
        content.put("brandImage", brand.getString("topImg"));
        content.put("shopName", keeper.getString("name"));
        content.put("shopPortrait", keeper.getString("headImg"));
        return ok(content);
    }

    /** Counts the shopkeeper's clicks by type (share, shai...). */
    static JSONObject buttonClick(JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject clicks = keeper.optJSONObject("clicks");
        if (clicks == null) {
            keeper.put("clicks", clicks = new JSONObject());
        }
        clicks.put(String.valueOf(req.get("type")), clicks.optInt(String.valueOf(req.get("type"))) + 1);
        return ok(null);
    }

    /** Stores the uploaded file and answers both shapes its callers read: rs and result.rs. */
    static JSONObject upload(ShopServer s, ShopServer.Request req) throws Exception {
        byte[] file = req.file();
        if (file == null || file.length == 0) {
            JSONObject r = fail("没有收到文件");
            return r.put("result", new JSONObject().put("rs", "400"));
        }
        String name = "upload" + s.uploads.size() + ".jpg";
        s.uploads.put(name, file);
        String url = s.url("img/" + name);
        JSONObject r = ok(new JSONObject().put("url", url).put("imgUrl", url));
        return r.put("result", new JSONObject().put("rs", "200").put("url", url));
    }

    /** The web pages the app shows: a plain page naming what was asked. */
    static String page(ShopServer s, String name, ShopServer.Request req) throws JSONException {
        JSONObject brand = s.brand(req.getInt("brandId", 0));
        String title = brand == null ? name : brand.getString("brandName");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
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
