/*
 * Checks the exchange areas reached from MainActivity's tab 1. It covers each area's grid of shops
 * with distances from a fixed device position, a shop's goods, paging by pull gestures, the
 * collect list and the two-step search. The setup logs in, grants both location permissions and
 * plants a last known GPS fix, so every area screen sees the same position. Shops and goods come
 * from the test server's tables, and the paging test grows the shops table and later empties it
 * between pulls. The static helpers rows, click and pull are shared with the other exchange tests.
 */
package com.evvivia.hzh.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.lifeonline.AppTest;
import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.lifeonline.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 of the exchange: the areas' shops near the device, a shop's goods, collect list and search. */
public class ExchangeAreaTest extends AppTest {

    @Before
    public void logInAtTheStation() {
        login("13800000001", MD5Util.MD5(MD5Util.MD5("123456")));
        // Both location permissions are granted before any area screen opens, so those screens can
        // read the planted fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.9141);
        here.setLongitude(121.6148);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is set as the GPS provider's last known location, so no location updates need to
        // be simulated.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static int rows(AdapterView<?> view) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // Returns -1 while no adapter is set, so an await on a count, including 0, cannot pass
        // before the list is bound.
        return adapter == null ? -1 : adapter.getCount();
    }

    static Intent click(android.app.Activity activity, AdapterView<?> view, int position) {
        // The item click is fired with a null view. The Intent returned is the next one the
        // activity started, or null if the click started none.
        view.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger pull of dy pixels over the view (down: refresh, up: load more). */
    static void pull(View view, int dy) {
        // All four events share one timestamp and the centre x, and only y moves. For dy = -800
        // the finger goes down at the centre, moves to 200 px above it, then to 800 px above, and
        // lifts there.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 4},
                {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, y + e[1], 0));
        }
    }

    @Test
    public void areasListTheirShopsNearTheDeviceAndAShopItsGoods() {
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        String[] areas = {ExcVipActivity.class.getName(), ExcStoreActivity.class.getName(),
                ExcFoodActivity.class.getName(), ExcHotelActivity.class.getName()};
        int[] buttons = {R.id.iv0, R.id.iv1, R.id.iv2, R.id.iv3};
        for (int i = 0; i < 4; i++) {
            tab.findViewById(buttons[i]).performClick();
            // Each button must start its own area screen; a missing or swapped listener fails at
            // its index.
            assertEquals(areas[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        ExcVipActivity vip = open(ExcVipActivity.class, null);
        AdapterView<?> gv = vip.findViewById(R.id.gv);
        await(() -> rows(gv) == 2);
        List<String> shown = texts(gv);
        assertEquals("惠民超市", shown.get(0));
        // The first shop's cell yields three texts, its name first and its distance third, so the
        // second shop's name is at index 3.
        assertEquals("14m", shown.get(2));
        assertEquals("平价超市", shown.get(3));
        Intent shopPage = click(vip, gv, 0);
        // Tapping the first cell hands its shopId to the shop page, which is then opened with that
        // same Intent.
        assertEquals("s13", shopPage.getStringExtra("shopId"));

        ExcShopDetailActivity shop = open(ExcShopDetailActivity.class, shopPage);
        AdapterView<?> goods = shop.findViewById(R.id.gv);
        await(() -> rows(goods) == 2);
        assertTrue(texts(shop.findViewById(R.id.srl)).containsAll(Arrays.asList("惠民超市", "金龙鱼食用油 5L", "80.0", "12人已兑换")));
        Intent detail = click(shop, goods, 0);
        assertEquals(GoodDetailForWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("market", detail.getStringExtra("type"));
        // A good's detail page receives the area as type and the goods id as flag.
        assertEquals("x01", detail.getStringExtra("flag"));

        // the food area is the member area's screen over the restaurants, with the food type
        ExcFoodActivity food = open(ExcFoodActivity.class, null);
        AdapterView<?> foodGv = food.findViewById(R.id.gv);
        await(() -> rows(foodGv) == 1);
        assertTrue(texts(food.getWindow().getDecorView()).containsAll(Arrays.asList("饭店美食", "老街饭店")));
        assertEquals("apiConvertedFood/convertedFoodProductShow", click(food, foodGv, 0).getStringExtra("api"));
        food.findViewById(R.id.rel_search).performClick();
        // The food area's search button passes shoptype 4 on to the search screen.
        assertEquals("4", shadowOf(food).getNextStartedActivity().getStringExtra("shoptype"));

        // a fix without nearby places still lists the hotels; the stores need no place
        ExcHotelActivity hotel = open(ExcHotelActivity.class, null);
        await(() -> rows(hotel.findViewById(R.id.gv)) == 1);
        ExcStoreActivity store = open(ExcStoreActivity.class, null);
        await(() -> rows(store.findViewById(R.id.gv)) == 1);
        assertTrue(texts(store.findViewById(R.id.gv)).contains("百货大楼"));
    }

    @Test
    public void refreshStartsAgainAndPullingUpLoadsTheNextPage() {
        for (int i = 0; i < 21; i++) {
            // Each copy clones shop s13 under a new id, m0 to m20, which with the two seeded shops
            // gives the area 23 shops.
            JsonObject shop = Data.byField(server.db.getAsJsonArray("shops"), "shopId", "s13").deepCopy();
            shop.addProperty("shopId", "m" + i);
            server.db.getAsJsonArray("shops").add(shop);
        }
        ExcVipActivity vip = open(ExcVipActivity.class, null);
        AdapterView<?> gv = vip.findViewById(R.id.gv);
        View srl = vip.findViewById(R.id.srl);
        // Only 20 of the 23 shops arrive at first, so the grid is paged.
        await(() -> rows(gv) == 20);
        ((View) gv.getParent()).scrollTo(0, 100000);
        pull(srl, -800);
        await(() -> rows(gv) == 23);
        pull(srl, -800);
        idle();
        // A second pull-up finds no further page. idle lets its work finish, so the unchanged
        // count of 23 is checked after it.
        assertEquals(23, rows(gv));
        ((View) gv.getParent()).scrollTo(0, 0);
        pull(srl, 800);
        // Pulling down at the top refreshes from the first page, which drops the grid back to 20
        // shops.
        await(() -> rows(gv) == 20);

        // a refresh that finds no shops leaves the grid empty
        JsonArray shops = server.db.getAsJsonArray("shops");
        // Walks backwards so that removing an element does not shift the ones not yet checked.
        for (int i = shops.size() - 1; i >= 0; i--) {
            if ("3".equals(Data.str(shops.get(i).getAsJsonObject(), "shoptype"))) {
                shops.remove(i);
            }
        }
        pull(srl, 800);
        // With every shoptype 3 shop gone, the refresh must clear the grid instead of keeping the
        // old rows.
        await(() -> gv.getCount() == 0);
    }

    @Test
    public void collectListAndSearchFindTheAreasGoodsAndShops() {
        ExcGoodCollectActivity collect = open(ExcGoodCollectActivity.class, new Intent().putExtra("type", "food"));
        AdapterView<?> lv = collect.findViewById(R.id.lv);
        await(() -> rows(lv) == 3);
        assertTrue(texts(lv).containsAll(Arrays.asList("招牌锅包肉", "老街饭店", "48.0积分")));
        // Row 1 of the food collect list opens its detail with goods id x04 as the flag.
        assertEquals("x04", click(collect, lv, 1).getStringExtra("flag"));

        ExcSearchActivity search = open(ExcSearchActivity.class, new Intent().putExtra("shoptype", "6"));
        ((EditText) search.findViewById(R.id.auto)).setText("杯");
        search.findViewById(R.id.btn_search).performClick();
        // Searching with shoptype 6 and the typed keyword moves on to ExcSearchActivity2, which
        // lists the matching goods.
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(ExcSearchActivity2.class.getName(), found.getComponent().getClassName());
        ExcSearchActivity2 goods = open(ExcSearchActivity2.class, found);
        AdapterView<?> gv = goods.findViewById(R.id.gv);
        await(() -> rows(gv) == 1);
        assertTrue(texts(gv).contains("保温杯 500ml"));
        // Goods found under shoptype 6 open their detail as type store.
        assertEquals("store", click(goods, gv, 0).getStringExtra("type"));

        // putExtra changes found itself, so the shop search reuses the earlier extras with type,
        // keyword and shoptype replaced.
        ExcSearchActivity3 shops = open(ExcSearchActivity3.class, found.putExtra("type", "shopname").putExtra("keyword", "超市").putExtra("shoptype", "3"));
        AdapterView<?> shopList = shops.findViewById(R.id.lv);
        await(() -> rows(shopList) == 4);
        Intent shopPage = click(shops, shopList, 2);
        // The third shop listed is s17, which is opened as a market shop.
        assertEquals("s17", shopPage.getStringExtra("shopId"));
        assertEquals("market", shopPage.getStringExtra("type"));
    }
}
