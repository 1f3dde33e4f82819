/*
 * Checks the exchange order lists and detail screens against the test server's excOrders table. It
 * covers a paged market list whose footer loads more, the cancel and confirm-receipt buttons
 * inside a row, the market, hotel and store detail screens, and paying an unpaid order from its
 * detail. The helpers row, text, pay, rows and click come from ExchangeOrderTest and
 * ExchangeAreaTest. Each check that follows a request first waits on the screen or a toast, and
 * only then reads the server rows. The QR checks decode the image view's bitmap with ZXing and
 * compare the result with the order number.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.R;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.evvivia.hzh.activities.ExchangeAreaTest.click;
import static com.evvivia.hzh.activities.ExchangeAreaTest.rows;
import static com.evvivia.hzh.activities.ExchangeOrderTest.pay;
import static com.evvivia.hzh.activities.ExchangeOrderTest.row;
import static com.evvivia.hzh.activities.ExchangeOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of the exchange: the order lists page by page, their actions, and the detail screens. */
public class ExchangeOrderListTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
    }

    /** Taps the button named name in the order's row (position in the list, headers apart). */
    private static void tapButton(ListView lv, int position, String name) {
        // Builds the row anew from the wrapped adapter, so position skips the list's header and
        // footer, and the click goes to that fresh view's button.
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position, null, lv);
        ViewGroup buttons = row.findViewById(R.id.ll_btncontainter);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (name.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        // A row without a button of that text fails the test instead of passing silently.
        throw new AssertionError("no button " + name);
    }

    /** The text the QR code shown in the image view encodes. */
    private static String qr(Activity activity) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        // One int per pixel, row by row, as RGBLuminanceSource expects; getPixels fills it with a
        // stride equal to the width.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The hybrid binarizer turns luminance into black and white. decode throws if no QR code
        // is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void listsPageByTypeAndCancelOrConfirmTheirOrders() {
        // Fifteen copies of order E10002, numbered P0 to P14, push the market list past one page.
        for (int i = 0; i < 15; i++) {
            JsonObject o = row(server, "excOrders", "docno", "E10002").deepCopy();
            o.addProperty("docno", "P" + i);
            server.db.getAsJsonArray("excOrders").add(o);
        }
        ExcOrderListActivity market = open(ExcOrderListActivity.class, new Intent().putExtra("type", "market"));
        ListView lv = market.findViewById(R.id.lv);
        // 17 list rows are 15 orders plus the header and footer; after the footer tap, 19 rows
        // hold all 17 market orders.
        await(() -> rows(lv) == 17);
        assertTrue(texts(lv).containsAll(Arrays.asList("惠民超市", "待兑换", "80.00")));
        lv.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> rows(lv) == 19);
        // Positions passed to click count the header, so 16 and 17 are the 16th and 17th orders;
        // the 17th is the unpaid E10001.
        assertEquals(ExcOrderDetailActivity.class.getName(), click(market, lv, 16).getComponent().getClassName());
        assertEquals(ExcOrderDetailnoPayActivity.class.getName(), click(market, lv, 17).getComponent().getClassName());

        // tapButton counts without the header, so its 16 is that same order, E10001.
        tapButton(lv, 16, "取消订单");
        await(() -> market.getString(R.string.ordercancel).equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling stores buyerStatus 8 on the server.
        assertEquals("8", row(server, "excOrders", "docno", "E10001").get("buyerStatus").getAsString());

        ExcOrderListActivity store = open(ExcOrderListActivity.class, new Intent().putExtra("type", "store"));
        ListView storeLv = store.findViewById(R.id.lv);
        // The three rows are the single store order plus the header and footer.
        await(() -> rows(storeLv) == 3);
        tapButton(storeLv, 0, "确认收货");
        await(() -> texts(storeLv).contains("已完成"));
        // Confirming receipt stores buyerStatus 5, and the row then shows the order as done.
        assertEquals("5", row(server, "excOrders", "docno", "E10003").get("buyerStatus").getAsString());
    }

    @Test
    public void detailsShowTheOrderItsGoodsAndTheQrCodeOfItsNumber() throws Exception {
        ExcOrderDetailActivity detail = open(ExcOrderDetailActivity.class,
                new Intent().putExtra("docno", "E10002").putExtra("type", "market"));
        await(() -> "E10002".equals(text(detail, R.id.tv1)));
        // The QR code encodes the bare order number.
        assertEquals("E10002", qr(detail));
        assertTrue(texts(detail.findViewById(R.id.slv_3)).contains("金龙鱼食用油 5L"));
        assertEquals(Arrays.asList("惠民超市", "待兑换", "80.00"),
                Arrays.asList(text(detail, R.id.tv_shopname), text(detail, R.id.tv_enable), text(detail, R.id.tv33)));

        ExcHotelOrderListActivity hotels = open(ExcHotelOrderListActivity.class, new Intent().putExtra("type", "hotel"));
        ListView lv = hotels.findViewById(R.id.lv);
        await(() -> rows(lv) == 3);
        // Position 1 is the first hotel order after the header, E10004.
        ExcHotelOrderDetailActivity hotel = open(ExcHotelOrderDetailActivity.class, click(hotels, lv, 1));
        await(() -> "E10004".equals(text(hotel, R.id.tv_1)));
        assertEquals("E10004", qr(hotel));
        assertEquals(Arrays.asList("豪华大床房", "2026-12-20", "张三", "600.00"), Arrays.asList(text(hotel, R.id.tv_shopname),
                text(hotel, R.id.tv11), text(hotel, R.id.tv44), text(hotel, R.id.tv_33)));

        ExcStoreOrderDetailActivity store = open(ExcStoreOrderDetailActivity.class,
                new Intent().putExtra("docno", "E10003"));
        await(() -> "待收货".equals(text(store, R.id.tv_enable)));
        assertEquals("辽宁省大连市中山区中山路1号", text(store, R.id.tv_address));
    }

    @Test
    public void unpaidOrderIsPaidFromItsDetail() {
        ExcOrderDetailnoPayActivity detail = open(ExcOrderDetailnoPayActivity.class,
                new Intent().putExtra("docno", "E10001").putExtra("type", "market"));
        ViewGroup buttons = detail.findViewById(R.id.ll_btncontainter);
        // The detail adds its two buttons only after loading the order; the first one pays.
        await(() -> buttons.getChildCount() == 2);
        buttons.getChildAt(0).performClick();
        pay("70.00", "654321");
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ExcOrderDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7", row(server, "excOrders", "docno", "E10001").get("buyerStatus").getAsString());
        // This is the same starting balance that a 130.00 payment in ExchangeOrderTest takes to
        // 3070: 3200 - 70 = 3130.
        assertEquals("3130", row(server, "users", "userId", "u1001").get("points").getAsString());
    }
}
