/*
 * Drives the cart tab of MainActivity against the test shop server. The setup logs in with the
 * password hashed twice by MD5Util, selects tab 2 and waits for the cart list to bind. The single
 * test then changes a quantity, unticks a row, deletes a row and checks out. Totals are read from
 * the screen and quantities from the server's cart table, so each step checks both what is shown
 * and what is stored.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer.Data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 of buying: the cart tab (Fragment3 with CartAdapter). */
public class CartTest extends AppTest {

    private MainActivity main;
    private View cart;
    private XListView lv;

    @Before
    public void openCart() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        main = open(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // The cart fragment is taken as the third fragment the manager holds, matching the
        // selected tab index 2.
        cart = main.getSupportFragmentManager().getFragments().get(2).getView();
        lv = cart.findViewById(R.id.lv);
        // Four adapter entries are two cart rows with one extra entry on each side; the footer
        // sits at position 3.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
    }

    private View row(int i) {
        // Positions are shifted by one because the adapter's position 0 comes before the first
        // cart row, so row(0) is position 1.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tvl)).getText().toString();
    }

    private int cartNum(String id) {
        // Reads the stored quantity rather than the screen, to prove that a change reached the
        // server.
        return Data.byField(server.db.getAsJsonArray("cart"), "id", id).get("num").getAsInt();
    }

    @Test
    public void quantitySelectionDeleteAndCheckout() {
        assertEquals("¥104.80", total());
        // a long press on the list's footer is no good to delete
        assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3));
        row(0).findViewById(R.id.tvp).performClick();
        // The tap on tvp takes c1's quantity to 3 and the total from 104.80 to 144.70, a step of
        // 39.90.
        await(() -> cartNum("c1") == 3);
        assertEquals("¥144.70", total());
        row(1).findViewById(R.id.rl_cb).performClick();
        // Unticking the second row takes its 25.00 off: 144.70 - 25.00 = 119.70.
        assertEquals("¥119.70", total());

        cart.findViewById(R.id.itv_2).performClick();
        // After itv_2 is tapped, toPay opens a confirm dialog instead of paying, and its OK
        // deletes the ticked row c1.
        cart.findViewById(R.id.toPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> Data.byField(server.db.getAsJsonArray("cart"), "id", "c1") == null);
        await(() -> lv.getAdapter().getCount() == 3);
        assertEquals("¥0.00", total());

        cart.findViewById(R.id.itv_2).performClick();
        cart.findViewById(R.id.toPay).performClick();
        assertEquals("还没有选择商品哦", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tv_cb).performClick();
        // Selecting all now ticks only the remaining 25.00 row, so checkout passes exactly one
        // good.
        assertEquals("¥25.00", total());
        cart.findViewById(R.id.toPay).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        ArrayList<Good> list = (ArrayList<Good>) order.getSerializableExtra("list");
        assertEquals("p003", list.get(0).getSpecsId());
        assertEquals(1, list.size());
    }
}
