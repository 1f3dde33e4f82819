/*
 * Shows a paged grid of shops near the user's location for one area, and links to that area's
 * orders, saved goods, search and shop details. onCreate wires the views, then initViews sets up a
 * single location fix and asks for location permission. The client starts only when permission is
 * granted; a refusal closes the screen. The first fix stores the coordinates and loads a page, and
 * pull-to-refresh and load-more then reload page 1 or fetch the next page. Network callbacks only
 * change list, page and flags, then post a message so handleMessage updates the adapter on the
 * main thread. The protected fields and the protected shopList let a subclass point the screen at
 * another area or endpoint.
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

public class ExcVipActivity extends BaseActivity2 implements Handler.Callback{

    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * 1-based number of the last page requested: refresh resets it to 1, load-more increments it,
     * and a failed request rolls it back.
     */
    private int page = 1;
    private ExcSuperMarketAdapter adapter;
    private StaticGridView staticGridView;
    private ArrayList<Shop> list = new ArrayList<>();
    private Handler handler;
    /**
     * Set by pull-to-refresh so the next successful response clears the old items before
     * appending. An error drops it, so the old items stay and a later page adds to them.
     */
    private boolean ifNeedClean = false;
    /**
     * Kept as strings and passed unchanged to every request and child screen; until the first fix
     * arrives, any screen opened from here receives "1".
     */
    private String longitude = "1";
    private String latitude = "1";
    /**
     * Set in initViews; the listener stops it after a fix is received.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /** The area shown: the member area's; ExcFoodActivity sets the food area's. */
    protected String type = "market", shoptype = "3", goodsApi = "apiConvertedCommodities/convertedCommoditiesProductShow", title = "会员专区";
    protected int banner = R.mipmap.pt_vip;


    /**
     * Wires the header, navigation buttons, refresh layout and grid clicks; it must run before any
     * request, because the response callbacks use smoothRefreshLayout and staticGridView.
     */
    private void initTitlebar() {
        ((ImageView)findViewById(R.id.pt)).setImageResource(banner);
        ImageTextView iv = (ImageTextView) findViewById(R.id.itv_1);
        iv.setImageResource(R.mipmap.back_white);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExcVipActivity.this.onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));

        RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_1.getLayoutParams();
        // The banner is one third of the screen width, e.g. a 1080 px wide screen gives a 360 px
        // banner.
        lp.height = DensityUtil.getScreenWidth(this) /3;
        rl_1.setLayoutParams(lp);

        aq.find(R.id.btn_1).text(title);
        aq.find(R.id.btn_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type is passed so the order list shows this area's orders.
                goTo(ExcOrderListActivity.class, new Intent().putExtra("type",type));
            }
        });

        aq.find(R.id.iv_coll).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(ExcGoodCollectActivity.class, new Intent().putExtra("type",type).putExtra("longitude",longitude).putExtra("latitude",latitude));
            }
        });

        aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(ExcSearchActivity.class,new Intent().putExtra("shoptype",shoptype).putExtra("longitude",longitude).putExtra("latitude",latitude));
            }
        });

        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle ();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Both callbacks go through request without the loading dialog, because the refresh layout
        // shows its own progress.
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // The page is advanced before the request and rolled back if the request fails.
                page++;
                request(false,longitude,latitude,page);
            }

            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                page = 1;
                request(false,longitude,latitude,page);
            }
        });
        staticGridView = (StaticGridView) findViewById(R.id.gv);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position i is used directly as an index into list, the same list handed
                // to the adapter.
                goTo(ExcShopDetailActivity.class, new Intent().putExtra("shopId", list.get(i).getShop()).putExtra("api", goodsApi).putExtra("type", type).putExtra("longitude",longitude).putExtra("latitude",latitude));
            }
        });
    }


    private void initViews(){

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数

        // These options ask for one high-accuracy fix with address and nearby POIs; the listener
        // reads the first POI for the address label.
        LocationClientOption option = new LocationClientOption();

        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

//可选，设置定位模式
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");

//可选，设置返回经纬度坐标类型
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；

        option.setScanSpan(0);

//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次

        option.setIsNeedLocationPoiList(true);

//可选，是否需要周边POI信息

        option.setIsNeedLocationDescribe(true);

//可选，是否需要位置描述信息

        option.setOpenGps(true);

//可选，设置是否使用gps

        option.setLocationNotify(true);

//可选，设置是否当GPS有效时按照1S1次频率输出GPS结果

        option.setIgnoreKillProcess(false);

//可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程

        option.setWifiCacheTimeOut(5*60*1000);

//可选，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false);

//可选，设置是否需要过滤GPS仿真结果，参数为false即过滤
        mLocationClient.setLocOption(option);

        // Nothing loads without a fix, so a denied location permission closes the screen; a grant
        // starts the client, which later calls onReceiveLocation.
        PermissionUtil.requestPermissionGroups(this, new PermissionInterface() {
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
                }, Permission.Group.LOCATION
        );

    }

    /**
     * Inner class so the callback can write the activity's coordinates and start the load.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location){
            //获取经纬度
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());

            //若BDLocation.getPoiList不为null或empty，则有POI信息
            List<Poi> poiList = location.getPoiList();
            // The first nearby POI names the address label; with no POIs the label keeps its
            // layout text.
            Poi poi = (poiList != null && !poiList.isEmpty()) ? poiList.get(0) : null;

            // The client is stopped after a fix, then the current page loads with the loading
            // dialog shown.
            mLocationClient.stop();
            request(true,longitude,latitude,page);
            if(poi != null){
                aq.find(R.id.tv_address).text(poi.getName());
            }
        }

    }

    /**
     * The page parameter hides the field of the same name, so the field is written through
     * ExcVipActivity.this. Each call hands shopList a callback that keeps list, page, ifNeedClean
     * and the load-more switch in step.
     */
    private void request(boolean showLoading,String longitude,String latitude,int page){
        shopList(showLoading,longitude,latitude,page,new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Example: load-more moves page from 2 to 3; if that fails, page goes back to
                    // 2 and the next load-more asks for 3 again.
                    ExcVipActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                // Message 0 only refreshes an adapter that already exists; it never creates one.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Old rows are cleared here rather than in onRefreshing, so they stay visible
                // while the refresh request runs.
                if(ifNeedClean){
                    list.clear();
                    ifNeedClean = false;
                }
                String data;
                try {
                    data = response.getString("data");
                    ArrayList<Shop> newList = JsonUtils.getNewShop(data);
                    // Load-more stays on only after a full page: 20 or more rows enable it, while
                    // 12 rows mark the last page and disable it.
                    if(newList.size()>=20&&!data.equals("")){
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }else {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }
                    list.addAll(newList);
                    // An empty result sends 0, so if the first load is empty the grid is left
                    // without an adapter.
                    if(list.size()==0){
                        handler.sendEmptyMessage(0);
                    }else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                }finally {
                    // Ends the refresh or load-more animation both after success and after a JSON
                    // parse failure.
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * The network call behind every page load; a subclass can override it to query another
     * endpoint with the same callback.
     */
    protected void shopList(boolean show, String longitude, String latitude, int page, MStringCallback callback) {
        Global.excShopList(this, show, longitude, latitude, page, callback);
    }

    /**
     * The Handler was made on the main thread in onCreate, so these adapter updates run there
     * whatever thread posted the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if(adapter==null){
                    // The adapter is created once, on the first non-empty result, and bound to
                    // list; later results only notify it.
                    adapter = new ExcSuperMarketAdapter(this,list);
                    staticGridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_vip);
        // The handler must exist before initViews, since starting location can lead to a response
        // that posts to it.
        handler = new Handler(this);
        initTitlebar();
        initViews();
    }

}
