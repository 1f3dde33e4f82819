/*
 * Shows a grid of department-store shops, loaded page by page through Global.excStoreList, with
 * pull-to-refresh and load-more. onCreate creates the Handler and then calls initTitlebar, which
 * wires the buttons, refresh layout and grid and sends the first request. Responses add to list,
 * which the grid adapter shares, and post message 0 or 1 to the handler. The fixed longitude and
 * latitude strings go with every request and every screen opened from here.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvivia.hzh.adapter.ExcSuperMarketAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.ui.StaticGridView;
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

/**
 * 百货日用店铺列表
 */

public class ExcStoreActivity extends BaseActivity2 implements Handler.Callback {

    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private StaticGridView staticGridView;
    private ExcSuperMarketAdapter adapter;
    private Handler handler;
    /**
     * Last requested page; load-more raises it before the request, and a failed page above 1 is
     * rolled back in onError.
     */
    private int page = 1;
    /**
     * Set by a refresh so the next successful response clears list first; an error resets it,
     * which keeps the old shops.
     */
    private boolean ifNeedClean = false;
    private ArrayList<Shop> list = new ArrayList<>();
    /**
     * Never reassigned in this class, so every request and every child screen gets these same
     * strings.
     */
    private String longitude = "1";
    private String latitude = "1";

    private void initTitlebar() {
        ((ImageView)findViewById(R.id.pt)).setImageResource(R.mipmap.pt_market);
        final ImageTextView itv_1 = (ImageTextView)findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout)findViewById(R.id.titlebar));
        final RelativeLayout iv_1 = (RelativeLayout) findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_1.getLayoutParams();
        // Banner height is a third of the screen width: a 1080-wide screen gives 360.
        params.height = DensityUtil.getScreenWidth(this) / 3;
        iv_1.setLayoutParams(params);
        aq.find(R.id.tv_address).invisible();
        aq.find(R.id.iv_loc).invisible();
        aq.find(R.id.btn_1).text("百货日用");
        aq.find(R.id.btn_2).clicked(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goTo(ExcOrderListActivity.class, new Intent().putExtra("type", "store"));
            }
        });
        aq.find(R.id.iv_coll).clicked(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goTo(ExcGoodCollectActivity.class, new Intent().putExtra("type", "store").putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        aq.find(R.id.rel_search).clicked(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goTo(ExcSearchActivity.class, new Intent().putExtra("shoptype", "6").putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // No rollback here: onError restores page when a load-more request fails.
                page++;
                request(false, longitude, latitude, page);
            }

            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                page = 1;
                request(false, longitude, latitude, page);
            }
        });
        staticGridView = (StaticGridView) findViewById(R.id.gv);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header row, so position indexes list directly; the shop id, a
                // fixed api path, the store type and the coordinates go to the shop detail screen.
                goTo(ExcShopDetailActivity.class, new Intent().putExtra("shopId", list.get(position).getShop()).putExtra("api","apiConvertedDepartment/convertedDepartmentProductShow").putExtra("type", "store").putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        // First load, with a dialog; it relies on onCreate having created the handler before
        // initTitlebar runs.
        request(true, longitude, latitude, page);
    }

    // 请求店铺列表
    private void request(boolean showDialog, String longitude, String latitude, int page){
        Global.excStoreList(this, showDialog, longitude, latitude, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    ExcStoreActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // A failed request drops the flag, so the old rows stay until a refresh answers.
                if(ifNeedClean){
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Shop> shoplist = JsonUtils.getNewShop(data);
                    // A page with fewer than 20 shops, or an empty data string, turns load-more
                    // off: 12 shops disable it, 20 keep it on.
                    if(shoplist.size()<20||data.equals("")){
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }else{
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }
                    list.addAll(shoplist);
                    // Tested after appending, so an empty later page still reports rows while
                    // earlier shops remain.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);

                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                }finally {
                    // Called on success and on a parse failure alike, so the refresh or load-more
                    // indicator always stops.
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The adapter is created on the first non-empty result and bound to list; later
            // results only notify it.
            case 1:
                if (adapter == null) {
                    adapter = new ExcSuperMarketAdapter(this, list);
                    staticGridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
            // Sent when there are no rows or on any failure; unlike the order list, this screen
            // shows no empty-state image, it only refreshes an existing adapter.
            case 0:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_store);
        // Created before initTitlebar because the first request's callbacks post to this handler.
        handler = new Handler(this);
        initTitlebar();
    }

}
