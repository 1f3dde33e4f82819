/*
 * Drives the order screen end to end under Robolectric and checks the shop server's tables in
 * server.db afterwards. openOrder logs a user in and opens OrderActivity with two goods; choose
 * starts a chooser from the intent the order screen queued, and handBack returns the chooser's
 * result through the order screen's shadow. Each test then confirms, picks a pay way in the pay
 * popup and checks the orders under the expected total order, the balance, the coupon and the
 * cart. pay is static so the order list tests reuse the same popup handling.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 of buying: placing and paying an order (OrderActivity, its address and coupon choosers). */
public class OrderActivityTest extends AppTest {

    private OrderActivity order;

    /** Opens the order screen for the user's two cart goods, as the cart's checkout does. */
    private String next;

    private void openOrder(String phone, String password) {
        // The total order number the server should hand out next comes from the count of stored
        // orders: with 3 stored it is "T" + 1004, "T1004". It is read before confirming adds rows.
        next = "T" + (server.db.getAsJsonArray("orders").size() + 1001);
        login(phone, MD5Util.MD5(MD5Util.MD5(password)));
        ArrayList<Good> list = new ArrayList<>();
        // The counts 2 and 1 at 39.90 and 25.00 give the 104.80 the first test checks: 2 × 39.90 +
        // 25.00. The two goods end in different values, s01 and s02, and confirming places two
        // orders under one total order.
        list.add(new Good("", "p001", "5斤装", "鲜果小站", "红富士苹果 5斤装", 2, "39.90", "0101", "s01"));
        list.add(new Good("", "p003", "两条装", "家居百货", "纯棉毛巾 两条装", 1, "25.00", "0102", "s02"));
        order = open(OrderActivity.class, new Intent().putExtra("list", list).putExtra("killId", ""));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the chooser that the order screen starts with the button. */
    private <T extends Activity> T choose(Class<T> type, View button) {
        button.performClick();
        // getNextStartedActivityForResult takes the start off Robolectric's queue. The class check
        // fails the test if the button opened some other screen.
        Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Hands the finished chooser's result back to the order screen. */
    private void handBack(Activity chooser) {
        assertTrue(chooser.isFinishing());
        // The chooser's own intent serves as the request, so Robolectric can find the request code
        // the order screen used and deliver the chooser's code and data to it.
        shadowOf(order).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
    }

    /** The orders placed under the total order that confirming creates next. */
    private List<JsonObject> placed() {
        return Data.where(server.db.getAsJsonArray("orders"), "totalOrder", next);
    }

    private void confirmAndPick(int way) {
        order.findViewById(R.id.toPay).performClick();
        pay(way);
    }

    /** Waits for the pay popup (the loading dialogs are the other dialogs), picks the way and pays. */
    static Dialog pay(int way) {
        // A one-slot array lets the lambda store the popup, since a lambda can capture only
        // effectively final locals.
        Dialog[] pop = new Dialog[1];
        await(() -> {
            // Only a showing dialog that holds tv_pay counts; if several match, the last one
            // listed wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_pay) != null) {
                    pop[0] = d;
                }
            }
            return pop[0] != null;
        });
        ListView ways = pop[0].findViewById(R.id.lv);
        // In these tests way 0 pays from the balance, way 1 ends in the WeChat toast and way 3
        // opens a share.
        assertEquals(4, ways.getAdapter().getCount());
        ways.performItemClick(null, way, way);
        pop[0].findViewById(R.id.tv_pay).performClick();
        return pop[0];
    }

