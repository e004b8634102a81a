/*
 * The shop server stand-in's endpoints (see ShopServer): each reply is computed from the request and
 * the server's state, in the shape the app's screen reads.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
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
        return reply("400", msg, new JSONObject());
    }

    /** The reply with its rs repeated as result.rs, the shape the open-shop host, upload and push are read in. */
    static JSONObject withResult(JSONObject reply) throws JSONException {
        return reply.put("result", new JSONObject().put("rs", reply.getString("rs")));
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
        case "push.ashx":
            return push(s, req.getInt("brandId", 0));
        case "area.ashx":
            return area(s, req);
        case "openShopProtocol.ashx":
            return withResult(ok(s.data.getJSONObject("protocol")));
        case "mobilewebuploadHeadImg":
            return upload(s, req);
        case "appCloudCionAction_productIntroduction":
            return coin(s, req.getInt("id", 0)) != null
                    ? ok(new JSONObject().put("url", s.url("m/dist/goods.html?id=" + req.getInt("id", 0)))) : fail("商品不存在");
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
        case "appUsernoticeAction_thenews":
            return news(s, keeper);
        case "appUsernoticeAction_updateReadState":
            return readNews(s, keeper, req.getInt("Id", 0));
        case "appShopSubAction_nextShopkeeperOpenStore":
            return answerInvitation(s, keeper, req);
        case "appOrdersAction_orderInquiry":
            return orders(s, keeper, req);
        case "appOrdersAction_orderDetail":
            return orderDetail(s, keeper, req.getInt("orderId", 0));
        case "appCustomerAction_customerList":
            return customers(s, keeper, req.getInt("cntBrandId", 0));
        case "appCustomerAction_customerDetail":
            return customerDetail(s, keeper, req.getInt("cusId", 0));
        case "appCustomerAction_saveCustomerRemark":
            return saveRemark(s, keeper, req);
        case "appOrdersAction_ranking":
            return ranking(s, keeper);
        case "appShopkerAction_buddy":
            return buddies(s, keeper.getInt("id"));
        case "appShopkerAction_buddyDetail":
            return buddyDetail(s, keeper, req.getInt("shId", 0));
        case "appShopSubAction_sendShopInvitation":
            return invite(s, keeper, req);
        case "appWithdrawalAction_myIncome":
            return myIncome(keeper);
        case "appWithdrawalAction_withdrawal":
            return withdraw(keeper);
        case "appWithdrawalAction_myIncomeWith":
            return ok(withdrawals(keeper));
        case "appShopkerAction_paymentAccount":
            return ok(account(keeper));
        case "appShopSubAction_updatePaymentAccount":
            return updateAccount(keeper, req);
        case "appCloudCionAction_cloudCoinCommodity":
            return coinMall(s, keeper);
        case "appCloudCionAction_cloudCoinProduct":
            return coinGood(s, req.getInt("id", 0));
        case "appCloudCionAction_cloudProductExchange":
            return exchange(s, keeper, req);
        case "appShopSubAction_my":
            return profile(keeper);
        case "appShopkerAction_updateProfile":
            return updateProfile(keeper, req);
        case "appShopkerAction_updateHeadImg":
            return updateHeadImg(s, keeper, req);
        case "appShopkerAction_weChatState":
            return unbindWechat(keeper);
        case "appShopkerAction_homeWCBinding":
            return bindWechat(s, keeper, req);
        case "appShopkerAction_replacePhone":
            return replacePhone(s, keeper, req);
        case "mobilewebopenShop_GetInfo":
            return ok(keeper.optJSONObject("application") != null ? keeper.getJSONObject("application") : new JSONObject()
                    .put("username", "").put("idcard", "").put("alipay", "").put("area", "").put("headerImg", ""));
        case "mobilewebopenShop":
            return applyForShop(keeper, req);
        case "appPropagandaAction_propaUrl":
            return req.get("brandId") == null ? fail("缺少品牌") : ok(new JSONObject().put("url", s.url("m/dist/propa.html?brandId=" + req.get("brandId") + "&other=" + req.get("other"))));
        case "appSgroupsAction_lesson":
            return lessons(s, req.getInt("cntBrandId", 0));
        case "appShopkerAction_notice":
            return ok(new JSONObject().put("content", s.data.optString("notice", "暂无公告")));
        case "appBrandAction_brandIntroduction":
            return ok(new JSONObject().put("url", s.url("m/dist/brand.html?brandId=" + req.getInt("brandId", 1))));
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
            return withResult(fail("没有收到文件"));
        }
        String name = "upload" + s.uploads.size() + ".jpg";
        s.uploads.put(name, file);
        String url = s.url("img/" + name);
        JSONObject r = withResult(ok(new JSONObject().put("url", url).put("imgUrl", url)));
        r.getJSONObject("result").put("url", url);
        return r;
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
        int n = 0;
        for (JSONObject m : where(s.data.getJSONArray("notices"), "to", keeper.getInt("id"))) {
            n += m.getInt("read") == 0 ? 1 : 0;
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

    /** The rows of the array whose key holds the value. */
    static List<JSONObject> where(JSONArray rows, String key, Object value) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).optString(key))) {
                out.add(rows.getJSONObject(i));
            }
        }
        return out;
    }

    // ---- messages

    static JSONObject news(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject n : where(s.data.getJSONArray("notices"), "to", keeper.getInt("id"))) {
            JSONObject row = new JSONObject(n.toString());
            JSONObject sender = s.keeperBy("id", n.getString("sendShopkeeperId"));
            row.put("shopName", sender == null ? "系统消息" : sender.getString("name"));
            row.put("shopImg", sender == null ? s.url("img/notice.png") : sender.getString("headImg"));
            list.put(row);
        }
        return ok(list);
    }

    static JSONObject notice(ShopServer s, JSONObject keeper, int id) throws JSONException {
        for (JSONObject n : where(s.data.getJSONArray("notices"), "id", id)) {
            if (n.getInt("to") == keeper.getInt("id")) {
                return n;
            }
        }
        return null;
    }

    static JSONObject readNews(ShopServer s, JSONObject keeper, int id) throws JSONException {
        JSONObject n = notice(s, keeper, id);
        if (n == null) {
            return fail("消息不存在");
        }
        n.put("read", 1);
        return ok(null);
    }

    /** State 0 accepts the invitation (the shop opens), 1 refuses it; either way it is answered. */
    static JSONObject answerInvitation(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject n = notice(s, keeper, req.getInt("uid", 0));
        if (n == null || n.getInt("type") != 1) {
            return fail("邀请不存在或已处理");
        }
        boolean accept = req.getInt("State", 1) == 0;
        n.put("type", accept ? 2 : 3).put("read", 1);
        n.put("content", n.getString("content") + (accept ? "（已接受）" : "（已拒绝）"));
        if (accept && isNew(keeper, req.getInt("cntBrandId", 0)) == 0) {
            return openShop(s, keeper, req.getInt("cntBrandId", 0));
        }
        return ok(null);
    }

    // ---- orders and customers

    static String orderTime(JSONObject order) throws JSONException {
        return java.time.LocalDate.now().minusDays(order.getInt("daysAgo")) + "T" + order.getString("time");
    }

    static int price(JSONObject order) throws JSONException {
        int cents = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            cents += items.getJSONObject(i).getInt("comPrice") * items.getJSONObject(i).getInt("comNum");
        }
        return cents;
    }

    static double income(JSONObject order) throws JSONException {
        double income = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            income += items.getJSONObject(i).getDouble("income");
        }
        return cents(income);
    }

    /** A sum of money rounded to cents. */
    static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** A date as the app sends it, padded or not (2026-3-5 or 2026-03-05). */
    static java.time.LocalDate date(String text) {
        String[] p = text.trim().split("-");
        return java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].split("\\D")[0]));
    }

    static JSONObject orders(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        java.time.LocalDate begin, end;
        try {
            begin = date(req.get("beginTime"));
            end = date(req.get("endTime"));
        } catch (RuntimeException e) {
            return fail("日期格式不正确");
        }
        JSONArray list = new JSONArray();
        int sales = 0;
        double income = 0;
        for (JSONObject o : where(s.data.getJSONArray("orders"), "keeper", keeper.getInt("id"))) {
            java.time.LocalDate day = java.time.LocalDate.now().minusDays(o.getInt("daysAgo"));
            if (day.isBefore(begin) || day.isAfter(end)) {
                continue;
            }
            JSONArray items = o.getJSONArray("items");
            list.put(new JSONObject().put("orderId", o.getInt("orderId")).put("orderDetail", items.getJSONObject(0).getString("comTitle"))
                    .put("price", price(o)).put("income", income(o)).put("orderTime", orderTime(o)).put("status", o.getInt("status"))
                    .put("brandName", s.brand(o.getInt("brandId")).getString("brandName")));
            if (o.getInt("status") == 2 || o.getInt("status") == 3) {
                sales += price(o);
                income += income(o);
            }
        }
        return ok(new JSONObject().put("pageList", list).put("totalSales", sales).put("totalIncome", cents(income)));
    }

    static JSONObject orderDetail(ShopServer s, JSONObject keeper, int orderId) throws JSONException {
        for (JSONObject o : where(s.data.getJSONArray("orders"), "orderId", orderId)) {
            if (o.getInt("keeper") != keeper.getInt("id")) {
                break;
            }
            JSONObject c = where(s.data.getJSONArray("customers"), "cusId", o.getInt("cusId")).get(0);
            JSONArray items = new JSONArray();
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject item = new JSONObject(o.getJSONArray("items").getJSONObject(i).toString());
                item.put("income", String.valueOf(item.getDouble("income")));
                item.put("state", item.optString("state"));
                items.put(item);
            }
            JSONObject content = new JSONObject().put("orderId", orderId).put("orderTime", orderTime(o)).put("phone", c.getString("cusMobile"));
            content.put("customer", new JSONObject().put("cusName", c.getString("cusName")).put("cusMobile", c.getString("cusMobile"))
                    .put("cusAddress", c.getString("cusAddress")).put("remark", c.getString("remark")));
            return ok(content.put("commodityList", items));
        }
        return fail("订单不存在");
    }

    static JSONObject customers(ShopServer s, JSONObject keeper, int brandId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : where(s.data.getJSONArray("customers"), "keeper", keeper.getInt("id"))) {
            if (c.getInt("brandId") != brandId) {
                continue;
            }
            List<JSONObject> bought = where(s.data.getJSONArray("orders"), "cusId", c.getInt("cusId"));
            int cents = 0;
            for (JSONObject o : bought) {
                cents += price(o);
            }
            list.put(new JSONObject().put("cusId", c.getInt("cusId")).put("cusName", c.getString("cusName"))
                    .put("totalTimes", bought.size()).put("totalMoney", cents / 100));
        }
        return ok(list);
    }

    static JSONObject customer(ShopServer s, JSONObject keeper, int cusId) throws JSONException {
        for (JSONObject c : where(s.data.getJSONArray("customers"), "cusId", cusId)) {
            if (c.getInt("keeper") == keeper.getInt("id")) {
                return c;
            }
        }
        return null;
    }

    static JSONObject customerDetail(ShopServer s, JSONObject keeper, int cusId) throws JSONException {
        JSONObject c = customer(s, keeper, cusId);
        if (c == null) {
            return fail("客户不存在");
        }
        JSONArray bought = new JSONArray();
        for (JSONObject o : where(s.data.getJSONArray("orders"), "cusId", cusId)) {
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject item = o.getJSONArray("items").getJSONObject(i);
                bought.put(new JSONObject().put("comId", item.getInt("comId")).put("comImg", item.getString("comImg"))
                        .put("comTitle", item.getString("comTitle")).put("comAttr", item.getString("comAttr"))
                        .put("comPrice", item.getInt("comPrice") * item.getInt("comNum")).put("orderTime", orderTime(o)));
            }
        }
        JSONObject content = new JSONObject(c.toString()).put("count", bought.length()).put("commodity", bought);
        return ok(content);
    }

    static JSONObject saveRemark(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject c = customer(s, keeper, req.getInt("id", 0));
        if (c == null) {
            return fail("客户不存在");
        }
        c.put("remark", String.valueOf(req.get("remark")));
        return reply("200", "修改成功", null);
    }

    /** Shopkeepers by their paid sales (orders of status 2 and 3), highest first. */
    static JSONObject ranking(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray keepers = s.data.getJSONArray("shopkeepers");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        int mine = 0;
        for (int i = 0; i < keepers.length(); i++) {
            JSONObject k = keepers.getJSONObject(i);
            int cents = 0;
            for (JSONObject o : where(s.data.getJSONArray("orders"), "keeper", k.getInt("id"))) {
                cents += o.getInt("status") == 2 || o.getInt("status") == 3 ? price(o) : 0;
            }
            rows.add(new JSONObject().put("portrait", k.getString("headImg")).put("price", cents).put("shopName", k.getString("name")));
            mine = k == keeper ? cents : mine;
        }
        rows.sort((a, b) -> b.optInt("price") - a.optInt("price"));
        JSONObject content = new JSONObject().put("appRankingList", new JSONArray(rows));
        content.put("myPortrait", keeper.getString("headImg")).put("myShopName", keeper.getString("name")).put("myPrice", (double) mine);
        return ok(content);
    }

    // ---- wallet

    static JSONObject wallet(JSONObject keeper) throws JSONException {
        JSONObject income = keeper.optJSONObject("income");
        if (income == null) {
            keeper.put("income", income = new JSONObject().put("currentIncome", 0.0).put("distributeIncome", 0.0).put("salesIncome", 0.0));
        }
        return income;
    }

    static JSONArray withdrawals(JSONObject keeper) throws JSONException {
        JSONArray list = keeper.optJSONArray("withdrawals");
        if (list == null) {
            keeper.put("withdrawals", list = new JSONArray());
        }
        return list;
    }

    /** Total income is what is left to withdraw plus all that was withdrawn. */
    static JSONObject myIncome(JSONObject keeper) throws JSONException {
        JSONObject content = new JSONObject(wallet(keeper).toString());
        double withdrawn = 0;
        for (int i = 0; i < withdrawals(keeper).length(); i++) {
            withdrawn += withdrawals(keeper).getJSONObject(i).getDouble("wdSum");
        }
        content.put("totalIncome", cents(content.getDouble("currentIncome") + withdrawn));
        content.put("shopkeeperId", keeper.getInt("id"));
        content.put("income", withdrawals(keeper));
        return ok(content);
    }

    /** Applies to withdraw all of the current income to the payout account. */
    static JSONObject withdraw(JSONObject keeper) throws JSONException {
        double current = wallet(keeper).getDouble("currentIncome");
        if (current <= 0) {
            return reply("400", "null", null);
        }
        if (keeper.optJSONObject("account") == null) {
            return fail("请先设置提现账户");
        }
        wallet(keeper).put("currentIncome", 0.0);
        withdrawals(keeper).put(new JSONObject().put("addTime", java.time.LocalDateTime.now().withNano(0).toString()).put("wdSum", current)
                .put("WTime", "null").put("wdType", 0));
        return reply("200", "提现申请已提交", null);
    }

    static JSONObject account(JSONObject keeper) throws JSONException {
        JSONObject account = keeper.optJSONObject("account");
        return account != null ? account : new JSONObject().put("alipay", "null").put("alipay_name", "null");
    }

    static JSONObject updateAccount(JSONObject keeper, ShopServer.Request req) throws JSONException {
        String account = req.get("account"), name = req.get("alipay_name");
        if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
            return fail("账户和姓名不能为空");
        }
        keeper.put("account", new JSONObject().put("alipay", account).put("alipay_name", name));
        return reply("200", "修改成功", null);
    }

    // ---- coin mall

    static JSONObject coin(ShopServer s, int id) throws JSONException {
        List<JSONObject> found = where(s.data.getJSONArray("coinGoods"), "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    static JSONObject coinMall(ShopServer s, JSONObject keeper) throws JSONException {
        JSONArray goods = new JSONArray();
        for (JSONObject g : all(s.data.getJSONArray("coinGoods"))) {
            goods.put(new JSONObject().put("id", g.getInt("id")).put("commodityName", g.getString("commodityName")).put("image", g.getString("image"))
                    .put("price", g.getInt("price")).put("integral", g.getInt("integral")));
        }
        JSONArray banners = new JSONArray();
        for (int i = 0; i < s.data.getJSONArray("coinBanners").length(); i++) {
            banners.put(new JSONObject().put("imageUrl", s.data.getJSONArray("coinBanners").getString(i)));
        }
        return ok(new JSONObject().put("appCloudCoinCommodity", goods).put("cloudCoinImages", banners)
                .put("shopkerIntegral", String.valueOf(keeper.optInt("coins"))).put("state", s.data.getInt("coinMallState")));
    }

    static List<JSONObject> all(JSONArray rows) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    static JSONObject coinGood(ShopServer s, int id) throws JSONException {
        JSONObject g = coin(s, id);
        if (g == null) {
            return fail("商品不存在");
        }
        JSONObject content = new JSONObject(g.toString());
        content.put("image", content.remove("images"));
        return ok(content);
    }

    /** Takes the coins and the stock, and records the exchange with its delivery address. */
    static JSONObject exchange(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject g = coin(s, req.getInt("pid", 0));
        int count = req.getInt("count", 0);
        if (g == null || count <= 0) {
            return fail("兑换失败");
        }
        if (count > g.getInt("sum")) {
            return fail("库存不足");
        }
        int cost = g.getInt("integral") * count;
        if (cost > keeper.optInt("coins")) {
            return fail("友币不足");
        }
        String[] address = String.valueOf(req.get("address")).split("\\|");
        if (req.get("consignee") == null || req.get("consignee").isEmpty() || address.length < 4) {
            return fail("请填写完整的收货信息");
        }
        keeper.put("coins", keeper.optInt("coins") - cost);
        g.put("sum", g.getInt("sum") - count);
        s.data.getJSONArray("exchanges").put(new JSONObject().put("keeper", keeper.getInt("id")).put("pid", g.getInt("id")).put("count", count)
                .put("coins", cost).put("consignee", req.get("consignee")).put("phone", req.get("phone")).put("address", req.get("address"))
                .put("image", req.get("image")));
        return reply("200", "兑换成功", null);
    }

    // ---- profile

    static JSONObject profile(JSONObject keeper) throws JSONException {
        return ok(new JSONObject().put("wcState", keeper.optString("wechat").isEmpty() ? 1 : 0).put("username", keeper.getString("name"))
                .put("mobile", keeper.getString("mobile")).put("address", keeper.optString("address")).put("headImg", keeper.getString("headImg")));
    }

    static JSONObject updateProfile(JSONObject keeper, ShopServer.Request req) throws JSONException {
        if (req.get("shName") == null || req.get("shName").trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        keeper.put("name", req.get("shName")).put("address", String.valueOf(req.get("address")));
        return reply("200", "保存成功", null);
    }

    static JSONObject updateHeadImg(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        String url = req.get("headImg");
        if (url == null || !s.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
            return fail("头像未上传");
        }
        keeper.put("headImg", url);
        return reply("200", "头像修改成功", null);
    }

    static JSONObject unbindWechat(JSONObject keeper) throws JSONException {
        if (keeper.optString("wechat").isEmpty()) {
            return fail("尚未绑定微信");
        }
        keeper.remove("wechat");
        return reply("200", "已解除绑定", null);
    }

    static JSONObject bindWechat(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject other = s.keeperBy("wechat", req.get("uuid"));
        if (req.get("uuid") == null || (other != null && other != keeper)) {
            return fail("该微信已绑定其他账号");
        }
        keeper.put("wechat", req.get("uuid"));
        return reply("200", "绑定成功", null);
    }

    static JSONObject replacePhone(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        String mobile = req.get("mobile");
        if (s.keeperBy("mobile", mobile) != null) {
            return fail("该手机号已被使用");
        }
        if (!s.useCode(mobile, req.get("code"))) {
            return fail("验证码错误");
        }
        keeper.put("mobile", mobile);
        return reply("200", "手机号已更换为" + mobile, null);
    }

    // ---- push, opening a shop, lessons

    /** The next push held for the brand, handed out once, in the shape RefreshDataService reads. */
    static JSONObject push(ShopServer s, int brandId) throws JSONException {
        JSONArray pushes = s.data.getJSONArray("pushes");
        for (int i = 0; i < pushes.length(); i++) {
            if (pushes.getJSONObject(i).getInt("brandId") == brandId) {
                JSONObject content = (JSONObject) pushes.remove(i);
                return withResult(ok(content));
            }
        }
        return withResult(reply("204", "暂无推送", new JSONObject()));
    }

    /** Provinces, or the cities of the province whose value is given as id. */
    static JSONObject area(ShopServer s, ShopServer.Request req) throws JSONException {
        JSONObject areas = s.data.getJSONObject("areas");
        JSONArray list = new JSONArray();
        if ("province".equals(req.get("type"))) {
            for (java.util.Iterator<String> it = areas.keys(); it.hasNext();) {
                String p = it.next();
                list.put(new JSONObject().put("text", p).put("value", "P" + p));
            }
        } else {
            JSONArray cities = areas.optJSONArray(String.valueOf(req.get("id")).substring(1));
            for (int i = 0; cities != null && i < cities.length(); i++) {
                list.put(new JSONObject().put("text", cities.getString(i)).put("value", "C" + cities.getString(i)));
            }
        }
        return withResult(ok(list));
    }

    static JSONObject applyForShop(JSONObject keeper, ShopServer.Request req) throws JSONException {
        for (String key : new String[] { "username", "idcard", "alipay", "area", "headerImg" }) {
            if (req.get(key) == null || req.get(key).trim().isEmpty()) {
                return fail("请完整填写开店信息");
            }
        }
        if (!req.get("idcard").matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码不正确");
        }
        JSONObject application = new JSONObject();
        for (String key : new String[] { "username", "idcard", "alipay", "area", "headerImg" }) {
            application.put(key, req.get(key));
        }
        keeper.put("application", application);
        return reply("200", "申请已提交", null);
    }

    static JSONObject lessons(ShopServer s, int brandId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : where(s.data.getJSONArray("lessons"), "brandId", brandId)) {
            list.put(new JSONObject().put("id", l.getInt("id")).put("title", l.getString("title")));
        }
        return ok(list);
    }

    // ---- partners

    static JSONObject buddies(ShopServer s, int shopkeeperId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject k : where(s.data.getJSONArray("shopkeepers"), "parent", shopkeeperId)) {
            int sales = 0;
            for (JSONObject o : where(s.data.getJSONArray("orders"), "keeper", k.getInt("id"))) {
                sales += o.getInt("status") == 2 || o.getInt("status") == 3 ? 1 : 0;
            }
            int grandsons = where(s.data.getJSONArray("shopkeepers"), "parent", k.getInt("id")).size();
            list.put(new JSONObject().put("id", k.getString("id")).put("shName", k.getString("name")).put("portrait", k.getString("headImg"))
                    .put("saleCounts", sales).put("grandson", grandsons == 0 ? "" : String.valueOf(grandsons)));
        }
        return ok(list.length() == 0 ? new JSONObject() : new JSONObject().put("appBuddyList", list));
    }

    static JSONObject buddyDetail(ShopServer s, JSONObject keeper, int partnerId) throws JSONException {
        JSONObject partner = s.keeperBy("id", partnerId);
        if (partner == null || partner.optInt("parent") != keeper.getInt("id")) {
            return fail("该店主不是您的小伙伴");
        }
        JSONArray have = new JSONArray(), invite = new JSONArray();
        JSONArray mine = keeper.getJSONArray("brands");
        for (int i = 0; i < mine.length(); i++) {
            JSONObject b = s.brand(mine.getInt(i));
            (isNew(partner, mine.getInt(i)) == 1 ? have : invite).put(new JSONObject().put("id", b.getInt("brandId")).put("logo", b.getString("logo")));
        }
        return ok(new JSONObject().put("shName", partner.getString("name")).put("imageUrl", partner.getString("headImg"))
                .put("haveBrandList", have).put("invitationBrandList", invite));
    }

    static JSONObject invite(ShopServer s, JSONObject keeper, ShopServer.Request req) throws JSONException {
        JSONObject partner = s.keeperBy("id", req.get("shId"));
        JSONObject brand = s.brand(req.getInt("cntBrandId", 0));
        if (partner == null || brand == null || partner.optInt("parent") != keeper.getInt("id")) {
            return fail("邀请失败");
        }
        if (isNew(partner, brand.getInt("brandId")) == 1) {
            return fail("该店主已开通此品牌");
        }
        JSONArray notices = s.data.getJSONArray("notices");
        notices.put(new JSONObject().put("id", nextId(notices)).put("to", partner.getInt("id")).put("type", 1).put("read", 0)
                .put("content", keeper.getString("name") + "邀请您开通" + brand.getString("brandName") + "的店铺")
                .put("addTime", java.time.LocalDateTime.now().withNano(0).toString())
                .put("sendBrandId", String.valueOf(brand.getInt("brandId"))).put("sendShopkeeperId", String.valueOf(keeper.getInt("id"))));
        return reply("200", "邀请已发送", null);
    }
}
