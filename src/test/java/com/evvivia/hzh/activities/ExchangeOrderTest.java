/*
 * Walks an exchange purchase from a goods detail page to a placed order. buyOnPage calls the
 * page's JavaScript bridge directly, the order screen loads its goods, coupon and totals from the
 * test server, and pay steps through the amount popup and then the password popup. seeded records
 * how many excOrders exist before each test, so placed(n) finds the orders a test appends, in
 * order. Other tests swap single server routes for handlers that throw Refused, check that each
 * failure shows its message and leaves the screen usable, and then put the previous route back.
 * The static helpers text, popup, pay and row are shared with ExchangeOrderListTest.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evvivia.hzh.activities.ExchangeAreaTest.click;
import static com.evvivia.hzh.activities.ExchangeAreaTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 of the exchange: from the goods detail page to the exchange order, its coupon and its payment. */
public class ExchangeOrderTest extends AppTest {

    /**
     * Number of exchange orders in the server before the test; orders the test places are appended
     * after this index.
     */
    private int seeded;

    @Before
    public void countSeededOrders() {
        seeded = server.db.getAsJsonArray("excOrders").size();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The popup showing a view with this id, once it is up. */
    static Dialog popup(int id) {
        Dialog[] d = new Dialog[1];
        // A one-element array lets the lambda hand back the dialog. The wait passes only once the
        // latest dialog is showing and holds the id, which tells the amount popup from the
        // password popup.
        await(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    /** Pays through the amount popup and then the password popup with this password. */
    static void pay(String amount, String password) {
        Dialog money = popup(R.id.tv_money);
        // The popup must show the expected amount before paying, so a wrong total fails here.
        assertEquals(amount, ((TextView) money.findViewById(R.id.tv_money)).getText().toString());
        money.findViewById(R.id.tv_pay).performClick();
        // The password popup is awaited by its own field, because it comes up only after the tap.
        Dialog psd = popup(R.id.et_psd);
        ((EditText) psd.findViewById(R.id.et_psd)).setText(password);
        psd.findViewById(R.id.tv_pay).performClick();
    }

    static JsonObject row(ShopServer server, String table, String field, String value) {
        // Yields null when no row has that value, as the cart test's deletion check relies on.
        return ShopServer.Data.byField(server.db.getAsJsonArray(table), field, value);
    }

    /** The detail page of the area, whose page buys through its bridge "test" with the goods json. */
    private Intent buyOnPage(Class<? extends GoodDetailForWebActivity> page, String shopId, String type, String goods) {
        GoodDetailForWebActivity detail = open(page, new Intent().putExtra("mUrl", "http://www.mall-service.example/")
                .putExtra("shopId", shopId).putExtra("type", type).putExtra("shopName", "店")
                .putExtra("longitude", "121.6148").putExtra("latitude", "38.9141"));
        WebView web = detail.findViewById(R.id.mWebView);
        ((GoodDetailForWebActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("test")).goodsDetail(goods);
        // idle lets the work posted by goodsDetail run, so the next screen has already been
        // started when it is read.
        idle();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The n-th exchange order placed by the test, after the seeded ones. */
    private JsonObject placed(int n) {
        // n counts from 0 over this test's own orders, so the seeded rows are never returned.
        return server.db.getAsJsonArray("excOrders").get(seeded + n).getAsJsonObject();
    }

    @Test
    public void goodsOrderTakesACouponAndIsPaidWithPoints() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        Intent next = buyOnPage(GoodDetailForWebActivity.class, "s13", "market", "{\"goodsId\":\"x01\",\"num\":1}");
        assertEquals(ExcOrderActivity.class.getName(), next.getComponent().getClassName());
        ExcOrderActivity order = open(ExcOrderActivity.class, next);
        // Waits for both the 150.00 total for three items and the hint that a usable coupon
        // exists.
        await(() -> "150.00".equals(text(order, R.id.tv_b2)) && "发现可用".equals(text(order, R.id.tv_use)));
        assertEquals("共3件", text(order, R.id.tv_b1));

        order.findViewById(R.id.rel_2).performClick();
        // The coupon screen is started for a result with usetype 1, so its reply has to be passed
        // back by hand with receiveResult.
        ShadowActivity.IntentForResult choose = shadowOf(order).getNextStartedActivityForResult();
        assertEquals("1", choose.intent.getStringExtra("usetype"));
        TicketChooseActivity tickets = open(TicketChooseActivity.class, choose.intent);
        await(() -> rows(tickets.findViewById(R.id.lv)) == 4);
        // Picking row 1 sets the coupon screen's result, which is then fed into the order screen.
        click(tickets, tickets.findViewById(R.id.lv), 1);
        shadowOf(order).receiveResult(choose.intent, shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        // The coupon takes 20.00 off, so 150.00 becomes 130.00.
        assertEquals("130.00", text(order, R.id.tv_b2));

        order.findViewById(R.id.toPay).performClick();
        pay("130.00", "654321");
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("market", shadowOf(order).getNextStartedActivity().getStringExtra("type"));
        JsonObject placed = placed(0);
        assertEquals("7", placed.get("buyerStatus").getAsString());
        assertEquals("130.00", placed.get("realityMoney").getAsString());
        JsonObject user = row(server, "users", "userId", "u1001");
        // Points fall from 3200 to 3070 by the 130.00 paid.
        assertEquals("3070", user.get("points").getAsString());
        assertEquals("1370.00", user.get("limit").getAsString());
        // The chosen coupon t11 ends with status 2.
        assertEquals("2", row(server, "tickets", "ticketId", "t11").get("status").getAsString());
        // Only one row is left in excCart once the order is placed.
        assertEquals(1, server.db.getAsJsonArray("excCart").size());
    }

    @Test
    public void failedRequestsLeaveTheOrderScreenUsable() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        String goods = "{\"goodsId\":\"x01\",\"num\":1}";
        // Kept so that the cart can be filled again before the last order screen in this test.
        JsonArray cartRows = server.db.getAsJsonArray("excCart").deepCopy();
        // route swaps in a handler and returns the one it replaced, which a later call passes back
        // to restore it.
        ShopServer.Route cart = server.route("apiConvertedCommodities/convertedCommoditiesShoppingCarShow", req -> {
            throw new ShopServer.Refused("购物车忙");
        });
        ExcOrderActivity empty = open(ExcOrderActivity.class, buyOnPage(GoodDetailForWebActivity.class, "s13", "market", goods));
        // The refused cart request shows its message as a toast, yet the coupon row still opens
        // the coupon screen.
        await(() -> "购物车忙".equals(ShadowToast.getTextOfLatestToast()));
        empty.findViewById(R.id.rel_2).performClick();
        assertEquals(TicketChooseActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        server.route("apiConvertedCommodities/convertedCommoditiesShoppingCarShow", cart);
        ExcOrderActivity order = open(ExcOrderActivity.class, buyOnPage(GoodDetailForWebActivity.class, "s13", "market", goods));
        await(() -> "150.00".equals(text(order, R.id.tv_b2)));
        ShopServer.Route confirm = server.route("apiCommoditiesIntegral/confirmComOrder", req -> {
            throw new ShopServer.Refused("下单失败");
        });
        order.findViewById(R.id.toPay).performClick();
        // A refused order confirmation shows its message and keeps the screen, so the next toPay
        // tap tries again.
        await(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast()));
        server.route("apiCommoditiesIntegral/confirmComOrder", confirm);
        order.findViewById(R.id.toPay).performClick();
        Dialog money = popup(R.id.tv_money);
        server.route("apiUser/ifSetPwd", req -> {
            throw new ShopServer.Refused("查询失败");
        });
        // A failed check for a pay password still moves on to the market order list.
        money.findViewById(R.id.tv_pay).performClick();
        await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ExcOrderListActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        server.db.add("excCart", cartRows);
        ExcOrderActivity unread = open(ExcOrderActivity.class, buyOnPage(GoodDetailForWebActivity.class, "s13", "market", goods));
        await(() -> "150.00".equals(text(unread, R.id.tv_b2)));
        // An empty reply to the password check closes the order screen and opens the order list.
        server.route("apiUser/ifSetPwd", req -> new JsonObject());
        unread.findViewById(R.id.toPay).performClick();
        popup(R.id.tv_money).findViewById(R.id.tv_pay).performClick();
        // Waits until the screen has called finish.
        await(unread::isFinishing);
        assertEquals(ExcOrderListActivity.class.getName(), shadowOf(unread).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotelBookingAndStoreOrderWithItsAddress() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        // Hotel pages use GoodDetailForWebActivity2 with no area type, and the json carries the
        // stay, the guest and the points per night.
        Intent next = buyOnPage(GoodDetailForWebActivity2.class, "s15", null, "{\"goodsId\":\"h01\",\"goodsName\":\"豪华大床房\","
                + "\"starttime\":\"2026-12-24\",\"endtime\":\"2026-12-26\",\"num\":1,\"name\":\"张三\","
                + "\"phone\":\"13800000001\",\"arrTime\":\"18:00\",\"integral\":300}");
        ExcHotelOrderActivity hotel = open(ExcHotelOrderActivity.class, next);
        await(() -> "发现可用".equals(text(hotel, R.id.tv_use)));
        // Two nights at 300 points each give 600.00.
        assertEquals("600.00", text(hotel, R.id.tv_b2));
        hotel.findViewById(R.id.toPay).performClick();
        pay("600.00", "654321");
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ExcHotelOrderListActivity.class.getName(), shadowOf(hotel).getNextStartedActivity().getComponent().getClassName());
        // The hotel screen also sets result code 1 for the page that started it.
        assertEquals(1, shadowOf(hotel).getResultCode());
        JsonObject booked = placed(0);
        assertEquals("7", booked.get("buyerStatus").getAsString());
        // The booking's first goodarray item records the stay's start date as inTime.
        assertEquals("2026-12-24", booked.getAsJsonArray("goodarray").get(0).getAsJsonObject().get("inTime").getAsString());

        next = buyOnPage(GoodDetailForWebActivity.class, "s16", "store", "{\"goodsId\":\"x06\",\"num\":1}");
        ExcOrderActivity2 store = open(ExcOrderActivity2.class, next);
        // Waits for both the 60.00 total and the receiver name shown on the store order screen.
        await(() -> "60.00".equals(text(store, R.id.tv_b2)) && "张三".equals(text(store, R.id.tv_name)));
        store.findViewById(R.id.toPay).performClick();
        // Closing the amount popup leaves the order unpaid but still opens the store order list.
        popup(R.id.tv_money).findViewById(R.id.iv_cancel).performClick();
        assertEquals("store", shadowOf(store).getNextStartedActivity().getStringExtra("type"));
        JsonObject unpaid = placed(1);
        // That second order is stored with status 0 and with the address text.
        assertEquals("0", unpaid.get("buyerStatus").getAsString());
        assertEquals("辽宁省大连市中山区人民路100号", unpaid.get("address").getAsString());
    }

    @Test
    public void payingNeedsTheRightPayPasswordOrSendsToSetOne() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        ExcOrderDetailnoPayActivity detail = open(ExcOrderDetailnoPayActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        await(() -> ((ViewGroup) detail.findViewById(R.id.ll_btncontainter)).getChildCount() == 2);
        ((ViewGroup) detail.findViewById(R.id.ll_btncontainter)).getChildAt(0).performClick();
        // An empty password is refused at once with the cash_psd toast, and the password popup
        // stays open for a retry.
        pay("70.00", "");
        assertEquals(detail.getString(R.string.cash_psd), ShadowToast.getTextOfLatestToast());
        Dialog psd = popup(R.id.et_psd);
        ((EditText) psd.findViewById(R.id.et_psd)).setText("000000");
        psd.findViewById(R.id.tv_pay).performClick();
        // A wrong password shows an error toast and leaves the order unpaid at status 0.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", row(server, "excOrders", "docno", "E10001").get("buyerStatus").getAsString());

        // Handing the order to u1002 lets the second account open it.
        row(server, "excOrders", "docno", "E10001").addProperty("userId", "u1002");
        // Clearing Global.user drops the first account before the second one logs in.
        Global.user = null;
        login("13800000002", MD5Util.MD5(MD5Util.MD5("abc12345")));
        ExcOrderDetailnoPayActivity other = open(ExcOrderDetailnoPayActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        await(() -> ((ViewGroup) other.findViewById(R.id.ll_btncontainter)).getChildCount() == 2);
        ((ViewGroup) other.findViewById(R.id.ll_btncontainter)).getChildAt(0).performClick();
        popup(R.id.tv_money).findViewById(R.id.tv_pay).performClick();
        await(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
        // For an account with no pay password set, the tap shows a toast and then leads to
        // SafetyActivity.
        assertEquals(SafetyActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