    @Test
    public void defaultAddressCouponAndBalancePayment() {
        openOrder("13800000001", "123456");
        await(() -> "发现可用".equals(text(order, R.id.tv_use)) && text(order, R.id.tv_address).endsWith("人民路100号"));
        assertEquals("¥104.80", text(order, R.id.tv_b2));

        // The tap goes to tv_use's parent, the row holding the coupon text.
        TicketChooseActivity tickets = choose(TicketChooseActivity.class, (View) order.findViewById(R.id.tv_use).getParent());
        ListView lv = tickets.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // The test expects the third of the four tickets to be t2, whose status is checked at the
        // end.
        lv.performItemClick(null, 2, 2);
        handBack(tickets);
        assertEquals("9.0折", text(order, R.id.tv_use));
        // The 9.0 discount takes the total to 104.80 × 0.9 = 94.32.
        assertEquals("¥94.32", text(order, R.id.tv_b2));

        confirmAndPick(0);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderListActivity.class.getName(), awaitStarted(order).getComponent().getClassName());
        assertTrue(order.isFinishing());
        List<JsonObject> placed = placed();
        assertEquals(2, placed.size());
        assertEquals("7", Data.str(placed.get(1), "buyerStatus"));
        // 405.68 plus the 94.32 paid gives 500.00. The order list test's 480.10 + 19.90 gives the
        // same sum.
        assertEquals("405.68", Data.str(Data.byField(server.db.getAsJsonArray("users"), "userId", "u1001"), "balance"));
        assertEquals("2", Data.str(Data.byField(server.db.getAsJsonArray("tickets"), "ticketId", "t2"), "status"));
        assertEquals(0, Data.where(server.db.getAsJsonArray("cart"), "userId", "u1001").size());
    }

    @Test
    public void addressAddedInTheChooserIsChosen() {
        openOrder("13800000002", "abc12345");
        order.findViewById(R.id.toPay).performClick();
        // This user has no address yet, so confirming stops at a toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        ChooseAddressActivity chooser = choose(ChooseAddressActivity.class, order.findViewById(R.id.rel_address));
        chooser.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(chooser).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = open(EditAddressActivity.class, add);
        int[] ids = {R.id.et_contact, R.id.et_tel, R.id.et_province, R.id.et_city, R.id.et_district, R.id.et_address};
        String[] values = {"李四", "13800000002", "辽宁省", "大连市", "甘井子区", "红旗路9号"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) edit.findViewById(ids[i])).setText(values[i]);
        }
        edit.findViewById(R.id.btn_ok).performClick();
        await(edit::isFinishing);
        // The editor's result is handed back with RESULT_OK and no data, after which the chooser
        // is expected to list the new address.
        shadowOf(chooser).receiveResult(add, Activity.RESULT_OK, null);
        ListView lv = chooser.findViewById(R.id.lv);
        await(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        handBack(chooser);
        assertEquals("李四", text(order, R.id.tv_name));
        assertEquals("辽宁省大连市甘井子区红旗路9号", text(order, R.id.tv_address));
    }

    @Test
    public void aRecycledRowShowsAndKeepsTheRemarkOfItsOwnGood() {
        openOrder("13800000001", "123456");
        ListView goods = order.findViewById(R.id.slv_3);
        await(() -> goods.getAdapter() != null);
        View row = goods.getAdapter().getView(0, null, goods);
        EditText remark = row.findViewById(R.id.et_bz);
        remark.setText("少放点");
        // Passing good 0's row back as convertView for position 1 makes the adapter reuse it, as a
        // recycling ListView would. The row must clear to good 1's empty remark, and text typed
        // afterwards must land on good 1 while good 0 keeps its own.
        goods.getAdapter().getView(1, row, goods);
        assertEquals("", remark.getText().toString());
        remark.setText("送到门口");
        assertEquals("少放点", ((Good) goods.getAdapter().getItem(0)).getBz());
        assertEquals("送到门口", ((Good) goods.getAdapter().getItem(1)).getBz());
    }

    @Test
    public void weChatLeavesTheOrderUnpaid() {
        openOrder("13800000001", "123456");
        await(() -> text(order, R.id.tv_address).length() > 0);
        confirmAndPick(1);
        // String.valueOf turns a missing toast into "null", so startsWith can run before any toast
        // appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您尚未安装微信"));
        assertEquals("0", Data.str(placed().get(0), "buyerStatus"));
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessageAndKeepsTheOrderUnpaid() {
        // The balance is cut to 10.00, below the 104.80 total, since no coupon is chosen here.
        Data.byField(server.db.getAsJsonArray("users"), "userId", "u1001").addProperty("balance", "10.00");
        openOrder("13800000001", "123456");
        await(() -> text(order, R.id.tv_address).length() > 0);
        confirmAndPick(0);
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Data.str(placed().get(0), "buyerStatus"));
    }
}
