/*
 * Exercises the signed-in business screens (messages, order search and detail, customers and
 * remarks, ranking, partners and invitations) plus a stale session, against the server's seeded
 * data. Most tests call signedIn first so a screen loads without the login screen, then wait for a
 * list adapter to reach the seeded count. They read row text by building rows with getView. Where
 * a tap changes server data, they read server.data or server.keeperBy to confirm the change.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.jupinapp.activity.ClassRoomGrade;
import com.solrirel.jupinapp.activity.Grade_detail;
import com.solrirel.jupinapp.activity.MainActivity3;
import com.solrirel.jupinapp.activity.ModifyRemarkActivity;
import com.solrirel.jupinapp.activity.MyNewsActivity;
import com.solrirel.jupinapp.activity.OrderDetailActivity;
import com.solrirel.jupinapp.activity.OrderSearchActivity;
import com.solrirel.jupinapp.activity.PaiHangbangActivity;
import com.solrirel.jupinapp.activity.UserActivity;
import com.solrirel.jupinapp.activity.UserMessageActivity;
import com.solrirel.jupinapp.adapter.OrderDetailAdapter;
import com.solrirel.jupinapp.model.OrderDetailModel;
import com.solrirel.jupinapp.util.HttpUtil;
import com.solrirel.zhongfubao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessTest extends AppTest {

    /**
     * Reads a text view's content from an activity; the overload below reads it from a row built
     * by getView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Finds a notice in the server's data by id, or returns null when none matches.
     */
    private static JSONObject notice(int id) throws Exception {
        for (int i = 0; i < server.data.getJSONArray("notices").length(); i++) {
            if (server.data.getJSONArray("notices").getJSONObject(i).getInt("id") == id) {
                return server.data.getJSONArray("notices").getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void messagesAreMarkedReadAndInvitationsAnswered() throws Exception {
        signedIn("13800138000");
        final MyNewsActivity news = open(MyNewsActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.activity_mynew_listview);
        // Two notices are seeded; getView builds rows without the list having drawn them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("欢迎加入众福宝，开始经营您的小店吧！", text(first, R.id.item_myNews_jieshao));
        // Before the tap, notice 1's item_mynew_hongdian is visible; the tap must set read to 1 on
        // the server.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_mynew_hongdian).getVisibility());
        first.performClick();
        waitFor(() -> notice(1).getInt("read") == 1);
        View invitation = list.getAdapter().getView(1, null, list);
        assertEquals("王店主", text(invitation, R.id.item_myNews2_Name));
        // Accepting the invitation must change its type to 2 and add a third brand to the keeper,
        // giving brands 1, 2 and 3.
        invitation.findViewById(R.id.item_mynew2_accept).performClick();
        waitFor(() -> notice(2).getInt("type") == 2
                && server.keeperBy("mobile", "13800138000").getJSONArray("brands").length() == 3);
        assertEquals("[1,2,3]", server.keeperBy("mobile", "13800138000").getJSONArray("brands").toString());
        // the home screen's mark: nothing unread any more
        assertEquals(1, get("api/app/appShopkerAction_owner?token=" + Application.TOKEN + "&sessionId=" + Application.sessionId)
                .getJSONObject("content").getInt("haveRead"));
    }

    @Test
    public void ordersOfTheLastSevenDaysThenOfPickedDatesAndTheirDetail() throws Exception {
        signedIn("13800138000");
        final OrderSearchActivity search = open(OrderSearchActivity.class);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The start date defaults to seven days back: now minus 7 × 86400000 ms, formatted as a
        // day.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 7 * 86400000L)), text(search, R.id.txt_sdate));
        final ListView list = (ListView) search.findViewById(R.id.listview_order);
        // Three orders fall in that default range, and the totals are read off the summary views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("销售额：¥178.00", text(search, R.id.txt_sales_total));
        assertEquals("佣金：¥17.80", text(search, R.id.txt_divided_total));
        // pick a start date 30 days back, then the end date 10 days back: only order 104 (20 days ago)
        pick(search, R.id.rel_sdate, -30);
        pick(search, R.id.rel_edate, -10);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("销售额：¥88.00", text(search, R.id.txt_sales_total));
        // Tapping the one remaining order opens its detail, which fills in once the server
        // replies.
        shadowOf(list).performItemClick(0);
        final OrderDetailActivity detail = next(search);
        waitFor(() -> "刘先生".equals(text(detail, R.id.txt_username)));
        ListView goods = (ListView) detail.findViewById(R.id.listview_order_detail);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("状态： 正常", text(goods.getAdapter().getView(0, null, goods), R.id.txt_state));
        // a row reused for an item in state "0" and without a picture shows neither the last state nor picture
        OrderDetailAdapter rows = new OrderDetailAdapter(detail, java.util.Arrays.asList(
                new OrderDetailModel(1, HttpUtil.BASE_URL + "img/cup.png", "保温杯", "", 5900, 1, 5.9, "1"),
                new OrderDetailModel(2, "", "购物袋", "", 1500, 1, 1.5, "0")));
        View row = rows.getView(1, rows.getView(0, null, goods), goods);
        assertEquals("状态： 正常", text(row, R.id.txt_state));
        // A second's sleep and an idle let image work started by the first getView finish, so the
        // check sees whether that work reached the reused row.
        Thread.sleep(1000);
        idle();
        assertEquals(R.drawable.default_icon, shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        // The call row must start ACTION_CALL with a tel: URI.
        click(detail, R.id.linear_call);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13287654321", call.getDataString());
    }

    /**
     * Opens the date dialog from the field, sets it to today plus days (a negative value goes
     * back, so -30 is thirty days ago), confirms with the positive button and idles.
     */
    private static void pick(Activity a, int field, int days) {
        click(a, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aStartAfterTheEndIsRefused() throws Exception {
        signedIn("13800138000");
        OrderSearchActivity search = open(OrderSearchActivity.class);
        String start = text(search, R.id.txt_sdate);
        // A start three days ahead lies after the end, so a toast refuses it and the start text
        // stays the same.
        pick(search, R.id.rel_sdate, 3);
        assertEquals("开始时间需小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(search, R.id.txt_sdate));
    }

    @Test
    public void customersTheirDetailAndARemarkThatStays() throws Exception {
        signedIn("13800138000");
        // freshState zeroed cntBrandID, so the customer screen is opened with brand 1 set here.
        Application.cntBrandID = 1;
        final UserActivity users = open(UserActivity.class);
        final ListView list = (ListView) users.findViewById(R.id.listview_user);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
        assertEquals("陈女士", text(list.getAdapter().getView(1, null, list), R.id.txt_name));
        shadowOf(list).performItemClick(1);
        final UserMessageActivity detail = next(users);
        waitFor(() -> "陈女士".equals(text(detail, R.id.txt_username)));
        assertEquals("喜欢有机蔬菜", text(detail, R.id.txt_remark_message));
        click(detail, R.id.rel_remark);
        // rel_remark starts the editor for a result; the test opens that intent itself and hands
        // the result back with receiveResult, and the detail screen then shows it.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        final ModifyRemarkActivity remark = open(edit);
        type(remark, R.id.edt_remark, "周六 上午送货 & 电话联系");
        click(remark, R.id.txt_submit);
        // The editor finishing marks a save the server accepted, as the refused case below shows
        // by staying open.
        waitFor(() -> remark.isFinishing());
        shadowOf(detail).receiveResult(edit, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("周六 上午送货 & 电话联系", text(detail, R.id.txt_remark_message));
        // Reopening the detail with its own intent reloads from the server, so the remark must be
        // stored, not just shown.
        final UserMessageActivity again = open(new Intent(detail.getIntent()));
        waitFor(() -> "周六 上午送货 & 电话联系".equals(text(again, R.id.txt_remark_message)));
        // a remark the server refuses is not handed back as saved
        final ModifyRemarkActivity unknown = open(new Intent(edit).putExtra("cusID", 999));
        click(unknown, R.id.txt_submit);
        waitFor(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!unknown.isFinishing());
    }

    @Test
    public void rankingIsOrderedBySales() throws Exception {
        signedIn("13800138000");
        final PaiHangbangActivity rank = open(PaiHangbangActivity.class);
        final ListView list = (ListView) rank.findViewById(R.id.paihangbang_list);
        // Four keepers are ranked, and rows are built with getView to read their names.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // 张店主 266.00 of paid sales, 李店主 264.00
        assertEquals("张店主", text(list.getAdapter().getView(0, null, list), R.id.paihangbang_name));
        assertEquals("李店主", text(list.getAdapter().getView(1, null, list), R.id.paihangbang_name));
        // paihangbang_name9 must show the same first-ranked name as row 0.
        assertEquals("张店主", text(rank, R.id.paihangbang_name9));
    }

    @Test
    public void partnersOfTheSignedInShopkeeperCanBeInvited() throws Exception {
        // from home, before the wallet has taught the app any shopkeeper id
        signedIn("13900139000");
        // This account's home screen has its partner entry reached through the decor view, and
        // tapping it opens ClassRoomGrade.
        MainActivity3 home = open(MainActivity3.class);
        home.getWindow().getDecorView().findViewById(R.id.main_page_xiaohuoban).performClick();
        final ClassRoomGrade hers = next(home);
        final ListView herList = (ListView) hers.findViewById(R.id.class_grade);
        // That account has one partner row.
        waitFor(() -> herList.getAdapter() != null && herList.getAdapter().getCount() == 1);
        assertEquals("赵店主", text(herList.getAdapter().getView(0, null, herList), R.id.grade_text));
        // signedIn overwrites the saved session, switching to the first account before
        // ClassRoomGrade is opened directly.
        signedIn("13800138000");
        final ClassRoomGrade partners = open(ClassRoomGrade.class);
        final ListView list = (ListView) partners.findViewById(R.id.class_grade);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("李店主", text(list.getAdapter().getView(0, null, list), R.id.grade_text));
        shadowOf(list).performItemClick(0);
        final Grade_detail detail = next(partners);
        final GridView invitable = (GridView) detail.findViewById(R.id.grade_detail_caninvite);
        waitFor(() -> invitable.getAdapter() != null && invitable.getAdapter().getCount() == 1);
        // Tapping the one invitable keeper opens a confirm dialog, and its ok button sends the
        // invitation.
        shadowOf(invitable).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite_btn_ok).performClick();
        waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject li = server.keeperBy("mobile", "13900139000");
        // Index 2 is the notice after the two seeded ones, so it is the invitation just sent; its
        // to field must hold the invited keeper's id.
        JSONObject sent = server.data.getJSONArray("notices").getJSONObject(2);
        assertEquals(li.getInt("id"), sent.getInt("to"));
        assertEquals("张店主邀请您开通山里好货的店铺", sent.getString("content"));
    }

    @Test
    public void aStaleSessionSendsTheRankingToLogin() throws Exception {
        // With a token and session the server doesn't know, the ranking screen must start the
        // login screen once the reply arrives.
        Application.TOKEN = "stale";
        Application.sessionId = "stale";
        final PaiHangbangActivity rank = open(PaiHangbangActivity.class);
        assertEquals("LoginActivity", startedOnReply(rank));
    }
}
