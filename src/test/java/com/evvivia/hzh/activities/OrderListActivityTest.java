/*
 * Checks the my-orders screen against the shop server: tab contents, paging, paying, cancelling,
 * confirming receipt and the two detail screens. logIn signs in the phone whose orders belong to
 * u1001; tests may add unpaid copies of the seeded D1001s01 before opening the screen. Tabs are
 * read through the ViewPager's fragments. act and tap find buttons by their shown text, and pay
 * reuses the order screen's popup handling.
 */
package com.evvivia.hzh.activities;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of buying: my orders (OrderListActivity and its tabs) and the two order details. */
public class OrderListActivityTest extends AppTest {

    private OrderListActivity screen;

    @Before
    public void logIn() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
    }

    /** Adds n unpaid orders like the seeded T1001, newest last. */
    private void addUnpaid(int n) {
        JsonArray orders = server.db.getAsJsonArray("orders");
        for (int i = 0; i < n; i++) {
            // Each copy keeps the seed's other fields, so it is unpaid like D1001s01, and gets its
            // own docno and total order: for n = 2, D2001s01/T2001 and D2002s01/T2002.
            JsonObject o = Data.byField(orders, "docno", "D1001s01").deepCopy();
            o.addProperty("docno", "D" + (2001 + i) + "s01");
            o.addProperty("totalOrder", "T" + (2001 + i));
            orders.add(o);
        }
    }

    private String status(String docno) {
        return Data.str(Data.byField(server.db.getAsJsonArray("orders"), "docno", docno), "buyerStatus");
    }

    private OrderListAFragment tab(int i) {
        ViewPager vp = screen.findViewById(R.id.vp);
        return (OrderListAFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    private XListView list(int tab) {
        return tab(tab).getView().findViewById(R.id.lv);
    }

    /** Waits until the tab lists n orders (its adapter wraps them in a header and a footer). */
    private void awaitRows(int tab, int n) {
        await(() -> list(tab).getAdapter() != null && list(tab).getAdapter().getCount() == n + 2);
    }

    /** Taps the view under root that shows text. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches is tapped; with no match get(0) throws and the test
        // fails.
        found.get(0).performClick();
    }

    private void act(int tab, int row, String name) {
        // The index moves one past the list header, and the row view is built fresh from the
        // adapter.
        tap(list(tab).getAdapter().getView(row + 1, null, list(tab)), name);
    }

    private void pay(int way) {
        Dialog pop = OrderActivityTest.pay(way);
        // Waiting for the popup to close keeps a later pay call from finding this same popup
        // again, since that search takes any showing dialog with the pay button.
        await(() -> !pop.isShowing());
    }

    @Test
    public void tabsListTheOrdersByStatusPageByPage() {
        addUnpaid(15);
        screen = open(OrderListActivity.class, null);
        // Fifteen added unpaid orders fill the first page of 15 on both the all tab and the unpaid
        // tab. The other three tabs each list one seeded order.
        awaitRows(0, 15);
        awaitRows(1, 15);
        for (int tab = 2; tab < 5; tab++) {
            awaitRows(tab, 1);
        }
        tab(1).onLoadMore();
        // Loading more brings the unpaid tab to 16: the 15 copies plus T1001.
        awaitRows(1, 16);
        assertEquals("待付款", ((TextView) list(1).getAdapter().getView(1, null, list(1)).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void unpaidOrdersArePaidOrCancelledAndShippedOnesConfirmed() {
        addUnpaid(1);
        screen = open(OrderListActivity.class, null);
        awaitRows(1, 2);
        // Row 0 of the unpaid tab is the newest, D2001s01. Cancelling sets it to 9 and leaves only
        // T1001.
        act(1, 0, "取消订单");
        await(() -> screen.getString(R.string.ordercancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9", status("D2001s01"));
        awaitRows(1, 1);

        act(1, 0, "去付款");
        // Way 2 leaves the order at 0. Way 0 pays it from the balance, setting 7 and taking 19.90
        // off to leave 480.10.
        pay(2);
        assertEquals("0", status("D1001s01"));
        act(1, 0, "去付款");
        pay(0);
        await(() -> "7".equals(status("D1001s01")));
        assertEquals("480.10", Data.str(Data.byField(server.db.getAsJsonArray("users"), "userId", "u1001"), "balance"));

        awaitRows(3, 1);
        // Confirming receipt of the shipped D1003s01 sets it to 5 and drops it from tab 3.
        act(3, 0, "确认收货");
        await(() -> "5".equals(status("D1003s01")));
        awaitRows(3, 0);
    }

    @Test
    public void aTapOpensTheUnpaidOrPaidDetail() {
        screen = open(OrderListActivity.class, null);
        awaitRows(0, 4);
        // Position 4 is the fourth order below the header, T1001. An unpaid order opens by its
        // total order number, while the paid one at position 2 opens by its own docno.
        list(0).performItemClick(null, 4, 4);
        Intent unpaid = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailnoPayActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("T1001", unpaid.getStringExtra("docno"));
        list(0).performItemClick(null, 2, 2);
        Intent paid = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("D1003s01", paid.getStringExtra("docno"));
    }

    @Test
    public void shippedDetailShowsGoodsTrackingAndConfirms() {
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("docno", "D1003s01"));
        await(() -> texts(detail.findViewById(android.R.id.content)).contains("待收货"));
        assertTrue(texts(detail.findViewById(R.id.slv_3)).contains("红富士苹果 5斤装"));
        tap(detail.findViewById(android.R.id.content), "查看物流");
        Intent tracking = shadowOf(detail).getNextStartedActivity();
        // The tracking page's url carries the carrier and the waybill as type and postid.
        assertTrue(tracking.getStringExtra("url").endsWith("type=zhongtong&postid=ZT7700001"));
        tap(detail.findViewById(android.R.id.content), "确认收货");
        await(() -> texts(detail.findViewById(android.R.id.content)).contains("待评价"));
        assertEquals("5", status("D1003s01"));
    }

    @Test
    public void unpaidDetailSharesForAFriendAndCancels() {
        OrderDetailnoPayActivity detail = open(OrderDetailnoPayActivity.class, new Intent().putExtra("docno", "T1001"));
        await(() -> texts(detail.findViewById(android.R.id.content)).contains("¥19.90"));
        assertTrue(texts(detail.findViewById(R.id.slv_3)).contains("海南香蕉 3斤装"));
        tap(detail.findViewById(android.R.id.content), "去付款");
        // Way 3 shares a pay link built from the user and total order. Cancelling afterwards
        // closes the screen and sets the order under T1001 to 9.
        pay(3);
        assertTrue(OnekeyShare.getLastShown().getUrl().endsWith("userId=u1001&totalOrder=T1001"));
        tap(detail.findViewById(android.R.id.content), "取消订单");
        await(detail::isFinishing);
        assertEquals("9", status("D1001s01"));
    }
}
