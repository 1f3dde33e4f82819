/*
 * Shows one shop's storefront: a square header with the shop name and image, and a paged grid of
 * its goods with pull-to-refresh and load-more. getGoodsList fetches a page and merges it into
 * goods. It follows the ifNeedClean flag set by refresh and the page counter advanced by
 * load-more, then posts code 0 or 1 to a Handler whose handleMessage updates the views. The intent
 * supplies the shop id, the endpoint name, the shop type and the coordinates, and these are passed
 * on to the goods detail screens.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcGoodsAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.ui.NetImageView;
import com.evvivia.hzh.ui.StaticGridView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcShopDetailActivity extends BaseActivity2 implements Handler.Callback {

    private NetImageView           niv, niv2;
    private TextView               tv_1;
    private StaticGridView         gv;
    private String                 shopId, api, type;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * goods is the list the adapter shows, and it only grows or is cleared. pageGoods holds the
     * items from the last parsed page.
     */
    private ArrayList<Good>        goods = new ArrayList<>(), pageGoods = new ArrayList<>();
    private Handler handler;
    /**
     * The page to request next. It is 1 after a refresh, raised by load-more and lowered again
     * when a load fails.
     */
    private int page = 1;
    /**
     * Set by a refresh so that the next successful response clears goods before adding page 1.
     * Clearing there rather than on the pull keeps the old rows visible while the page loads.
     */
    private boolean ifNeedClean = false;
    private ExcGoodsAdapter adapter;
    /**
     * The last parsed response. handleMessage reads its name and image, and the hotel-less item
     * click reads its name.
     */
    private Shop shop;
    /**
     * Replaced in onCreate by the intent extras, which are null when absent.
     */
    private String longitude = "1", latitude = "1";

    /**
     * Requests one page. On success it clears goods if a refresh asked for it, appends the page,
     * and sends 1 or 0 depending on whether any goods remain.
     */
    private void getGoodsList(boolean loading, String shopId, int page) {
        Global.excShopGoods(this, loading, shopId, page, api, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    ExcShopDetailActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (ifNeedClean) {
                    goods.clear();
                    ifNeedClean = false;
                }

                try {
                    String data = response.getString("data");
                    shop = JsonUtils.parse2Obj(data, Shop.class);
                    pageGoods = shop.getList();

                    // A page with fewer than 20 items is taken as the last one. A page of 12 turns
                    // load-more off, while exactly 20 leaves it on, and a following page of 0 then
                    // turns it off.
                    if (pageGoods.size() < 20 || data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }

                    goods.addAll(pageGoods);

                    // goods.size counts every loaded page, so an empty later page still sends 1
                    // and keeps the earlier rows. The empty text shows only when no goods are
                    // loaded at all.
                    if (goods.size() == 0) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the empty text but leaves any rows already loaded in
                    // goods.
                    handler.sendEmptyMessage(0);
                } finally {
                    // Runs on every path, including the early return, so the refresh or load-more
                    // spinner stops.
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excshop_detail);
        StatusBarUtil.setBlackFont(this);

        shopId = getIntent().getStringExtra("shopId");
        api = getIntent().getStringExtra("api");
        type = getIntent().getStringExtra("type");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);

        RelativeLayout rel_title = (RelativeLayout) findViewById(R.id.rel_title);
        RelativeLayout.LayoutParams rel_titleParams = (RelativeLayout.LayoutParams) rel_title.getLayoutParams();
        // Sets the header height to the screen width, which makes it square. The params are edited
        // in place during onCreate, before the first layout pass.
        rel_titleParams.height = DensityUtil.getScreenWidth(this);

        niv = (NetImageView) findViewById(R.id.niv);
        niv2 = (NetImageView) findViewById(R.id.niv2);
        tv_1 = (TextView) findViewById(R.id.tv_1);
    }

    private void initViews() {
        handler = new Handler(this);

        // The first load runs with the loading flag on, while later refresh and load-more calls
        // pass false.
        getGoodsList(true, shopId, page);
        gv = (StaticGridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goods directly. Hotel goods open a hotel page keyed by
                // hotelsId, and every other type opens a goods page keyed by goodsId that also
                // carries the shop name.
                Good good = goods.get(position);
                if (type.equals("hotel")) {
                    goTo(GoodDetailForWebActivity2.class, new Intent().putExtra("mUrl", "https://www.mall-service.example/z_html_page/hotel_commodity/hotel_detail.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId + "&parent=" + good.getHotelsId()).putExtra("shopId", shopId).putExtra("longitude", longitude).putExtra("latitude", latitude));
                } else {
                    goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.mall-service.example/z_html_page/commodity_exchange_details/detail_exchange.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId + "&parent=" + good.getGoodsId() + "&type=" + type).putExtra("shopId", shopId).putExtra("flag", good.getGoodsId()).putExtra("type", type).putExtra("shopName", shop.getShopname()).putExtra("longitude", longitude).putExtra("latitude", latitude));
                }
            }
        });

        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Load-more is also held back while the grid does not fill the screen, in addition to the
        // 20-item rule in getGoodsList.
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshing() {
                // Only sets the flag here; goods is cleared when the page-1 response arrives.
                ifNeedClean = true;
                page = 1;
                getGoodsList(false, shopId, page);
            }

            @Override
            public void onLoadingMore() {
                // Advanced before the request, so page names the page being loaded.
                page++;
                getGoodsList(false, shopId, page);
            }
        });

        StatusBarUtil.topMarginStatusBarHeight(this, smoothRefreshLayout);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 shows the empty text. Message 1 hides it and shows the goods and the shop
        // header.
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                // The adapter wraps goods itself, so it is made once and only notified after that.
                // Its good-add listener does nothing here.
                if (adapter == null) {
                    adapter = new ExcGoodsAdapter(this, goods, new OnGoodAddListener() {
                        @Override
                        public void onGoodAdd(Good good, View view) {
                        }
                    });
                    gv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The header fields are refreshed from the latest shop on every message 1, and the
                // same image is loaded into both image views through two different loaders.
                aq.find(R.id.tv_1).text(shop.getShopname());
                niv.setImageUrlad(shop.getuImageDir());
                niv2.setImageUrlForNewGoods10(shop.getuImageDir());
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "https://www.mall-service.example/z_html_page/shop_details/zhi_zhao.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId).putExtra("title", "证照信息"));
                    }
                });
                aq.find(R.id.zz).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The licence entry just clicks tv_1, so both open the same licence page
                        // for this shopId.
                        tv_1.performClick();
                    }
                });
                break;
        }

        // Returning false lets the Handler's default handleMessage run as well, and it does
        // nothing.
        return false;
    }

}
