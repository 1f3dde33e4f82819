package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evvivia.hzh.baseact.BaseWebActivity;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

/**
 * A goods detail web page (extra "mUrl"): an ordinary shop's goods (no "type" extra) or an
 * exchange goods of the points areas ("type" market, food or store, with "shopName", "longitude"
 * and "latitude"). The page talks to the app through the bridge "test", as the panic-buy page of
 * GoodDetailForWebActivity3 does: returnBack closes, inOut(-2) ends the expired session, toShop
 * opens the goods' shop and goodsDetail(json of the goods) goes on to the order: OrderActivity for
 * an ordinary goods bought now, the exchange cart's order screen of the shop for an exchange goods.
 */
public class GoodDetailForWebActivity extends BaseWebActivity {

    protected String shopId;
    protected String shopName;
    protected String type;
    protected String longitude;
    protected String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetailforweb);

        String url = getIntent().getStringExtra("mUrl");
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        type = getIntent().getStringExtra("type");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        initWebView(new AndroidtoJs());
        mWebView.loadUrl(url);
    }

    /** The shop call of the exchange goods list of each area, as the area screens pass it. */
    protected static String excShopApi(String type) {
        if ("market".equals(type)) {
            return "apiConvertedCommodities/convertedCommoditiesProductShow";
        } else if ("food".equals(type)) {
            return "apiConvertedFood/convertedFoodProductShow";
        } else if ("store".equals(type)) {
            return "apiConvertedDepartment/convertedDepartmentProductShow";
        } else if ("hotel".equals(type)) {
            return "apiConvertedHotelManagement/convertedHotelProductShow";
        }
        return "";
    }

    /** The page's shop link: the ordinary shop page, or the exchange shop of this area. */
    protected void openShop(String shopId) {
        if (type == null) {
            goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
        } else {
            goTo(ExcShopDetailActivity.class, new Intent()
                    .putExtra("shopId", shopId)
                    .putExtra("api", excShopApi(type))
                    .putExtra("type", type)
                    .putExtra("longitude", longitude)
                    .putExtra("latitude", latitude));
        }
    }

    /**
     * The page's buy button with the goods chosen there. An ordinary goods is bought now on its
     * own; an exchange goods is in the shop's exchange cart, whose order screen is opened (the
     * department store has its own). The detail page closes.
     */
    protected void order(Good good) {
        if (type == null) {
            ArrayList<Good> list = new ArrayList<>();
            list.add(new Good(good.getImgurl(), good.getSpecsId(), good.getRemark(), good.getShopname(), good.getGoodsName(),
                    good.getNum(), good.getPrice(), good.getParttype(), good.getShop()));
            goTo(OrderActivity.class, new Intent().putExtra("list", list).putExtra("isbuynow", true)
                    .putExtra("shopId", shopId).putExtra("killId", ""));
        } else if ("store".equals(type)) {
            goTo(ExcOrderActivity2.class, new Intent().putExtra("shopId", shopId)
                    .putExtra("shopName", shopName).putExtra("type", type));
        } else {
            goTo(ExcOrderActivity.class, new Intent().putExtra("shopId", shopId)
                    .putExtra("shopName", shopName).putExtra("type", type)
                    .putExtra("longitude", longitude).putExtra("latitude", latitude));
        }
        finish();
    }

    /** The bridge "test" with this page's toShop and goodsDetail, acted on on the main thread. */
    public class AndroidtoJs extends BaseWebActivity.AndroidtoJs {
        @JavascriptInterface
        public void toShop(final String shopId, String shopName, final int inout) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openShop(shopId);
                    if (inout == -2) {
                        goOut();
                    }
                }
            });
        }

        @JavascriptInterface
        public void goodsDetail(String data) {
            final Good good = JsonUtils.parse2Obj(data, Good.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    order(good);
                    if (good.getInout() == -2) {
                        goOut();
                    }
                }
            });
        }
    }
}
