/*
 * Shows one unpaid order, loaded by the docno intent extra, and handles its payment or
 * cancellation. request parses the response into the order field and posts message 0, and
 * handleMessage fills the views, the goods list and one button per allowed action. Paying runs as
 * a chain: the pay button stores totalOrder and opens an amount popup, whose confirm calls
 * ifSetPwd. If a password is set, a password popup opens, and its confirm calls payExcOrder. A
 * successful payment opens ExcStoreOrderDetailActivity with the same docno and closes this screen,
 * while a successful cancellation just closes it.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcOrderDetailnopayAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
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

public class ExcStoreOrderDetailnoPayActivity extends BaseActivity2 implements Handler.Callback {

    /**
     * Set in initTitlebar and used by addBtns to inflate each action button.
     */
    private LayoutInflater li;
    private StaticListView slv3;
    /**
     * Size and margins shared by every action button, computed once in initTitlebar.
     */
    private LinearLayout.LayoutParams btnParams;

    /**
     * Replaced on each detail response and read by handleMessage and setGoodList on the main
     * thread.
     */
    private Order order;

    /**
     * Created on the main thread in onCreate, so the network callback's message is handled there.
     */
    private Handler handler;

    private LinearLayout ll_btncontainter;

    /**
     * Docno extra from the launching intent; used for the detail request and handed on to the
     * detail screen after payment.
     */
    private String docno;
    /**
     * Reassigned on each showPasswordPop call; its listeners dismiss whichever popup the field
     * holds when they fire.
     */
    private PopupLayout passwordPopup;
    /**
     * Reassigned on each showAmountPop call; dismissed by its own buttons and again after the
     * payment response.
     */
    private PopupLayout amountPopup;
    /**
     * Copied from the order when the pay button is tapped and read when the password is confirmed;
     * this, not docno, is what the payment call sends.
     */
    private String totalOrder;

    //按钮区
    private void addBtns(LinearLayout ll_btncontainter, final Order order) {
        // Emptied first so that a reload through onActivityResult does not append a second set of
        // buttons.
        ll_btncontainter.removeAllViews();
        ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        // A null action list means no buttons.
        if (candoarray != null) {
            for (int i = 0; i < candoarray.size(); i++) {
                final Order.CanDoArray canDo = candoarray.get(i);
                // Inflated without a parent, so the shared params supply the size and margins.
                TextView itemBtn = (TextView) li.inflate(R.layout.btn_myorder, null);
                itemBtn.setLayoutParams(btnParams);
                itemBtn.setText(canDo.getCandoname());
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String candocode = canDo.getCando();
                        // Only payOrder and cancellationOfOrder act; a button with any other code
                        // does nothing.
                        if ("payOrder".equals(candocode)) {
                            // Stored before the popups open, because the password step later reads
                            // this field rather than the order.
                            totalOrder = order.getTotalOrder();
                            // The popup shows the actual amount due, while payment is made with
                            // totalOrder.
                            showAmountPop(order.getRealityMoney());
                        } else if ("cancellationOfOrder".equals(candocode)) {
                            // Uses the order's own docno, not the intent extra.
                            cancel(candocode, order.getDocno());
                        }
                    }
                });
                ll_btncontainter.addView(itemBtn);
            }
        }
    }

    private void cancel(String cando, final String docno) {
        // Sends the cancel action with the fixed argument "6". A response shows a toast and closes
        // the screen without reloading, and an error does nothing.
        Global.doOrder(this, true, cando, docno, "6", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                showToast(R.string.ordercancel);
                finish();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void ifSetPwd() {
        // Asks the server whether a payment password exists before asking the user for one.
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Only status "0" sends the user to SafetyActivity, and any other value opens
                    // the password popup; a missing data or status key is only printed.
                    if (data.getString("status").equals("0")) {
                        //未设置支付密码
                        showToast("请先设置支付密码");
                        goTo(SafetyActivity.class);
                    } else {
                        //已设置支付密码
                        showPasswordPop();
                    }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from any launched screen reloads the order, whatever the request code.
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
        ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
        btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        btnParams.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        li = LayoutInflater.from(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excstoreorderdetailnopay);

        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");

        // Must run before request(), because handleMessage reads slv3, li, btnParams and the button row
        // set here.
        initTitlebar();

        request();
    }

    public void request() {
        // Same detail request as the paid screen; view work is deferred to handleMessage through
        // the handler.
        Global.departmentOrderDetail(this, true, docno, "", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    order = JsonUtils.parse2Obj(data, Order.class);
                    // Posted only after parsing succeeds; on a JSONException the screen keeps its
                    // earlier content.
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
        // Message 0 is the only case; returning false lets the Handler's own empty handleMessage
        // run afterwards.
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
                // "0" and "0.00" show as 0, and any other discount is shown negated, e.g. "3.50"
                // becomes -3.50.
                if (order.getDiscountAmount().equals("0") || order.getDiscountAmount().equals("0.00")) {
                    aq.find(R.id.tv3).text("0");
                } else {
                    aq.find(R.id.tv3).text("-" + order.getDiscountAmount());
                }
                // Goods and buttons come last, built from the same order that filled the text
                // views.
                setGoodList();
                addBtns(ll_btncontainter, order);
                break;
        }
        return false;
    }

    private void setGoodList() {
        ArrayList<Order.GoodArray> good = order.getGoodarray();
        // A fresh adapter on each reload keeps the list in step with the latest goods.
        slv3.setAdapter(new ExcOrderDetailnopayAdapter(this, good, new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
            @Override
            public void onGotoDetail(String parent, String shop, String status, int position) {

            }
        }));
    }

    private void showPasswordPop() {
        // A new view and popup are built on every call, so each attempt starts with an empty
        // password field.
        View view = View.inflate(this, R.layout.dialog_psd, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        final EditText et_psd = (EditText) view.findViewById(R.id.et_psd);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        // Empty input only shows the cash_psd toast and keeps the popup open. Otherwise the
        // trimmed text is sent with totalOrder, and the popup closes at once without waiting for
        // the server.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入支付密码后付款
                if (et_psd.getText().toString().equals("")) {
                    showToast(R.string.cash_psd);
                } else {
                    payExcOrder(totalOrder, et_psd.getText().toString().trim());
                    passwordPopup.dismiss();
                }
            }
        });
        // passwordPopup must be assigned before either listener can fire, since both dismiss it
        // through the field and not through a local.
        passwordPopup = PopupLayout.init(this, view);
        passwordPopup.setUseRadius(true);
        // Outside touches do not close it, so only the cancel icon or a non-empty pay attempt
        // dismisses it.
        passwordPopup.setCanceledOnTouchOutside(false);
        passwordPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void showAmountPop(String money) {
        // Shows the amount to pay and a confirm button that starts the password check.
        View view = View.inflate(this, R.layout.dialog_tojifenpay, null);

        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountPopup.dismiss();
            }
        });

        // The money string is shown as given, with no formatting.
        tv_money.setText(money);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //积分兑换
                ifSetPwd();
                amountPopup.dismiss();
            }
        });

        amountPopup = PopupLayout.init(this, view);

        amountPopup.setUseRadius(true);
        // Outside touches are ignored, so the cancel icon and the pay button are the only ways
        // out.
        amountPopup.setCanceledOnTouchOutside(false);
        amountPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void payExcOrder(String totalOrder, String payPassword) {
        // Posts totalOrder and the password to the fixed path
        // apiDepartmentIntegral/departmentPayOrder. Errors are silent and leave this screen open.
        Global.payExcOrder(this, totalOrder, payPassword, "apiDepartmentIntegral/departmentPayOrder", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    // Any response with a msg key shows that text and moves on to the detail
                    // screen, whatever the message says.
                    showToast(msg);
                    // Opens the paid-order screen with this screen's docno, then finishes so that
                    // back does not return to the unpaid view.
                    goTo(ExcStoreOrderDetailActivity.class, new Intent().putExtra("docno", docno));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when msg is missing, so the amount popup is dismissed on every
                    // response.
                    amountPopup.dismiss();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }
}
