/*
 * Shows the user's collected items of one kind in a pull-to-refresh list that is paged from the
 * server, and opens a web detail page for a tapped item. The intent's type picks both the
 * collect-list endpoint and the detail page, and the intent's coordinates are only passed on to
 * the detail screen. getGoodsList's callback appends to the shared goods list and posts message 0
 * (empty) or 2 (rows ready) to the handler, which shows the empty hint or creates and notifies the
 * adapter. Refresh and any returned activity result reset to page 1 and set ifNeedClean so the
 * next answer replaces the rows, while load-more raises page.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evvivia.hzh.adapter.ExcGoodCollectAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcGoodCollectActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    private ExcGoodCollectAdapter adapter;
    /**
     * Backing list shared with the adapter, which is built on this same instance, so it is only
     * cleared and appended in place and never reassigned.
     */
    private ArrayList<Good> goods=new ArrayList<>();
    ArrayList<Good> newGoodList=new ArrayList<>();
    private String type;
    private Handler handler;
    private XListView lv;
    /**
     * Next page to ask for, 1-based; load-more raises it before the request and a failed request
     * lowers it again.
     */
    private int page=1;
    /**
     * Set before a page-1 reload so that the matching response clears goods first; the old rows
     * stay on screen until then.
     */
    private boolean ifNeedClean=false;
    private String api;
    private String longitude="1";
    private String latitude="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodcollect);
        type=getIntent().getStringExtra("type");
        longitude=getIntent().getStringExtra("longitude");
        latitude=getIntent().getStringExtra("latitude");
        // initTitlebar must run before initViews, because it sets api and initViews sends the
        // first request with it.
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageTextView itv1= (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("我的收藏");
        if (type.equals("market")){
            api="supermarketCollectList";
        }else if (type.equals("food")){
            api="foodCollectList";
        }else if (type.equals("hotel")){
            api="hotelCollectList";
        }else if (type.equals("store")){
            api="departmentCollectList";
        }
    }

    private void initViews() {
        // Built before the first request so the callback always has a handler to post to.
        handler=new Handler(this);
        lv= (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        getGoodsList(true,page);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing goods, so position 1 maps to
                // goods[0].
                Good good=goods.get(position-1);
                // Hotel items open the second web detail screen with the hotel page, and every
                // other type opens the first one with the exchange page; both carry the same
                // extras.
                if (type.equals("hotel")) {
                    goTo(GoodDetailForWebActivity2.class, new Intent()
                            .putExtra("mUrl", "https://www.mall-portal.example/z_html_page/hotel_commodity/hotel_detail.html" +
                                    "?userId=" + Global.getUserInstance().getUserId() +
                                    "&guid=" + Global.getUserInstance().getGuid() +
                                    "&shop=" + good.getShop() +
                                    "&parent=" + good.getGoodsId() +
                                    "&type=" + type)
                            .putExtra("shopId",good.getShop())
                            .putExtra("longitude",longitude).putExtra("latitude",latitude)
                            .putExtra("flag", good.getGoodsId())
                            .putExtra("type", type)
                            .putExtra("shopName",good.getShopname()));
                }else {
                goTo(GoodDetailForWebActivity.class, new Intent()
                        .putExtra("mUrl", "https://www.mall-portal.example/z_html_page/commodity_exchange_details/detail_exchange.html" +
                                "?userId=" + Global.getUserInstance().getUserId() +
                                "&guid=" + Global.getUserInstance().getGuid() +
                                "&shop=" + good.getShop() +
                                "&parent=" + good.getGoodsId() +
                                "&type=" + type)
                        .putExtra("shopId",good.getShop())
                        .putExtra("longitude",longitude).putExtra("latitude",latitude)
                        .putExtra("flag", good.getGoodsId())
                        .putExtra("type", type)
                        .putExtra("shopName",good.getShopname()));
                }
            }
        });
    }


    private void getGoodsList(boolean showLoading, int pageNo) {
        Global.excCollectlist(this, showLoading, api, pageNo, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (pageNo > 1) {
                    // E.g. load-more raised page from 2 to 3 and the request failed: page goes
                    // back to 2, so the next load-more asks for 3 again. A failed page 1 leaves
                    // page at 1.
                    page = pageNo - 1;
                }
                // Dropping the flag keeps a failed refresh from clearing the list when a later
                // load-more succeeds.
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing here rather than in onRefresh keeps the old rows visible while the
                // reload is in flight.
                if (ifNeedClean){
                    goods.clear();
                    ifNeedClean=false;
                }
                try {
                    String data = response.getString("data");
                    newGoodList = JsonUtils.parse2GoodList(data);
                    // A page of 15 or more rows means more may follow; e.g. 15 rows enable
                    // load-more, while 9 rows mark the last page and turn it off.
                    if (newGoodList.size()>=15 && !data.equals("") ){
                        lv.setPullLoadEnable(true);
                    }else {
                        lv.setPullLoadEnable(false);
                    }
                    goods.addAll(newGoodList);
                    // Checks the whole list, not just the new page, so an empty load-more after
                    // earlier rows still reports success.
                    if (goods.size()==0) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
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
        // Message 0 shows the empty hint and message 2 hides it; the adapter is created on the
        // first 2 and only notified afterwards.
        switch (msg.what){
            case 0:
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2: //success
                aq.find(R.id.tv_empty).gone();
                if (adapter==null) {
                    adapter = new ExcGoodCollectAdapter(this, goods);
                    lv.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Runs for every message, so the refresh time label also updates after failures.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean=true;
        page=1;
        getGoodsList(false,page);
    }

    @Override
    public void onLoadMore() {
        page++;
        getGoodsList(false,page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its code, reloads page 1 and replaces the list.
        ifNeedClean=true;
        page=1;
        getGoodsList(false,page);
    }
}
