/*
 * Robolectric tests that drive the home tab's browsing screens against the test server's state in
 * server.db, checking what each screen lists and which activity each tap starts. Each test logs in
 * first, opens a screen with open(), then waits with await() for rows that load in the background,
 * and reads the next started intent with awaitStarted(). Rows are counted and read through the
 * list's wrapped adapter. Some tests clone server rows to go past a page of 20, so those rows must
 * be added before the screen loads or before a refresh.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: browsing from the home tab: categories, search, shop pages, goods detail, VIP goods, news. */
public class BrowseTest extends AppTest {

    /**
     * Session id of the logged-in user; the expected goods and licence URLs embed it as "guid=" +
     * guid.
     */
    private String guid;

    @Before
    public void logIn() {
        // Runs before every test; the password goes through MD5 twice, the same value
        // AccountTest.digest builds.
        guid = login("13800000001", MD5Util.MD5(MD5Util.MD5("123456"))).getGuid();
    }

    /**
     * HeaderViewListAdapter.getCount adds header and footer views to the data count, so the
     * wrapped adapter is counted instead. A list with one footer and 20 goods gives 20, not 21. It
     * returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the screen has
     * loaded anything.
     */
    private static int rows(AdapterView<?> view) {
        Adapter a = view.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? -1 : a.getCount();
    }

    /** The texts of item i of the list, as its adapter draws it. */
    private static List<String> row(AdapterView<?> view, int i) {
        Adapter a = view.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Passing a null convertView makes the adapter inflate a fresh item view, so the texts
        // read are those of item i alone. The index counts the wrapped adapter's items, not the
        // list's positions that tap takes.
        return texts(a.getView(i, null, view));
    }

    /** Taps item i (the adapter's position, as the list reports it). */
    private static Intent tap(Activity activity, AdapterView<?> view, int position) {
        // The item view is null and the id equals the position; the screens under test read only
        // the position here. The intent returned is the next activity the tap starts.
        view.performItemClick(null, position, position);
        return awaitStarted(activity);
    }

    /** Drags a finger over the view by dy pixels: down pulls to refresh, up loads more. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px inside the edge it drags away from. With a height of 1000 and dy
        // -1500, it goes down at 990, moves through 615, 240, -135 and -510, and lifts at -510.
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 10 ms apart, each a quarter of dy further on, then the lift at 50 ms, all
            // timed from the same down time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Adds n goods named name+i to the server's state. */
    private void addGoods(int n, String name, String type) {
        for (int i = 0; i < n; i++) {
            // A deep copy of the first goods row, so each new row shares every other field with
            // it. The ids run t0 to t(n-1) on every call.
            JsonObject g = server.db.getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
            g.addProperty("goodsId", "t" + i);
            g.addProperty("goodsName", name + i);
            g.addProperty("goodsType", type);
            server.db.getAsJsonArray("goods").add(g);
        }
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        // Compares only the target class name of the intent's component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeTabOpensBannerNewGoodsCategoryAndVip() {
        MainActivity main = open(MainActivity.class, null);
        // The home tab is the first fragment of the main screen. The banner's first child holds
        // one view per banner page.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        AdapterView<?> newGoods = home.findViewById(R.id.staticGridView), categories = home.findViewById(R.id.staticGridView2);
        ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Three new goods, three categories and two banner pages are what the seeded state gives.
        await(() -> rows(newGoods) == 3 && rows(categories) == 3 && banner.getChildCount() == 2);
        banner.getChildAt(0).performClick();
        Intent shop = awaitStarted(main);
        assertStarted(ShopDetailActivity.class, shop);
        assertEquals("s01", shop.getStringExtra("shopId"));
        banner.getChildAt(1).performClick();
        Intent web = awaitStarted(main);
        assertStarted(WhiteTitleForWebActivity.class, web);
        assertEquals("https://www.shopapp.example/z_html_page/activity.html", web.getStringExtra("url"));

        // Grid position 2 is goods g004 of shop s02, so the detail URL carries that shop and
        // parent after the user id and guid.
        Intent detail = tap(main, newGoods, 2);
        assertStarted(GoodDetailForWebActivity.class, detail);
        assertTrue(detail.getStringExtra("mUrl").endsWith("?userId=u1001&guid=" + guid + "&shop=s02&parent=g004"));
        assertEquals("g004", detail.getStringExtra("flag"));

        // Tapping category 1 opens the category screen, whose pager starts on that same index.
        Intent category = tap(main, categories, 1);
        assertStarted(GoodListActivity.class, category);
        main.findViewById(R.id.rel_vip).performClick();
        assertStarted(VipGoodsActivity.class, awaitStarted(main));
        main.findViewById(R.id.rel_search).performClick();
        assertStarted(SearchActivity.class, awaitStarted(main));

        // the category screen: its tabs, on the tapped one, each listing its goods
        GoodListActivity list = open(GoodListActivity.class, category);
        ViewPager pager = list.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("生鲜水果", "家居日用", "粮油副食"), texts(list.findViewById(R.id.tl_7)));
        View[] tabs = new View[3];
        for (int i = 0; i < 3; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>". Around
            // current page 1, the default offscreen limit of one creates pages 0 to 2, so each
            // lookup finds a view.
            Fragment f = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
            tabs[i] = f.getView();
        }
        AdapterView<?> fruit = tabs[0].findViewById(R.id.gv), home2 = tabs[1].findViewById(R.id.gv);
        await(() -> rows(fruit) == 2 && rows(home2) == 1);
        assertEquals(Arrays.asList("纯棉毛巾 两条装", "¥25.00", "销量64"), row(home2, 0));

