package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.evvivia.hzh.adapter.ExcSuperMarketAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MyMaterialHeader;
import com.evvivia.hzh.ui.StaticGridView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饭店美食: the food area of the exchange tab, the restaurants near the device. Like the member
 * area (ExcVipActivity) the first request waits for one location fix; its type is "food" (shop
 * type "4") for the shop, collect, search and order screens it opens.
 */
public class ExcFoodActivity extends BaseActivity2 implements Handler.Callback {

    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private int page = 1;
    private ExcSuperMarketAdapter adapter;
    private StaticGridView staticGridView;
    private ArrayList<Shop> list = new ArrayList<>();
    private Handler handler;
    private boolean ifNeedClean = false;
    /** "1" until the location fix arrives, as in the other exchange areas. */
    private String longitude = "1";
    private String latitude = "1";
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_vip);
        handler = new Handler(this);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ((ImageView) findViewById(R.id.pt)).setImageResource(R.mipmap.pt_market);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back_white);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));

        RelativeLayout iv1 = (RelativeLayout) findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
        params.height = DensityUtil.getScreenWidth(this) / 3;
        iv1.setLayoutParams(params);

        aq.find(R.id.btn_1).text("饭店美食");
        aq.find(R.id.btn_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcOrderListActivity.class, new Intent().putExtra("type", "food"));
            }
        });
        aq.find(R.id.iv_coll).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcGoodCollectActivity.class, new Intent().putExtra("type", "food").putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcSearchActivity.class, new Intent().putExtra("shoptype", "4").putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });

        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                page = 1;
                request(false, longitude, latitude, page);
            }

            @Override
            public void onLoadingMore() {
                page++;
                request(false, longitude, latitude, page);
            }
        });
        staticGridView = (StaticGridView) findViewById(R.id.gv);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goTo(ExcShopDetailActivity.class, new Intent()
                        .putExtra("shopId", list.get(position).getShop())
                        .putExtra("api", "apiConvertedFood/convertedFoodProductShow")
                        .putExtra("type", "food")
                        .putExtra("longitude", longitude)
                        .putExtra("latitude", latitude));
            }
        });
    }

    private void initViews() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 0: one fix only
        option.setScanSpan(0);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

        // Without the location permission the screen closes; with it the first fix starts the
        // first request.
        PermissionUtil.requestPermission2(this, new PermissionInterface() {
            @Override
            public PermissionInterface failed() {
                finish();
                return null;
            }

            @Override
            public PermissionInterface success() {
                mLocationClient.start();
                return null;
            }
        }, Permission.Group.LOCATION);
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
            List<Poi> poiList = location.getPoiList();
            Poi poi = (poiList != null && !poiList.isEmpty()) ? poiList.get(0) : null;
            mLocationClient.stop();
            request(true, longitude, latitude, page);
            if (poi != null) {
                aq.find(R.id.tv_address).text(poi.getName());
            }
        }
    }

    // 请求饭店列表
    private void request(boolean showDialog, String longitude, String latitude, int page) {
        Global.excFoodList(this, showDialog, longitude, latitude, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Shop> shoplist = JsonUtils.getNewShop(data);
                    // A page of 20 shops may have a next one.
                    if (shoplist.size() >= 20 && !data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }
                    list.addAll(shoplist);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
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
            case 0:
                break;
            case 1:
                if (adapter == null) {
                    adapter = new ExcSuperMarketAdapter(this, list);
                    staticGridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }
}
