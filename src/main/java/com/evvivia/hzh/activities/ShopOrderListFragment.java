/*
 * Shows one order status as a paged, pull-to-refresh list of shop orders. request sends
 * orderStatus and page through Global.shopOrderList; its callback merges the rows into list and
 * posts message 0 (empty or failed) or 1 (rows present) to handler. handleMessage then toggles
 * iv_nodata and creates or refreshes the adapter. onResume, onRefresh and onActivityResult reset
 * to page 1 and set ifNeedClean, while onLoadMore moves to the next page. onCreateView must run
 * initViews before any request, because the callbacks use lv and handler.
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

import com.evvivia.hzh.adapter.ShopOrderAdapter;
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

/**
 * 店铺订单列表 Fragment
 */
public class ShopOrderListFragment extends Fragment implements Handler.Callback, ShopOrderAdapter.OrderListener, XListView.IXListViewListener {

    private XListView lv;
    private ShopOrderAdapter adapter;
    private Handler handler;

    private ImageView iv_nodata;

    /**
     * Set only by getInstance and sent unchanged with every request.
     */
    private String orderStatus = "";
    /**
     * The adapter is built on this same list instance, so clear and addAll show up after
     * notifyDataSetChanged.
     */
    private ArrayList<Order> list = new ArrayList<>();

    /**
     * Page numbers start at 1. onLoadMore advances page before requesting, and onError rolls it
     * back: if page 2 fails, page returns to 1 and the next load-more asks for 2 again.
     */
    private int page = 1;
    /**
     * Set when page 1 is requested. The next successful response empties list before appending, so
     * old rows are replaced rather than duplicated. An error drops the flag and keeps the old rows.
     */
    private boolean ifNeedClean = false;

    public static ShopOrderListFragment getInstance(String status) {
        ShopOrderListFragment fragment = new ShopOrderListFragment();
        fragment.orderStatus = status;
        return fragment;
    }

    private void initViews() {
        // The handler is created on the main thread. Network callbacks post message codes to it,
        // so list and view updates happen in handleMessage.
        handler = new Handler(this);

        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setRefreshTimeGone();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are shifted down by one, so a click at position 1 opens the
                // order in list row 0.
                startActivityWithFade(ShopOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position - 1).getDocno()));
            }
        });
    }

    /**
     * 订单列表 请求
     */
    private void request(boolean showLoading, String orderStatus, int page) {
        // showLoading is true only for the request made from onResume.
        Global.shopOrderList(getContext(), showLoading, orderStatus, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    ShopOrderListFragment.this.page = page - 1;
                }
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The old rows are cleared only when a response arrives, so they stay on screen
                // while a refresh is in flight.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }

                try {
                    JSONObject data = response.getJSONObject("data");
                    ArrayList<Order> pageOrders = JsonUtils.parse2OrderList(data.getString("list"));
                    // Load-more stays on only when a full page of 15 or more arrives. A page of 12
                    // rows turns it off.
                    if (pageOrders.size() >= 15) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(pageOrders);

                    // This checks the whole list rather than the page, so an empty later page
                    // still shows the rows already loaded.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // The clear above runs before parsing, so on a refresh with bad JSON the list
                    // is already empty. This message then shows the no-data image over it.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // The finally block ends the header and footer animations on every path,
                    // including a parse failure.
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

    // 带淡入淡出
    protected void startActivityWithFade(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void deliverGoods(String cando, String docno, int position) {
        // Opened with request code 1. A result code of 1 coming back reloads this list (see
        // onActivityResult).
        goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", docno).putExtra("type", "1"), 1);
    }

    // 带淡入淡出
    public void goToForResult(Class<? extends Activity> cls, Intent intent, int requestCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The adapter is still notified, so a list cleared by a refresh is redrawn empty under
            // the image.
            case 0:// 加载失败或者为空
                iv_nodata.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                iv_nodata.setVisibility(View.GONE);

                // The adapter is created lazily on the first non-empty result and reused after
                // that.
                if (adapter == null) {
                    adapter = new ShopOrderAdapter(getContext(), list, this);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                break;
        }
        // Returning false lets the Handler's own handleMessage run too; it is not overridden here.
        return false;
    }

    @Override
    public void lookExp(String exType, String exNo, int position) {
        // The web screen receives a fixed title and a tracking URL built by appending exType and
        // exNo to the query string.
        startActivityWithFade(WhiteTitleForWebActivity.class, new Intent().putExtra("title", "物流详情").putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + exType + "&postid=" + exNo));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen started for a result that returns 1
        // has page 1 reloaded, by the onResume that follows.
        if (resultCode == 1) {
            ifNeedClean = true;
            page = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_orderlist, null);

        iv_nodata = (ImageView) fragmentView.findViewById(R.id.iv_nodata);
        lv = (XListView) fragmentView.findViewById(R.id.lv);
        // The views are bound here, before onResume makes its first request.
        initViews();

        return fragmentView;
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request; onError steps it back if the request fails.
        page = page + 1;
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
        super.onResume();
        // Every resume, including the return from the detail screen, reloads page 1 and replaces
        // the rows, so pages loaded with load-more are dropped.
        ifNeedClean = true;
        page = 1;
        request(true, orderStatus, page);
    }
}
