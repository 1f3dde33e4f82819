/*
 * Shows a goods redemption order with the buyer's contact details and address, and offers action
 * buttons for shipping it or tracking its parcel. onCreate prepares shared button layout params
 * and reads the order number, then request fetches the detail and posts message 0. handleMessage
 * then fills the text, picks a status banner, fills the goods list and rebuilds the buttons. A
 * ship button opens ExpressActivity for a result with request code 1. Whenever a returning screen
 * gives result code 1, onActivityResult calls request again and the whole view, buttons included,
 * is redrawn.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 兑换商品订单详情（发货、查物流）
 */
public class ExcShopOrderDetailActivity2 extends BaseActivity2 implements Handler.Callback {
    /*
      订单详情
    ==================================================*/
    public static ExcShopOrderDetailActivity2 instance;
    private String docno;// 订单号
    private Order order;

    /**
     * Inflater that addBtns uses for each action button; it is set in initTitlebar.
     */
    private LayoutInflater li;
    private LinearLayout ll_btncontainter;
    /**
     * One params object shared by every action button.
     */
    private LinearLayout.LayoutParams lp;
    private StaticListView slv3;
    private ImageView iv_bg;

    // 变量
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excshoporderdetail2);
        handler = new Handler(this);
        // Buttons wrap their text width and are 30dp tall, with 5dp left and right margins, all
        // converted to pixels by dip2px.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30f));
        lp.setMargins(DensityUtil.dip2px(this, 5f), 0, DensityUtil.dip2px(this, 5f), 0);
        docno = getIntent().getStringExtra("docno");
        initTitlebar();
        request();
        instance = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any returning screen that sets 1, such as the
        // shipping screen launched from addBtns, triggers a reload; other results leave the view
        // as it is.
        if(resultCode==1){
            request();
        }
    }

    private void initTitlebar() {
        ImageTextView itv_1 = findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);

        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);

        slv3 = findViewById(R.id.slv_3);
        ll_btncontainter=findViewById(R.id.ll_btncontainter);
        li = LayoutInflater.from(this);
        iv_bg=findViewById(R.id.iv_bg);
    }

    public void request() {
        // Fetches the order detail for docno. An error goes to the empty onError, and the screen
        // stays unchanged.
        Global.departmentOrderDetail(this, true, docno,"1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject resp, int id) {
                try {
                    // A response without data throws JSONException, which is only logged and skips
                    // the redraw.
                    order = JsonUtils.parse2Obj(resp.getString("data"), Order.class);

                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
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
                aq.find(R.id.tv_name).text(order.getName());
                // The phone view is made visible here, so it shows only once an order has loaded.
                aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
                aq.find(R.id.tv_address).text(order.getAddress());
                aq.find(R.id.tv_enable).text(order.getEnable());
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tvbz).text(order.getBz());
                aq.find(R.id.tv33).text(order.getMoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());
                aq.find(R.id.tv_sy).text("\u00a5" + order.getSymoney());

                // Statuses "1" and "5" get their own banners; "7" and any other status, including
                // an unknown one, share the same banner.
                if (order.getBuyerStatus().equals("7")) {
                    iv_bg.setImageResource(R.mipmap.orders_4_bg);
                } else if (order.getBuyerStatus().equals("1")) {
                    iv_bg.setImageResource(R.mipmap.orders_5_bg);
                } else if (order.getBuyerStatus().equals("5")) {
                    iv_bg.setImageResource(R.mipmap.orders_6_bg);
                }else {
                    iv_bg.setImageResource(R.mipmap.orders_4_bg);
                }

                setGoodList();
                // Runs after every reload, so the buttons always match the order's current action
                // list.
                addBtns(ll_btncontainter, order);
                break;
        }

        return false;
    }

    private void setGoodList() {
        ArrayList<Order.GoodArray> goodArrays = order.getGoodarray();

        slv3.setAdapter(new ExcOrderDetailnopayAdapter(this, goodArrays, new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
            @Override
            public void onGotoDetail(String market, String content, String docno, int state) {

            }
        }));
    }

    /**
     * 加按钮
     */
    private void addBtns(LinearLayout ll_btncontainter, final Order order) {
        // Clears the buttons from the previous load first; without this, a reload after shipping
        // would add a second set.
        ll_btncontainter.removeAllViews();

        final ArrayList<Order.CanDoArray> canDos = order.getCandoarray();
        // A null action list leaves the container empty, and an empty list does the same.
        if (null != canDos) {
            for (int i = 0; i < canDos.size(); i++) {// 各个btn
                final Order.CanDoArray canDo = canDos.get(i);
                // Inflated without a parent, so the shared params are set explicitly before the
                // button is added.
                TextView tv = (TextView) li.inflate(R.layout.btn_myorder3, null);
                tv.setLayoutParams(lp);
                tv.setText(canDo.getCandoname());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only two action codes do anything; a button with any other code is
                        // shown, but tapping it does nothing.
                        String cando = canDo.getCando();
                        if ("deliverGoods".equals(cando)) {
                            // Passes this screen's docno as "orderno" with type "2" and request
                            // code 1; a returned result code 1 then triggers the reload in
                            // onActivityResult.
                            goToForResult(ExpressActivity.class,new Intent().putExtra("orderno",docno).putExtra("type","2"),1);
                        } else if ("lookExp".equals(cando)) {// 查快递
                            // Opens a web page under a fixed title. Its address is built from the
                            // code type and tracking number of the order passed to addBtns.
                            goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("title", "\u7269\u6d41\u8be6\u60c5").putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + order.getCodeType() + "&postid=" + order.getNumber()));
                        }

                    }
                });
                // Buttons are added in the same order as the action list.
                ll_btncontainter.addView(tv);
            }
        }
    }

}
