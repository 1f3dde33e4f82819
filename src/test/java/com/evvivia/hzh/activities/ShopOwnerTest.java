/*
 * Covers the shop owners' side: the shop entry by shop status, the shop and exchange shop screens
 * with their order tabs and paging, shipping, verifying exchange codes by scan, and withdrawals.
 * Tests switch between seeded users with as. Child screens open from the intents their parents
 * start and go back through returnTo, which passes the child's result code and data to the parent,
 * then calls idle. Row counts include the XListView header and footer, so n orders show as n + 2.
 */
package com.evvivia.hzh.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer.Data;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: shop owners' screens (my shop, its orders, shipping, exchange orders, withdrawals). */
public class ShopOwnerTest extends AppTest {

    @Before
    public void grantCamera() {
        // Camera permission is granted before each test so screens that scan can start
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static void as(String phone, String password) {
        // Clearing Global.user first makes each login start from logged out, so a test can switch
        // users part way through.
        Global.user = null;
        login(phone, MD5Util.MD5(MD5Util.MD5(password)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Rows of a list, with an XListView's header and footer. */
    private static int rows(ListView lv) {
        // A list with no adapter yet counts as zero rows, so waits can poll before the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void loadMore(XListView lv) {
        // The last row is the footer, and tapping its content asks for the next page.
        lv.getAdapter().getView(rows(lv) - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** The list of each tab of an order list screen. */
    private static XListView[] tabs(Activity a) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp)).getAdapter();
        XListView[] out = new XListView[pages.getCount()];
        for (int i = 0; i < out.length; i++) {
            // Each page's fragment must already have a view, so this runs only once the screen is
            // set up.
            out[i] = ((Fragment) pages.getItem(i)).getView().findViewById(R.id.lv);
        }
        return out;
    }

    /** Hands the finished child's result back to the parent that started it with request. */
    private static void returnTo(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Types the code into the scan screen the activity started and returns it as the scan result. */
    private static void scan(Activity a, String code) {
        Intent request = awaitStarted(a);
        CaptureActivity capture = open(CaptureActivity.class, request);
        // The capture screen's content holds one container with a code field first and a confirm
        // button second. Typing the code and tapping replaces a camera read.
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        returnTo(a, request, capture);
    }

    /** The texts of a row of the list. */
    private static List<String> row(ListView lv, int position) {
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    /** Picks the carrier found by query on the ship screen. */
    private static void pickCarrier(ExpressActivity express, String query) {
        express.findViewById(R.id.tv_expname).performClick();
        Intent pick = awaitStarted(express);
        ExpressListActivity carriers = open(ExpressListActivity.class, pick);
        // The carrier list loads eight carriers, and the query filters them into lv2, which must
        // hold exactly one match.
        await(() -> rows(carriers.findViewById(R.id.lv)) == 8);
        ((EditText) carriers.findViewById(R.id.et_search)).setText(query);
        ListView found = carriers.findViewById(R.id.lv2);
        await(() -> rows(found) == 1);
        found.performItemClick(null, 0, 0);
        returnTo(express, pick, carriers);
    }

    /** Scans the waybill on the ship screen a started with request and sends; the result goes back to a. */
    private static void scanAndSend(Activity a, Intent request, ExpressActivity express, String waybill) {
        express.findViewById(R.id.iv_code).performClick();
        scan(express, waybill);
        express.findViewById(R.id.ok).performClick();
        // The ship screen finishes on success with the success toast, and its result then goes
        // back to a under the request it was started with.
        await(express::isFinishing);
        assertEquals("发货成功", toast());
        returnTo(a, request, express);
    }

    private JsonObject order(String table, String docno) {
        return Data.byField(server.db.getAsJsonArray(table), "docno", docno);
    }

    /** Adds n copies of row to the server's table, each with its own value of field. */
    private void addCopies(String table, JsonObject row, String field, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject copy = row.deepCopy();
            // Each copy gets the index appended to field: for n = 16, docno D20261203001 becomes
            // D202612030010 up to D2026120300115.
            copy.addProperty(field, Data.str(row, field) + i);
            server.db.getAsJsonArray(table).add(copy);
        }
    }

    @Test
    public void meTabShopEntryFollowsTheShopStatus() {
        // The same entry view is tapped for every user, and only the user logged in at the tap
        // decides the result. The first user gets the invite page, the second a shop, the third an
        // exchange shop of type 3 and the sixth a status toast.
        as("13800000001", "123456");
        MainActivity main = open(MainActivity.class, null);
        View entry = main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.shop);
        entry.performClick();
        Intent next = awaitStarted(main);
        assertEquals(InviteForWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("business_station.html?userId=u1001"));

        as("13800000002", "abc12345");
        entry.performClick();
        assertEquals(ShopActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        as("13800000003", "123456");
        entry.performClick();
        next = awaitStarted(main);
        assertEquals(ExcShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("shoptype"));

        as("13800000006", "123456");
        entry.performClick();
        await(() -> "平台审核中...".equals(toast()));
        // Setting s06's auditStatus to 5 changes the toast from in review to not passed.
        Data.byField(server.db.getAsJsonArray("shops"), "shopId", "s06").addProperty("auditStatus", "5");
        entry.performClick();
        await(() -> "审核未通过".equals(toast()));
    }

    @Test
    public void myShopShowsBalanceOrdersPageByPageDetailAndInfo() {
        as("13800000002", "abc12345");
        addCopies("orders", order("orders", "D20261203001"), "docno", 16);
        ShopActivity shop = open(ShopActivity.class, null);
        XListView recent = shop.findViewById(R.id.lv);
        // The shop screen shows the two balances and one recent order.
        await(() -> "1280.50".equals(text(shop, R.id.tv1)) && rows(recent) == 3);
        assertEquals("鲜果小站", text(shop, R.id.shopname));
        assertEquals("1416.40", text(shop, R.id.tv2));

        // Position 1 is the first order below the header.
        recent.performItemClick(null, 1, 0);
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class, awaitStarted(shop));
        await(() -> text(detail, R.id.tv1).length() > 0);
        assertEquals("D20261203001", text(detail, R.id.tv1));
        assertEquals("未发货", text(detail, R.id.tv_enable));
        assertEquals("¥79.80", text(detail, R.id.tv33));
        assertEquals("请尽快发货", text(detail, R.id.tvbz));
        assertTrue(texts(detail.findViewById(R.id.slv_3)).contains("红富士苹果 5斤装"));

        shop.findViewById(R.id.more).performClick();
        XListView[] tabs = tabs(open(ShopOrderListActivity.class, awaitStarted(shop)));
        // all, unshipped, shipped, settled: pages of 15 between the lists' header and footer
        await(() -> rows(tabs[0]) == 17 && rows(tabs[1]) == 17 && rows(tabs[2]) == 4 && rows(tabs[3]) == 3);
        loadMore(tabs[1]);
        // 19 rows are 17 unshipped orders, D20261203001 and its 16 copies: a first page of 15 and
        // then 2 more.
        await(() -> rows(tabs[1]) == 19);
        assertTrue(row(tabs[3], 1).contains("已结算"));

        shop.findViewById(R.id.itv_2).performClick();
        ShopInfoActivity info = open(ShopInfoActivity.class, awaitStarted(shop));
        await(() -> "中山路1号".equals(text(info, R.id.tv_add)));
        assertEquals("中国银行", text(info, R.id.tv4));
        assertEquals("李四", text(info, R.id.tv3));
    }

    @Test
    public void shippingTakesCarrierAndWaybillAndShipsOnTheServer() {
        as("13800000002", "abc12345");
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class, new Intent().putExtra("docno", "D20261203001"));
        await(() -> "未发货".equals(text(detail, R.id.tv_enable)));
        ((ViewGroup) detail.findViewById(R.id.ll_btncontainter)).getChildAt(0).performClick();
        Intent request = awaitStarted(detail);
        ExpressActivity express = open(ExpressActivity.class, request);
        // Sending with no carrier, then with no waybill, is refused with a toast each time.
        express.findViewById(R.id.ok).performClick();
        assertEquals("请选择快递公司", toast());
        pickCarrier(express, "顺丰");
        assertEquals("顺丰速运", text(express, R.id.tv_expname));
        express.findViewById(R.id.ok).performClick();
        assertEquals("请输入或扫描运单号", toast());
        scanAndSend(detail, request, express, "SF9876543210");
        await(() -> "已发货".equals(text(detail, R.id.tv_enable)));
        JsonObject order = order("orders", "D20261203001");
        assertEquals("1", Data.str(order, "buyerStatus"));
        // The carrier picked with the query 顺丰 is stored by its code shunfeng with the scanned
        // waybill, and the order's first button becomes tracking.
        assertEquals("shunfeng", Data.str(order, "codeType"));
        assertEquals("SF9876543210", Data.str(order, "number"));
        assertEquals("查看物流", texts(detail.findViewById(R.id.ll_btncontainter)).get(0));
    }

    @Test
    public void shippingFromAnOrderTabShowsEachOrderOnceOnReturnAndEmptiesTheUnshippedTab() {
        as("13800000002", "abc12345");
        // A controller builds the list so the test can pause, stop and restart it while the ship
        // screen covers it.
        ActivityController<ShopOrderListActivity> lists = Robolectric.buildActivity(ShopOrderListActivity.class, null).setup();
        XListView all = tabs(lists.get())[0];
        XListView unshipped = tabs(lists.get())[1];
        // The all tab holds four orders and the unshipped tab one; row 2, the second order, is the
        // unshipped one.
        await(() -> rows(all) == 6 && row(all, 2).contains("未发货") && unshipped.getCount() == 3);
        ((ViewGroup) all.getAdapter().getView(2, null, all).findViewById(R.id.ll_btncontainter)).getChildAt(0).performClick();
        Intent request = awaitStarted(lists.get());
        lists.pause().stop();
        ExpressActivity express = open(ExpressActivity.class, request);
        pickCarrier(express, "顺丰");
        ((EditText) express.findViewById(R.id.et_expnum)).setText("SF9876543210");
        express.findViewById(R.id.ok).performClick();
        await(express::isFinishing);
        // back on the list as Android brings it back: the result, then at once the restart
        shadowOf(lists.get()).receiveResult(request, shadowOf(express).getResultCode(), null);
        lists.restart().start().resume();
        await(() -> row(all, 2).contains("已发货"));
        // Half a second passes after the row turns shipped, so any late reload lands before the
        // counts are checked. The all tab must still list four orders with no repeats, and the
        // unshipped tab none.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(6, rows(all));
        assertEquals(2, unshipped.getCount()); // the header and footer alone
    }

    @Test
    public void exchangeShopListsOrdersAndVerifiesTheBuyersCode() {
        as("13800000003", "123456");
        ExcShopActivity shop = open(ExcShopActivity.class, new Intent().putExtra("shoptype", "3"));
        XListView pending = shop.findViewById(R.id.lv);
        // The exchange shop shows 860.00 and two pending orders.
        await(() -> "860.00".equals(text(shop, R.id.tv1)) && rows(pending) == 4);
        shop.findViewById(R.id.more).performClick();
        XListView[] tabs = tabs(open(ExcShopOrderListActivity.class, awaitStarted(shop)));
        await(() -> rows(tabs[0]) == 6 && rows(tabs[1]) == 4 && rows(tabs[2]) == 3 && rows(tabs[3]) == 3);
        assertTrue(row(tabs[2], 1).contains("已兑换"));

        // Scanning the first pending order's own code verifies it: the label turns exchanged, a
        // success toast shows and the order goes to status 5.
        pending.performItemClick(null, 1, 0);
        ExcShopOrderDetailActivity detail = open(ExcShopOrderDetailActivity.class, awaitStarted(shop));
        await(() -> "扫码验证".equals(text(detail, R.id.yz)));
        assertEquals("E20261203001", text(detail, R.id.tv1));
        detail.findViewById(R.id.yz).performClick();
        scan(detail, "E20261203001");
        await(() -> "兑换成功".equals(text(detail, R.id.yz)));
        assertEquals("验证成功", toast());
        assertEquals("5", Data.str(order("excOrders", "E20261203001"), "buyerStatus"));

        // the verified order's label starts no scan; a code verified before, or of an order of
        // another shop, is refused
        detail.findViewById(R.id.yz).performClick();
        // Half a second gives a wrongly started scan time to appear before asserting that none
        // did.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(detail).getNextStartedActivity());
        ExcShopOrderDetailActivity other = open(ExcShopOrderDetailActivity.class,
                new Intent().putExtra("docno", "E10002").putExtra("type", "market"));
        await(() -> "扫码验证".equals(text(other, R.id.yz)));
        other.findViewById(R.id.yz).performClick();
        scan(other, "E20261203001");
        await(() -> "该订单已验证".equals(toast()));
        as("13800000004", "123456");
        // The hotel owner's detail refuses a market exchange code as no such order, then accepts
        // its own H20261203001.
        ExcShopHotelOrderDetailActivity hotel = open(ExcShopHotelOrderDetailActivity.class,
                new Intent().putExtra("docno", "H20261203001"));
        await(() -> "扫码验证".equals(text(hotel, R.id.yz)));
        assertEquals("2026-12-20", text(hotel, R.id.tv11));
        assertEquals("海景大床房", text(hotel, R.id.tv_shopname));
        hotel.findViewById(R.id.yz).performClick();
        scan(hotel, "E20261203001");
        await(() -> "订单不存在".equals(toast()));
        hotel.findViewById(R.id.yz).performClick();
        scan(hotel, "H20261203001");
        await(() -> "兑换成功".equals(text(hotel, R.id.yz)));
        assertEquals("5", Data.str(order("excOrders", "H20261203001"), "buyerStatus"));
    }

    @Test
    public void exchangeOrderPaidByTheBuyerIsVerifiedByTheShopAndShownExchangedOnBothSides() {
        as("13800000001", "123456");
        ExcOrderDetailnoPayActivity unpaid = open(ExcOrderDetailnoPayActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        ViewGroup buttons = unpaid.findViewById(R.id.ll_btncontainter);
        // The unpaid exchange detail shows two buttons once loaded; the first pays 70.00 with pay
        // password 654321.
        await(() -> buttons.getChildCount() == 2);
        buttons.getChildAt(0).performClick();
        ExchangeOrderTest.pay("70.00", "654321");
        await(() -> "兑换成功".equals(toast()));
        // Paying starts the paid detail, which shows the order waiting for exchange.
        ExcOrderDetailActivity paid = open(ExcOrderDetailActivity.class, awaitStarted(unpaid));
        await(() -> "待兑换".equals(text(paid, R.id.tv_enable)));

        as("13800000003", "123456");
        ExcShopActivity shop = open(ExcShopActivity.class, new Intent().putExtra("shoptype", "3"));
        XListView pending = shop.findViewById(R.id.lv);
        // The pending list grows from two orders to three with the paid E10001.
        await(() -> rows(pending) == 5);
        ExcShopOrderDetailActivity detail = open(ExcShopOrderDetailActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        await(() -> "扫码验证".equals(text(detail, R.id.yz)));
        detail.findViewById(R.id.yz).performClick();
        scan(detail, "E10001");
        await(() -> "兑换成功".equals(text(detail, R.id.yz)));

        as("13800000001", "123456");
        ExcOrderDetailActivity mine = open(ExcOrderDetailActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        // Back as the buyer, the same order now reads exchanged.
        await(() -> "已兑换".equals(text(mine, R.id.tv_enable)));
    }

    @Test
    public void departmentStoreShipsItsExchangeOrders() {
        as("13800000005", "123456");
        // Type 6 leads to the second list and detail screens, whose unshipped tab holds one order.
        ExcShopActivity shop = open(ExcShopActivity.class, new Intent().putExtra("shoptype", "6"));
        shop.findViewById(R.id.more).performClick();
        ExcShopOrderListActivity2 lists = open(ExcShopOrderListActivity2.class, awaitStarted(shop));
        XListView unshipped = tabs(lists)[1];
        await(() -> rows(unshipped) == 3);
        unshipped.performItemClick(null, 1, 0);
        ExcShopOrderDetailActivity2 detail = open(ExcShopOrderDetailActivity2.class, awaitStarted(lists));
        await(() -> "未发货".equals(text(detail, R.id.tv_enable)));
        ((ViewGroup) detail.findViewById(R.id.ll_btncontainter)).getChildAt(0).performClick();
        Intent request = awaitStarted(detail);
        ExpressActivity express = open(ExpressActivity.class, request);
        pickCarrier(express, "EMS");
        scanAndSend(detail, request, express, "EM123456789CN");
        await(() -> "已发货".equals(text(detail, R.id.tv_enable)));
        // The EMS pick is stored as ems on the exchange order S20261203001.
        assertEquals("ems", Data.str(order("excOrders", "S20261203001"), "codeType"));

        as("13800000006", "123456");
        ExcStoreOrderDetailActivity mine = open(ExcStoreOrderDetailActivity.class, new Intent().putExtra("docno", "S20261203001"));
        await(() -> "待收货".equals(text(mine, R.id.tv_enable)));
        ((ViewGroup) mine.findViewById(R.id.ll_btncontainter)).getChildAt(1).performClick();
        await(() -> "已完成".equals(text(mine, R.id.tv_enable)));
    }

    @Test
    public void withdrawalChecksAmountAndPayPasswordAndIsListed() {
        as("13800000003", "123456");
        // u1002's withdrawal record is copied for u1003, and 16 copies with distinct createtime
        // values are added, so the records fill more than a page.
        JsonObject record = Data.byField(server.db.getAsJsonArray("cashes"), "userId", "u1002").deepCopy();
        record.addProperty("userId", "u1003");
        addCopies("cashes", record, "createtime", 16);
        ExcShopActivity shop = open(ExcShopActivity.class, new Intent().putExtra("shoptype", "3"));
        await(() -> "860.00".equals(text(shop, R.id.tv1)));
        shop.findViewById(R.id.tx).performClick();
        Intent request = awaitStarted(shop);
        CashActivity cash = open(CashActivity.class, request);
        assertEquals("最低起提金额：100，提现手续费：0.6%", text(cash, R.id.cost));
        cash.findViewById(R.id.itv_2).performClick();
        // The records intent is kept and opened only after the withdrawal, so the list includes
        // the new one.
        Intent records = awaitStarted(cash);

        EditText money = cash.findViewById(R.id.et_money);
        money.setText("900");
        // 900 exceeds the 860.00 balance, so the warning shows; "." clears it.
        assertEquals("已超出可提现余额", text(cash, R.id.warn));
        cash.findViewById(R.id.tv_tx).performClick();
        money.setText(".");
        assertEquals("", text(cash, R.id.warn));
        money.setText("300");
        cash.findViewById(R.id.tv_tx).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_psd) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText password = popup.findViewById(R.id.et_psd);
        // A wrong pay password brings an error toast and the popup is reused. The right one,
        // 654321, submits and closes the cash screen.
        password.setText("111111");
        popup.findViewById(R.id.tv_pay).performClick();
        await(() -> "支付密码错误".equals(toast()));
        password.setText("654321");
        popup.findViewById(R.id.tv_pay).performClick();
        await(cash::isFinishing);
        assertEquals("提现申请已提交", toast());
        returnTo(shop, request, cash);
        // The balance drops by the 300 withdrawn: 860.00 − 300 = 560.00.
        await(() -> "560.00".equals(text(shop, R.id.tv1)));

        CashListActivity list = open(CashListActivity.class, records);
        XListView lv = list.findViewById(R.id.lv);
        await(() -> rows(lv) == 17);
        // The newest record, 300.00, comes first, with its amount as the third text of the row. 17
        // rows are a page of 15, and loading more shows all 17 records: the 16 copies plus the new
        // one.
        assertEquals("300.00", row(lv, 1).get(2));
        loadMore(lv);
        await(() -> rows(lv) == 19);
    }

    @Test
    public void withdrawalWithoutPayPasswordLeadsToSecurity() {
        // The second user has no pay password, so a withdrawal leads to the safety screen with a
        // toast.
        as("13800000002", "abc12345");
        ShopActivity shop = open(ShopActivity.class, null);
        await(() -> "1280.50".equals(text(shop, R.id.tv1)));
        shop.findViewById(R.id.tx).performClick();
        CashActivity cash = open(CashActivity.class, awaitStarted(shop));
        ((EditText) cash.findViewById(R.id.et_money)).setText("200");
        cash.findViewById(R.id.tv_tx).performClick();
        assertEquals(SafetyActivity.class.getName(), awaitStarted(cash).getComponent().getClassName());
        assertEquals("请先设置支付密码", toast());
    }
}
