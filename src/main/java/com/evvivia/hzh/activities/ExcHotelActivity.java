/*
 * Shows nearby hotel shops in a grid that is paged from the server by the device's coordinates,
 * with a pull-to-refresh layout for reload and load-more. initViews configures a single location
 * fix and starts it only once the location permission group is granted; a denial closes the
 * screen. The first fix stores longitude and latitude as strings, stops the client and loads the
 * current page with a loading indicator, and later refreshes and load-mores reuse those
 * coordinates. Responses append to the shared list and post message 1, on which the handler
 * creates or notifies the grid adapter. The title bar buttons open the order list, collected
 * hotels and search.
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

public class ExcHotelActivity extends BaseActivity2 implements Handler.Callback {
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * 1-based page to request next; raised before a load-more and restored by onError on failure.
     */
    private int page=1;
    /**
     * Makes the next successful response clear list before appending, so a refresh replaces rows
     * instead of adding to them.
     */
    private boolean ifNeedClean=false;
    private StaticGridView staticGridView;
    private ExcSuperMarketAdapter adapter;
    private Handler handler;
    /**
     * Shared with the grid adapter, which is built on this same instance, so it is only cleared
     * and appended in place.
     */
    private ArrayList<Shop> list=new ArrayList<>();
    /**
     * Kept as strings because they go straight into intent extras and the request; they keep their
     * initial values until the first fix arrives.
     */
    private String longitude="1";
    private String latitude="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_hotel);
        handler=new Handler(this);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageView pt= (ImageView) findViewById(R.id.pt);
        pt.setImageResource(R.mipmap.pt_hotel);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back_white);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        RelativeLayout banner = (RelativeLayout) findViewById(R.id.iv_1);
        RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is one third of the screen width, e.g. 1080 px wide gives 360 px.
        lp.height = DensityUtil.getScreenWidth(this)/3;
        banner.setLayoutParams(lp);
        staticGridView= (StaticGridView) findViewById(R.id.gv);
        aq.find(R.id.btn_1).text("生活酒店");
        aq.find(R.id.btn_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcHotelOrderListActivity.class,new Intent().putExtra("type","hotel"));
            }
        });
        //收藏点击
        aq.find(R.id.iv_coll).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the coordinates last stored by the location listener, or the initial
                // field values if no fix has come yet.
                goTo(ExcGoodCollectActivity.class,new Intent()
                        .putExtra("type","hotel")
                        .putExtra("longitude",longitude)
                        .putExtra("latitude",latitude));
            }
        });
        //搜索点击
        aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExcSearchActivity.class,new Intent()
                        .putExtra("shoptype","5")
                        .putExtra("longitude",longitude)
                        .putExtra("latitude",latitude));
            }
        });
        smoothRefreshLayout= (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Refresh resets to page 1 and flags a clear, and load-more asks for the next page; both
        // reuse the stored coordinates and show no loading dialog.
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean=true;
                page=1;
                request(false,longitude,latitude,page);
            }

            @Override
            public void onLoadingMore() {
                page++;
                request(false,longitude,latitude,page);
            }
        });

       staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The grid position indexes list directly, so position 0 is the first shop.
               goTo(ExcShopDetailActivity.class,new Intent()
                       .putExtra("shopId",list.get(position).getShop())
                       .putExtra("api", "apiConvertedHotelManagement/convertedHotelProductShow")
                       .putExtra("type","hotel")
                       .putExtra("longitude",longitude)
                       .putExtra("latitude",latitude));
           }
       });
    }

    private void initViews() {
        // myListener is a field initialiser, set when the activity is constructed, so the listener
        // registered here is already non-null even though it is declared further down.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        //定位配置
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setNeedNewVersionRgc(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置定位模式为高精度

            option.setCoorType("bd09ll");
            //设置返回经纬度坐标类型为bd09ll

            option.setScanSpan(0);
            //设置发起定位请求的间隔，单位ms，0代表单次定位

            option.setIsNeedLocationPoiList(true);
            //需要返回周边POI列表

            option.setOpenGps(true);
            //使用gps

            option.setLocationNotify(true);
            //设置是否当GPS有效时按照1S1次频率输出GPS结果

            option.setIgnoreKillProcess(false);
            //设置是否在Stop的时候杀死定位SDK的service进程

            option.setWifiCacheTimeOut(5*60*1000);
            //WiFi缓存有效期，首次启动定位时若当前WiFi超出有效期，会先重新扫描WiFi，然后定位

            option.setEnableSimulateGps(false);
            //设置是否需要过滤gps仿真结果
            mLocationClient.setLocOption(option);
        // The client is started only from the success branch, so no fix is requested without
        // location permission; on failure the activity finishes. Both callbacks return null.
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
        }, Permission.Group.LOCATION);
    }
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Runs on the location SDK's callback and writes the coordinate fields that every later
     * request and intent reads.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            longitude=String.valueOf(location.getLongitude());
            latitude=String.valueOf(location.getLatitude());
            List<Poi> poiList = location.getPoiList();
            // Takes the first nearby POI only when the list is non-empty; otherwise the address
            // label is left unchanged.
            Poi poi = (poiList != null && !poiList.isEmpty()) ? poiList.get(0) : null;
            // Stopping after the first fix makes this a one-off lookup, so the list is loaded once
            // from here and afterwards only by refresh or load-more.
            mLocationClient.stop();
            request(true,longitude,latitude,page);
            if (poi != null) {
                aq.find(R.id.tv_address).text(poi.getName());
            }
        }
    }


    /**
     * The page parameter shadows the field, so the error path writes the field through
     * ExcHotelActivity.this.
     */
    private void request(boolean showLoading, String longitude, String latitude, int page) {
        Global.excHotelList(this, showLoading, longitude, latitude, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // E.g. load-more raised page to 3 and failed: the field returns to 2, so the
                    // next load-more retries 3. A page-1 failure leaves it at 1.
                    ExcHotelActivity.this.page = page - 1;
                }
                // Cleared so that a failed refresh does not wipe the rows when a later load-more
                // succeeds.
                ifNeedClean = false;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean){
                    list.clear();
                    ifNeedClean=false;
                }
                try {
                    String data = response.getString("data");
                    ArrayList<Shop> shops = JsonUtils.getNewShop(data);
                    // 20 or more rows count as a full page and keep load-more on; e.g. 20 rows
                    // allow another page, while 12 rows disable it.
                    if (shops.size()>=20 && !data.equals("") )
                        smoothRefreshLayout.setDisableLoadMore(false);
                     else
                        smoothRefreshLayout.setDisableLoadMore(true);
                    list.addAll(shops);
                    // Tests the whole list, so an empty later page still posts 1 when earlier rows
                    // exist.
                    if(list.size()==0){
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                }finally {
                    // Ends the refresh or load-more animation on every path, including the early
                    // return and a parse failure.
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
        // Only message 1 has a case; message 0, sent on errors and empty results, changes nothing
        // here, so the grid keeps what it last showed.
        switch (msg.what){

            case 1:
                // The adapter is built once over list, and later messages only notify it.
                if (adapter==null) {
                    adapter = new ExcSuperMarketAdapter(this, list);
                    staticGridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stop is called whether or not permission was granted and the client was started.
        super.onDestroy();
        // a fix that has not come yet is no longer wanted
        mLocationClient.stop();
    }
}