        // pull to refresh shows what the server has now, a page of 20; pulling up loads the rest
        addGoods(21, "毛巾", "0102");
        drag(tabs[1].findViewById(R.id.srl), 1500);
        await(() -> rows(home2) == 20);
        // Scrolling to row 19 and letting layout finish puts the grid at its end. Only then does
        // the upward drag load the next page: 20 + 2 = 22, ending with the last copy, 毛巾20.
        home2.setSelection(19);
        idle();
        drag(tabs[1].findViewById(R.id.srl), -1500);
        await(() -> rows(home2) == 22);
        assertTrue(row(home2, 21).contains("毛巾20"));

        // a tab whose view is made again lists its goods in the new grid, once; and so does a tab
        // that the system makes again with its screen
        String fruitTag = "android:switcher:" + R.id.vp + ":0";
        Fragment fruitTab = list.getSupportFragmentManager().findFragmentByTag(fruitTag);
        // Detach then attach destroys and rebuilds the tab's view. The grid must show the 2 fruit
        // goods, not 4, so the reload must not add to rows kept from the old view.
        list.getSupportFragmentManager().beginTransaction().detach(fruitTab).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(fruitTab).commitNow();
        AdapterView<?> fruitAgain = fruitTab.getView().findViewById(R.id.gv);
        await(() -> rows(fruitAgain) == 2);
        // recreate() makes the system rebuild the activity and restore its pager fragments, which
        // must load their goods into the new grid too.
        GoodListActivity restored = Robolectric.buildActivity(GoodListActivity.class, category).setup().recreate().get();
        AdapterView<?> fruitRestored = restored.getSupportFragmentManager().findFragmentByTag(fruitTag).getView().findViewById(R.id.gv);
        await(() -> rows(fruitRestored) == 2);
    }

    @Test
    public void searchKeepsKeywordsPicksGoodsOrShopsAndRefusesAnEmptyOne() {
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
        EditText auto = search.findViewById(R.id.auto);
        // A keyword of blanks only is refused with a toast and starts nothing.
        auto.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // Searching 苹果 twice keeps one entry for it, newest first. So the history reads 香蕉, 苹果,
        // and child 1 is 苹果.
        for (String keyword : new String[]{"苹果", "香蕉", "苹果"}) {
            auto.setText(keyword);
            search.findViewById(R.id.btn_search).performClick();
            Intent goods = awaitStarted(search);
            assertStarted(SearchActivity2.class, goods);
            assertEquals(keyword, goods.getStringExtra("keyword"));
        }
        ViewGroup history = search.findViewById(R.id.fl);
        assertEquals(Arrays.asList("香蕉", "苹果"), texts(history));
        history.getChildAt(1).performClick();
        assertEquals("苹果", awaitStarted(search).getStringExtra("keyword"));
        // Clearing the history also hides its row.
        search.findViewById(R.id.del).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.rel_del).getVisibility());

        search.findViewById(R.id.choose).performClick();
        // The type menu is the latest popup window. Its second entry switches the search to shops,
        // sent to SearchActivity3 with type "shopname".
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        assertEquals("店铺", ((TextView) search.findViewById(R.id.tv_name)).getText().toString());
        auto.setText("鲜果");
        search.findViewById(R.id.btn_search).performClick();
        Intent shops = awaitStarted(search);
        assertStarted(SearchActivity3.class, shops);
        assertEquals("shopname", shops.getStringExtra("type"));

        SearchActivity3 found = open(SearchActivity3.class, shops);
        AdapterView<?> lv = found.findViewById(R.id.lv);
        await(() -> rows(lv) == 1);
        assertEquals(Arrays.asList("鲜果小站"), row(lv, 0));
        // tap takes the list's own position, which is 1 for the shop read here as adapter item 0.
        Intent shop = tap(found, lv, 1);
        assertStarted(ShopDetailActivity.class, shop);
        assertEquals("s01", shop.getStringExtra("shopId"));
    }

    @Test
    public void searchResultsComePageByPageAndOpenTheGoods() {
        // The 21 copies plus the seeded 苹果 goods make 22 matches: a first page of 20, then 2 more
        // after the upward drag at the end of the grid.
        addGoods(21, "苹果", "0101");
        SearchActivity2 found = open(SearchActivity2.class, new Intent().putExtra("keyword", "苹果").putExtra("type", "name"));
        AdapterView<?> gv = found.findViewById(R.id.gv);
        await(() -> rows(gv) == 20);
        assertEquals(Arrays.asList("红富士苹果 5斤装", "¥39.90", "销量356"), row(gv, 0));
        gv.setSelection(19);
        idle();
        drag(found.findViewById(R.id.srl), -1500);
        await(() -> rows(gv) == 22);
        Intent detail = tap(found, gv, 0);
        assertStarted(GoodDetailForWebActivity.class, detail);
        assertTrue(detail.getStringExtra("mUrl").endsWith("&shop=s01&parent=g001"));
    }

    @Test
    public void searchSortsByPriceBothWaysAndKeepsToThePriceRange() {
        SearchActivity2 found = open(SearchActivity2.class, new Intent().putExtra("keyword", "装").putExtra("type", "name"));
        AdapterView<?> gv = found.findViewById(R.id.gv);
        await(() -> rows(gv) == 3);
        // rel_3 sorts by price, first lowest first, then highest first on the second click. Each
        // wait checks the first cell, and the third cell is checked after it.
        found.findViewById(R.id.rel_3).performClick();
        await(() -> row(gv, 0).contains("¥19.90"));
        assertTrue(row(gv, 2).contains("¥39.90"));
        found.findViewById(R.id.rel_3).performClick();
        await(() -> row(gv, 0).contains("¥39.90"));
        assertTrue(row(gv, 2).contains("¥19.90"));
        found.findViewById(R.id.rel_4).performClick();
        // The price-range popup keeps goods priced 20 to 30 after ok. Of the three 装 goods only
        // the ¥25.00 towel is left.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_1)).setText("20");
        ((EditText) popup.findViewById(R.id.et_2)).setText("30");
        popup.findViewById(R.id.ok).performClick();
        await(() -> rows(gv) == 1);
        assertEquals("纯棉毛巾 两条装", row(gv, 0).get(0));
    }

    @Test
    public void shopPageShowsTheShopItsGoodsAndLicence() {
        // Shop s02 has two goods. Its licence page and goods detail URLs both end with shop=s02.
        ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", "s02"));
        AdapterView<?> gv = shop.findViewById(R.id.gv);
        await(() -> rows(gv) == 2);
        assertEquals("家居百货", ((TextView) shop.findViewById(R.id.tv_1)).getText().toString());
        assertEquals(Arrays.asList("东北大米 10斤", "¥49.00", "销量210"), row(gv, 1));
        shop.findViewById(R.id.zz).performClick();
        Intent licence = awaitStarted(shop);
        assertStarted(WhiteTitleForWebActivity.class, licence);
        assertEquals("证照信息", licence.getStringExtra("title"));
        assertTrue(licence.getStringExtra("url").endsWith("zhi_zhao.html?userId=u1001&guid=" + guid + "&shop=s02"));
        Intent detail = tap(shop, gv, 1);
        assertStarted(GoodDetailForWebActivity.class, detail);
        assertTrue(detail.getStringExtra("mUrl").endsWith("&shop=s02&parent=g004"));
    }

    @Test
    public void unknownShopShowsTheServersMessage() {
        ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", "s99"));
        // The toast is the server's own message for an unknown shop, and the empty view is shown.
        await(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void goodsPageLoadsForTheUserAndItsBridgeOpensShopAndOrder() {
        String url = "https://www.shop-portal.example/z_html_page/commodity_details/detail_index.html?userId=u1001&guid="
                + guid + "&shop=s01&parent=g001";
        GoodDetailForWebActivity page = open(GoodDetailForWebActivity.class,
                new Intent().putExtra("mUrl", url).putExtra("shopId", "s01").putExtra("flag", "g001"));
        WebView web = page.findViewById(R.id.mWebView);
        // The page must load the URL given in mUrl exactly as passed.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The bridge object the page's script reaches under the name "test"; its methods are
        // called directly, as the script would.
        GoodDetailForWebActivity.AndroidtoJs bridge = (GoodDetailForWebActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("test");
        bridge.toShop("s01", "鲜果小站", 0);
        Intent shop = awaitStarted(page);
        assertStarted(ShopDetailActivity.class, shop);
        assertEquals("s01", shop.getStringExtra("shopId"));

        // The goods JSON becomes a buy-now order of one Good with its count 2. The detail page
        // finishes once the order screen starts.
        bridge.goodsDetail("{\"goodsId\":\"g001\",\"goodsName\":\"红富士苹果 5斤装\",\"price\":\"39.90\",\"num\":2,"
                + "\"shop\":\"s01\",\"shopname\":\"鲜果小站\",\"specsId\":\"\",\"remark\":\"5斤装\",\"imgurl\":\"\"}");
        Intent order = awaitStarted(page);
        assertStarted(OrderActivity.class, order);
        assertTrue(order.getBooleanExtra("isbuynow", false));
        assertEquals("s01", order.getStringExtra("shopId"));
        Good good = ((ArrayList<Good>) order.getSerializableExtra("list")).get(0);
        assertEquals(Arrays.asList("红富士苹果 5斤装", "39.90", "5斤装", "s01"),
                Arrays.asList(good.getGoodsName(), good.getPrice(), good.getRemark(), good.getShop()));
        assertEquals(2, good.getNum());
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsPageBridgeClosesAndEndsAnExpiredSession() {
        GoodDetailForWebActivity page = open(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "http://www.mall.example/"));
        GoodDetailForWebActivity.AndroidtoJs bridge = (GoodDetailForWebActivity.AndroidtoJs)
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("test");
        // Code -2 sends the user to the login screen and clears Global.user.
        bridge.inOut(-2);
        assertStarted(LoginActivity.class, awaitStarted(page));
        assertNull(Global.user);
        bridge.returnBack();
        assertTrue(page.isFinishing());
    }

    @Test
    public void vipGoodsShowTheLevelsAndTheChosenLevelsGoods() {
        VipGoodsActivity vip = open(VipGoodsActivity.class, null);
        AdapterView<?> levels = vip.findViewById(R.id.hlv_1), gv = vip.findViewById(R.id.gv);
        // Three member levels; the first level lists one good, showing its member price before the
        // usual price.
        await(() -> rows(levels) == 3 && rows(gv) == 1);
        assertEquals(Arrays.asList("普通会员"), row(levels, 0));
        assertEquals(Arrays.asList("海南香蕉 3斤装", "¥16.90", "¥19.90", "销量128"), row(gv, 0));
        // Choosing level 1 shows its two goods. Their detail page is GoodDetailForWebActivity3,
        // with the kill id k03 added to the URL.
        levels.performItemClick(null, 1, 1);
        await(() -> rows(gv) == 2);
        assertEquals(Arrays.asList("红富士苹果 5斤装", "¥29.90", "¥39.90", "销量356"), row(gv, 0));
        Intent detail = tap(vip, gv, 1);
        assertStarted(GoodDetailForWebActivity3.class, detail);
        assertTrue(detail.getStringExtra("mUrl").endsWith("&shop=s02&parent=g004&killId=k03"));

        // a level with no goods shows none of the last level's cells
        server.db.getAsJsonArray("vipGoods").remove(3);
        levels.performItemClick(null, 2, 2);
        await(() -> rows(gv) == 0 && vip.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
        idle();
        assertEquals(0, gv.getChildCount());
    }

    @Test
    public void newsComePageByPage() {
        // The 20 copies plus the seeded news row make 22. The first page holds 20, and the footer
        // loads the last 2, ending with 会员19, then hides itself.
        for (int i = 0; i < 20; i++) {
            JsonObject n = server.db.getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
            n.addProperty("memname", "会员" + i);
            server.db.getAsJsonArray("news").add(n);
        }
        NewsListActivity news = open(NewsListActivity.class, null);
        AdapterView<?> lv = news.findViewById(R.id.lv1);
        await(() -> rows(lv) == 20);
        assertEquals(Arrays.asList("12-02", "2026", "张三", "产生贡献值 39.90"), row(lv, 0));
        View more = lv.findViewById(R.id.xlistview_footer_content);
        more.performClick();
        await(() -> rows(lv) == 22);
        assertEquals("会员19", row(lv, 21).get(2));
        assertEquals(View.GONE, more.getVisibility());
    }
}
