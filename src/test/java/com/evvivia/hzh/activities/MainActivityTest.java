/*
 * Checks the main screen's four fragment tabs against the test shop server's data, logging in
 * before each test with the double-MD5 password. rows reads an adapter's count, giving -1 while a
 * list has no adapter yet. tab finds a tab's root view by its position in the fragment manager's
 * list; the tests read home at 0, exchange at 1, cart at 2 and me at 3. Each tab fills in from its
 * own request, so the tests wait with await on combined conditions instead of asserting at once.
 * Further tests cover the bottom bar following the pager, a recreated screen, the update dialog
 * and the back key.
 */
package com.evvivia.hzh.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evvivia.hzh.ui.MViewPager;
import com.evvivia.hzh.ui.StaticGridView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of the start: the main screen's four tabs with the server's data. */
public class MainActivityTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
    }

    private static int rows(ListAdapter adapter) {
        // -1 keeps a missing adapter apart from an empty one, so a wait for zero rows cannot pass
        // before the adapter is set.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static View tab(MainActivity main, int position) {
        // Positions follow the order of the fragment manager's list, so they depend on the order
        // in which the activity adds its tab fragments.
        return main.getSupportFragmentManager().getFragments().get(position).getView();
    }

    @Test
    public void tabsShowTheServersData() {
        MainActivity main = open(MainActivity.class, null);
        View home = tab(main, 0), exchange = tab(main, 1), me = tab(main, 3);
        StaticGridView newGoods = home.findViewById(R.id.staticGridView);
        StaticGridView categories = home.findViewById(R.id.staticGridView2);
        XListView cart = tab(main, 2).findViewById(R.id.lv);
        TextView limit = exchange.findViewById(R.id.tv);
        TextView level = me.findViewById(R.id.tv_levelName);
        ImageView messages = me.findViewById(R.id.iv_msg);
        // One await over every condition: three new goods, three categories, an exchange limit
        // ending in 1500.00, a non-empty level name, and the message icon created from
        // R.mipmap.msg1.
        await(() -> rows(newGoods.getAdapter()) == 3 && rows(categories.getAdapter()) == 3
                && limit.getText().toString().endsWith("1500.00") && level.getText().length() > 0
                && shadowOf(messages.getDrawable()).getCreatedFromResId() == R.mipmap.msg1);
        assertEquals("银卡会员", level.getText().toString());
        assertEquals("张三", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        // the cart's two rows between the list's header and footer
        await(() -> rows(cart.getAdapter()) == 4);
    }

    @Test
    public void bottomBarAndSwipesFollowEachOther() {
        MainActivity main = open(MainActivity.class, null);
        MViewPager pager = main.findViewById(R.id.vp_home);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // Selecting tab 2 on the bar must move the pager to item 2, and setting pager item 3 must
        // move the bar's selection to 3; idle lets the listeners run in between.
        bar.selectTab(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        idle();
        assertEquals(3, bar.getCurrentSelectedPosition());
    }

    @Test
    public void aRecreatedMainScreenRefreshesTheTabsItShows() {
        // setup drives the controller through create, start and resume before the tabs are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the first screen's requests have all answered before the system makes it again
        MainActivity first = controller.get();
        XListView cart = tab(first, 2).findViewById(R.id.lv);
        TextView level = tab(first, 3).findViewById(R.id.tv_levelName);
        ImageView messages = tab(first, 3).findViewById(R.id.iv_msg);
        await(() -> rows(cart.getAdapter()) == 4 && level.getText().length() > 0
                && shadowOf(messages.getDrawable()).getCreatedFromResId() == R.mipmap.msg1);
        // Waits a further 500 ms of wall-clock time after the visible data has arrived, so slower
        // answers meant for the first screen are also in before recreate.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        // recreate builds a new activity instance, whose exchange tab must load its limit again.
        controller.recreate();
        MainActivity main = controller.get();
        TextView limit = tab(main, 1).findViewById(R.id.tv);
        await(() -> limit.getText().toString().endsWith("1500.00"));
        // Clearing the text and then moving the pager to tab 1 checks that showing the tab fills
        // it again rather than keeping the first answer.
        limit.setText("");
        ((MViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(1);
        await(() -> limit.getText().toString().endsWith("1500.00"));
    }

    @Test
    public void updateCheckOffersANewerVersion() {
        // versionCode 2 on the server makes the update check offer a newer version; the dialog's
        // message text comes from the server's version data.
        server.db.getAsJsonObject("version").addProperty("versionCode", 2);
        server.db.getAsJsonObject("version").addProperty("versionName", "1.1");
        open(MainActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backOnceShowsTheHint() {
        MainActivity main = open(MainActivity.class, null);
        // A single back press shows the pressagain toast and leaves the activity running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
