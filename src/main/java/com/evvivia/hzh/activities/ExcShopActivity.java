/*
 * Shows a shop's dashboard: a header with shop name, balance and unliquidated amount, and a short
 * list of recent orders for one shop category. The shoptype code from the intent picks the
 * order-list endpoint and the detail screens opened from rows. Two network callbacks, getShopBal
 * and request, fill fields and the shared list, then post codes 0, 1 or 2 to a Handler whose
 * handleMessage makes all view updates. initViews must run before either request, because both
 * callbacks use the handler it creates.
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

import com.evvivia.hzh.adapter.ExcShopOrderAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.CircleUserImageView;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks, so one instance is the message target of the handler, the listener
 * for delivery and tracking taps on each order row, and the pull listener of the list.
 */
public class ExcShopActivity extends BaseActivity2 implements Handler.Callback, ExcShopOrderAdapter.OrderListener, XListView.IXListViewListener {

    private Handler handler;
    /**
     * Filled by getShopBal and read by the header and the tap handlers. Until the balance response
     * arrives they are null, and the tap handlers pass them on as they are, for example to the
     * cash screen.
     */
    private String shopName, shop, balance, unliquidated, cost, minCash;
    /**
     * Shared by the request callback, the adapter and the row click handler. It is only cleared
     * and refilled, never replaced, so the adapter built in handleMessage keeps seeing the current
     * rows.
     */
    private ArrayList<Order> list = new ArrayList<>();
    private ExcShopOrderAdapter adapter;
    /**
     * Set once in onCreate from the shoptype extra. api names the order-list endpoint and type
     * picks the detail screen.
     */
    private String shoptype, api, type;
    private XListView lv;

    /**
     * Reads each summary field in order, so a missing key stops the later fields from being set.
     * Message 0 is still sent afterwards and shows whatever values are already held.
     */
    private void getShopBal() {
        Global.shopBalanceDistribute(this, true, new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject response, int i) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    shopName = data.getString("shopName");
                    shop = data.getString("shop");
                    balance = data.getString("balance");
                    unliquidated = data.getString("unliquidated");
                    cost = data.getString("cost");
                    minCash = data.getString("minCash");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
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
        setContentView(R.layout.activity_excshop);

        shoptype = getIntent().getStringExtra("shoptype");
        // "3" maps to market, "4" to food, "5" to hotel and "6" to store, each with its own
        // endpoint. Any other code leaves api and type null.
        if (shoptype.equals("3")) {
            api = "supermarketOrderList";
            type = "market";
        } else if (shoptype.equals("4")) {
            api = "fineFoodOrderList";
            type = "food";
        } else if (shoptype.equals("5")) {
            api = "hotelOrderList";
            type = "hotel";
        } else if (shoptype.equals("6")) {
            api = "departmentOrderList";
            type = "store";
        }

        initTitlebar();
        initViews();
        // Runs after initViews because the request callback posts to the handler created there.
        request(true, "7");
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        TextView itv_2 = (TextView) findViewById(R.id.itv_2);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        itv_2.setTextColor(getResources().getColor(R.color.white));
        // The white title text also acts as a button that opens the shop info screen.
        itv_2.setText("详细资料");
        itv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ShopInfoActivity.class);
            }
        });

        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        StatusBarUtil.topMarginStatusBarHeight(this, titlebar);
    }

    private void initViews() {
        // Created here on the main thread, so its messages are handled on the main looper
        // whichever thread a network callback runs on. It must exist before getShopBal below.
        handler = new Handler(this);

        CircleUserImageView iv_icon = (CircleUserImageView) findViewById(R.id.iv_icon);
        iv_icon.setImageUrl3(Global.getUserInstance().getIconimg());

        getShopBal();
        aq.find(R.id.zz).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the licence page in a web view with the user's id, the guid and the shop
                // code loaded by getShopBal.
                goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "https://www.mall-service.example/z_html_page/shop_details/zhi_zhao.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shop).putExtra("title", "证照信息"));
            }
        });

        aq.find(R.id.tx).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cash screen with request code 1. When that screen returns result code
                // 2, onActivityResult reloads the balance.
                goToForResult(CashActivity.class, new Intent().putExtra("balance", balance).putExtra("cost", cost).putExtra("minCash", minCash).putExtra("flag", "2"), 1);
            }
        });

        aq.find(R.id.more).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store shops (code "6") use a separate full-list screen, and every other code
                // uses the first one.
                if (!shoptype.equals("6")) {
                    goTo(ExcShopOrderListActivity.class, new Intent().putExtra("api", api));
                } else {
                    goTo(ExcShopOrderListActivity2.class, new Intent().putExtra("api", api));
                }
            }
        });

        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Both pull gestures are off, so the list reloads through onResume rather than through
        // pulls.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes, so position 1 reads list.get(0).
                // Hotel and store orders each have their own detail screen, while market and food
                // share one that is told the type.
                if (type.equals("hotel")) {
                    goTo(ExcShopHotelOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position-1).getDocno()));
                } else if (type.equals("store")) {
                    goTo(ExcShopOrderDetailActivity2.class, new Intent().putExtra("docno", list.get(position-1).getDocno()));
                } else {
                    goTo(ExcShopOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position-1).getDocno()).putExtra("type", type));
                }
            }
        });
    }

    /**
     * Loads page 1 of orders for the current endpoint with status "7". The callback clears list
     * first, so each call replaces the rows instead of appending to them.
     */
    private void request(boolean loading, String status) {
        Global.excShopOrderList(this, loading, status, "1", api, 1, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                list.clear();

                try {
                    JSONObject data = response.getJSONObject("data");
                    list.addAll(JsonUtils.parse2OrderList(data.getString("list")));

                    // An empty result sends message 2 to show the no-data image. The return still
                    // passes through finally, so the list's indicators stop in either case.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(2);
                        return;
                    }

                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs right after onCreate on first start, and again on every return from a detail,
        // shipping or cash screen, so the order list is fetched again each time.
        request(true, "7");
    }

    @Override
    public void deliverGoods(String cando, String orderNo, int index) {
        // Uses request code 1, the same code as the cash screen, so onActivityResult can tell the
        // two apart only by result code.
        goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", orderNo).putExtra("type", "2"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 reloads the balance. The order list is refreshed by onResume either
        // way.
        if (resultCode == 2) {
            getShopBal();
        }
    }

    @Override
    public void lookExp(String type, String expNo, int index) {
        // Builds a tracking page address from the carrier code and the tracking number, then opens
        // it in the web view screen.
        goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("title", "物流详情").putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + type + "&postid=" + expNo));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 draws the balance header, 1 shows the orders and 2 shows the empty state.
        // These are the codes sent by getShopBal and request.
        switch (msg.what) {
            case 0:
                aq.find(R.id.shopname).text(shopName);
                aq.find(R.id.tv1).text(balance);
                aq.find(R.id.tv2).text(unliquidated);
                break;
            case 1:
                aq.find(R.id.iv_nodata).gone();
                // The adapter is built on the first data and wraps list itself, so later loads
                // only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ExcShopOrderAdapter(this, list, this);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                aq.find(R.id.iv_nodata).visible();
                // If orders were shown before, the adapter is told the list is now empty so the
                // old rows disappear.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * Has no effect, since pulls are disabled in initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
