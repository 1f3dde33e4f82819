/*
 * Shows one status's orders in a paged, pull-to-refresh XListView, loading them through
 * Global.excShopOrderList with the status and api string that getInstance stored. Rows gather in
 * list, which the adapter shares. Each response or error posts message 0 (empty) or 1 (rows) to a
 * Handler, and handleMessage updates the view. onResume and onRefresh restart at page 1 and set
 * ifNeedClean, so the next successful response replaces the rows, while onLoadMore appends the
 * next page. Taps and adapter callbacks open detail, shipping and tracking screens; a result code
 * of 1 from those marks the list for a full reload.
 */
package com.evvivia.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evvivia.hzh.adapter.ExcShopOrderAdapter;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcShopOrderListFragment extends Fragment implements Handler.Callback, ExcShopOrderAdapter.OrderListener, XListView.IXListViewListener {

    private XListView listView;
    private ExcShopOrderAdapter adapter;
    private ImageView iv_nodata;
    private String orderStatus = "";
    private String type;
    private String api = "";
    private Handler handler;
    /**
     * Shared with the adapter created in handleMessage, so rows added or cleared here show up
     * after notifyDataSetChanged.
     */
    private ArrayList<Order> list = new ArrayList<>();
    private int page = 1;
    private boolean ifNeedClean = false;

    /**
     * Sets fields directly on the new instance; the pager activities call this once per tab with
     * that tab's status and their api extra.
     */
    public static ExcShopOrderListFragment getInstance(String orderStatus, String api) {
        ExcShopOrderListFragment fragment = new ExcShopOrderListFragment();
        fragment.orderStatus = orderStatus;
        fragment.api = api;
        return fragment;
    }
    
    private void initViews() {
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTimeGone();
        // 列表项点击事件，按接口类型打开对应的订单详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row positions run one ahead of list indices, so position-1 picks the tapped order.
                // Supermarket and food orders share a detail screen and are told apart by the type
                // extra. An api value matching none of the four names makes a tap do nothing.
                if(api.equals("supermarketOrderList")){
                    type = "market";
                    goTo(ExcShopOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position-1).getDocno()).putExtra("type", type));
                } else if (api.equals("fineFoodOrderList")){

                    type = "food";
                    goTo(ExcShopOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position-1).getDocno()).putExtra("type", type));
                } else if (api.equals("hotelOrderList")){
                    goTo(ExcShopHotelOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position-1).getDocno()));
                } else if (api.equals("departmentOrderList")){
                    goTo(ExcShopOrderDetailActivity2.class, new Intent().putExtra("docno", list.get(position-1).getDocno()));
                }
            }
        });
    }

    /**
     * The page parameter shadows the field: callbacks use the requested page, while writes to the
     * field go through ExcShopOrderListFragment.this.
     */
    private void request(boolean showDialog, final String orderStatus, final int page) {
        Global.excShopOrderList(getContext(), showDialog, orderStatus, "", api, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Example: load-more raises page to 3, the request fails, the field drops back
                    // to 2, and the next load-more asks for page 3 again.
                    ExcShopOrderListFragment.this.page = page - 1;
                }
                ifNeedClean = false;
                listView.stopRefresh();
                listView.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing here rather than when the refresh starts keeps old rows visible until
                // new data arrives. A failed request drops the flag, so the old rows stay.
                if(ifNeedClean){
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    ArrayList<Order> orderlist = JsonUtils.parse2OrderList(data.getString("list"));
                    // Fewer than 15 rows is taken as the last page: 9 rows turn load-more off, 15
                    // keep it on.
                    if(orderlist.size()<15){
                        listView.setPullLoadEnable(false);
                    }else{
                        listView.setPullLoadEnable(true);
                    }
                    list.addAll(orderlist);
                    // Checks the total after appending, so a short later page still sends message
                    // 1 while earlier rows remain.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    protected void goTo(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void deliverGoods(String shopType, String docNo, int position) {
        // ExpressActivity is opened for a result with request code 1; onActivityResult checks only
        // the result code.
        goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", docNo).putExtra("type", "2"), 1);
    }

    public void goToForResult(Class<? extends Activity> cls, Intent intent, int requestCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                iv_nodata.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                iv_nodata.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new ExcShopOrderAdapter(getContext(), list, this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    public void lookExp(String code, String orderno, int position) {
        // Opens a web page titled for logistics details, with the carrier code and order number
        // put into the tracking URL's type and postid parameters.
        goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("title","物流详情").putExtra("url","https://m.kuaidi100.com/index_all.html?type=" + code + "&postid=" + orderno));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload, starting again from page 1 with the progress
        // dialog, by the onResume that follows.
        if(resultCode==1){
            ifNeedClean = true;
            page=1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler and views must exist before onResume sends the first request, because its
        // callbacks use both.
        handler = new Handler(this);
        View view = inflater.inflate(R.layout.fragment_orderlist, null);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        listView = (XListView) view.findViewById(R.id.lv);
        initViews();
        return view;
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onError undoes this if the page fails.
        page ++;
        request(false, orderStatus, page);
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(false, orderStatus, page);
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, including coming back from detail screens, so the
        // list is reloaded from page 1 with the progress dialog each time.
        super.onResume();
        ifNeedClean = true;
        page = 1;
        request(true, orderStatus, page);
    }

}
