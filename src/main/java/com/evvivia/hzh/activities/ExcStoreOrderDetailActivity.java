/*
 * Shows one order, fetched by the document number passed in the launching intent, and rebuilds the
 * whole screen each time the order is reloaded. onCreate binds the views in initTitlebar and then
 * calls request. request's network callback parses the response's data field into the shared order
 * field and posts message 0 to a Handler whose callback is this activity. handleMessage then fills
 * the views, picks a banner from the buyer status, rebuilds the goods list and adds one button per
 * action the server allows. Confirming receipt, or returning with result code 100, calls request
 * again.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcOrderDetailnopayAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcStoreOrderDetailActivity extends BaseActivity2 implements Handler.Callback {

    /**
     * Created in initTitlebar and used by addBtns to inflate each action button.
     */
    private LayoutInflater inflater;
    private StaticListView slv3;
    /**
     * Shared by every action button: wrap-content width, 30 dp tall, 5 dp left and right margins,
     * converted to pixels once in initTitlebar.
     */
    private LinearLayout.LayoutParams btnParams;

    /**
     * Replaced on each successful detail response and read on the main thread by handleMessage and
     * setGoodList.
     */
    private Order order;

    /**
     * Built in onCreate on the main thread, so the message sent from the network callback is
     * handled on that thread's looper.
     */
    private Handler handler;

    private ImageView iv_bg;

    /**
     * Document number from the launching intent's docno extra, sent with both the detail request
     * and the receipt action.
     */
    private String docno;

    //按钮区
    private void addBtns(LinearLayout container, final Order order) {
        // Cleared first because each reload calls this again; without it the previous response's
        // buttons would stay beside the new ones.
        container.removeAllViews();
        ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        // A null action list leaves the row empty.
        if (candoarray != null) {
            for (int i = 0; i < candoarray.size(); i++) {
                final Order.CanDoArray canDo = candoarray.get(i);
                // Inflated with no parent, so the layout attributes of the XML root are not
                // applied; the shared params set next supply size and margins instead.
                TextView itemBtn = (TextView) inflater.inflate(R.layout.btn_myorder, null);
                itemBtn.setLayoutParams(btnParams);
                itemBtn.setText(canDo.getCandoname());
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only two action codes are handled, so a button with any other code is
                        // shown but does nothing when tapped.
                        String candocode = canDo.getCando();
                        if ("confirmReceipt".equals(candocode)) {
                            doOrder(candocode);
                        } else if ("lookExp".equals(candocode)) {
                            // Opens the in-app web page with a tracking address whose query is
                            // built from the order, e.g. code type A and number 123 give
                            // type=A&postid=123.
                            goTo(WhiteTitleForWebActivity.class, new Intent().
                                    putExtra("title", "物流详情").
                                    putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" +
                                            order.getCodeType() +
                                            "&postid=" + order.getNumber()));
                        }
                    }
                });
                container.addView(itemBtn);
            }
        }
    }

    /**
     * Sends the chosen action with this screen's docno. Errors are dropped, so a failed
     * confirmation leaves the screen unchanged, while any response calls request to redraw
     * everything.
     */
    private void doOrder(String cando) {
        Global.doDepartmentOrder(this, true, cando, docno, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject response, int i) {
                request();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any launched screen that finishes with result code 100 causes a reload, whatever the
        // request code.
        if (resultCode == 100) {
            request();
        }
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btncontainter);
        btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        btnParams.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        inflater = LayoutInflater.from(this);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    /**
     * Row that addBtns empties and refills; assigned in initTitlebar.
     */
    private LinearLayout btnContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excstoreorderdetail);

        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");

        // Must run before request(), because handleMessage reads slv3, inflater, btnParams, iv_bg and the
        // button row set here.
        initTitlebar();

        request();
    }

    public void request() {
        // Fetches the order detail; view work is deferred to handleMessage through the handler,
        // not done in this callback.
        Global.departmentOrderDetail(this, true, docno, "", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject response, int i) {
                try {
                    String data = response.getString("data");
                    order = JsonUtils.parse2Obj(data, Order.class);
                    // Posted only after parsing succeeds; a JSONException, such as a missing data
                    // key, is printed and the screen keeps its earlier content.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is the only case; returning false lets the Handler's own handleMessage run
        // afterwards, which a plain Handler leaves empty.
        switch (msg.what) {
            case 0:

                aq.find(R.id.tv_enable).text(order.getEnable());

                aq.find(R.id.tv_name).text(order.getName());

                aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
                aq.find(R.id.tv_address).text(order.getAddress());

                //消费信息
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tv_bz).text(order.getBz());
                //实付款
                aq.find(R.id.tv_b2).text(order.getRealityMoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());
                // Both "0" and "0.00" display as 0, and any other value gets a minus sign, e.g.
                // "5.00" shows as -5.00.
                if (order.getDiscountAmount().equals("0") || order.getDiscountAmount().equals("0.00")) {
                    aq.find(R.id.tv3).text("0");
                } else {
                    aq.find(R.id.tv3).text("-" + order.getDiscountAmount());
                }
                // Statuses 7, 5 and 1 each choose their own banner; every other status uses
                // orders_0_bg.
                if (order.getBuyerStatus().equals("7")) {
                    iv_bg.setImageResource(R.mipmap.orders_1_bg);
                } else if (order.getBuyerStatus().equals("5")) {
                    iv_bg.setImageResource(R.mipmap.orders_2_bg);
                } else if (order.getBuyerStatus().equals("1")) {
                    iv_bg.setImageResource(R.mipmap.orders_3_bg);
                } else {
                    iv_bg.setImageResource(R.mipmap.orders_0_bg);
                }

                // Goods and buttons are rebuilt last, from the same order instance that filled the
                // text views.
                setGoodList();
                addBtns(btnContainer, order);
                break;
        }
        return false;
    }

    private void setGoodList() {
        ArrayList<Order.GoodArray> goods = order.getGoodarray();
        // A new adapter is set on every reload, so the list follows the latest goods array.
        slv3.setAdapter(new ExcOrderDetailnopayAdapter(this, goods,
                new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
                    @Override
                    public void onGotoDetail(String goodsNo, String categoryOfStorefront, String goodCode, int position) {

                    }
                }));
    }

}
