/*
 * Runs the checkout for a hotel stay paid in points, for the Good passed in the intent. onCreate
 * first works out the price, then asks the server for usable tickets and wires the views. Picking
 * a ticket in TicketChooseActivity comes back through onActivityResult, which reprices. Submitting
 * creates the order and keeps its totalOrder id. A chain of popups and server checks then leads
 * through the password prompt to payExcOrder. Every exit after submit goes through goToOrderList,
 * which opens the hotel order list and finishes with result 1.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcHotelOrderActivity extends BaseActivity2 implements Handler.Callback {
    /**
     * Set in each onCreate and returned by getInstance, so it holds the most recently created
     * screen and is null before the first one.
     */
    private static ExcHotelOrderActivity instance;
    private Intent intent;
    private DecimalFormat df = new DecimalFormat("0.00");
    private DecimalFormat df2 = new DecimalFormat("0.0");
    /**
     * Amount after the chosen ticket. totalPrice is the amount before any ticket.
     */
    private float money;
    private boolean islock;
    private Ticket ticket;
    private ArrayList<Ticket> list_ticket = new ArrayList<>();
    private String ticketId = "";
    private PopupLayout amountPopup;
    private PopupLayout passwordPopup;
    private String totalOrder, eType = "3";
    /**
     * The "1" defaults are overwritten in onCreate by the intent extras, which are null when the
     * extra is absent.
     */
    private String longitude = "1";
    private String latitude = "1";
    private Good good;
    private String shopId, shopName;
    private float sumPrice, totalPrice;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchotelorder);
        instance = this;
        intent = getIntent();
        // getMoneyInfo, getSumPrice and initTitlebar all dereference good, so the caller must
        // supply it.
        good = (Good) intent.getSerializableExtra("good");
        shopId = intent.getStringExtra("shopId");
        shopName = intent.getStringExtra("shopName");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");

        getMoneyInfo();
        // The ticket query is keyed on the current full price as a two-decimal string. Its answer
        // arrives later on the handler as what 1.
        ticketList(true, getSumPrice());

        initViews();
        initTitlebar();
    }

    private void getMoneyInfo() {
        // Price is nights × num × integral. For example, 3 nights, 2 rooms and 100 points give
        // 600. The day count is cast to int before the multiply.
        totalPrice = (int) getDateCompare(good.getEndtime(), good.getStarttime()) * good.getNum() * good.getIntegral();
        aq.find(R.id.tv_shopprice).text(totalPrice + "");

        if(ticket == null){
            money = totalPrice;
        }else {
            // Type "0" subtracts the value: 600 − 50 gives 550. Any other type multiplies by the
            // value, rounded half up to 2 places: 600 × 0.85 gives 510.00.
            if(ticket.getExchangeType().equals("0")){
                money = (totalPrice - Float.parseFloat(ticket.getValue()));
            }else {
                BigDecimal b1 = new BigDecimal(String.valueOf(totalPrice * Float.parseFloat(ticket.getValue())));
                money = Float.parseFloat(b1.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }

            // The 0.01 floor applies only when a ticket is set. With no ticket, money is the raw
            // totalPrice.
            if (money <= 0) {
                money = 0.01f;
            }
        }

        aq.find(R.id.tv_b2).text(df.format(money));
    }

    /**
     * Returns whole days from the second date to the first, both in "yyyy-MM-dd". Any parse
     * failure returns -1.
     */
    public static long getDateCompare(String to, String from) {
        // A new SimpleDateFormat is made on each call, because instances of that class keep parse
        // state and are not thread-safe.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long days = -1;
        try {
            Date d1 = simpleDateFormat.parse(to);
            Date d2 = simpleDateFormat.parse(from);
            //得到相差的毫秒数
            long diffMillis = d1.getTime() - d2.getTime();
            // rounded, so a night across a clock change (23 or 25 hours) still counts as one day
            days = Math.round(diffMillis / (1000.0 * 3600 * 24));
        } catch (Exception e) {
        }

        return days;
    }

    public static ExcHotelOrderActivity getInstance() {
        return instance;
    }

    private String getSumPrice() {
        // Uses the same formula as getMoneyInfo, but ignores the ticket. For example, 600 is
        // returned as "600.00" and is used for both the ticket query and the chooser.
        sumPrice = (int) getDateCompare(good.getEndtime(), good.getStarttime()) * good.getNum() * good.getIntegral();
        return df.format(sumPrice);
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

        aq.find(R.id.tv_name).text(good.getGoodsName());
        aq.find(R.id.tv_remark).text(good.getRemark());
        aq.find(R.id.tv11).text(good.getStarttime());
        aq.find(R.id.tv22).text(good.getEndtime());
        aq.find(R.id.tv33).text(good.getNum() + "");
        aq.find(R.id.tv44).text(good.getName());
        aq.find(R.id.tv55).text(good.getPhone());
        aq.find(R.id.tv66).text(good.getArrTime());
    }

    private void initViews() {
        handler = new Handler(this);
        aq.find(R.id.toPay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        aq.find(R.id.rel_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's answer comes back with result code 2, which onActivityResult
                // handles. The request code 2 is not checked there.
                goToForResult(TicketChooseActivity.class, new Intent()
                        .putExtra("money", getSumPrice())
                        .putExtra("parttype", "")
                        .putExtra("shopGood", "")
                        .putExtra("coupontype", "2")
                        .putExtra("usetype", eType), 2);
            }
        });
        aq.find(R.id.tv_shopname).text(shopName);
    }

    /**
     * 提交
     */
    private void submit() {
        // islock blocks a second submit while a request is pending. It is cleared when the request
        // fails, and on the JSON failure path, which also finishes the activity.
        if (!islock) {
            islock = true;
            // If no ticket was picked, the empty default ticketId is sent.
            if (ticket != null)
                ticketId = ticket.getTicketId();

            // Sends the guest, dates, arrival time and room count from good, together with shop
            // and location. The server answers with the totalOrder id needed to pay.
            Global.exchotelmakesureord(this, true,
                    ticketId,
                    good.getGoodsId(),
                    "",
                    good.getName(),
                    good.getPhone(),
                    good.getStarttime(),
                    good.getEndtime(),
                    good.getArrTime(),
                    good.getNum() + "",
                    shopId,
                    longitude,
                    latitude,
                    new MStringCallback() {
                        @Override
                        public void onError(Call call, okhttp3.Response response, Exception e, int id) {
                            islock = false;
                        }

                        @Override
                        public JSONObject parseNetworkResponse(okhttp3.Response response, int id) {
                            return null;
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            try {
                                // Kept in a field because payExcOrder later sends it as the order
                                // number.
                                totalOrder = response.getString("totalOrder");
                                // Shows money, the amount after the ticket, with two decimals.
                                showAmountPop(df.format(money));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                islock = false;
                                setResult(1);
                                finish();
                            }
                        }
                    });

        }
    }

    private void showAmountPop(String payStr) {
        View pay_pop = View.inflate(this, R.layout.dialog_tojifenpay, null);
        ImageView ivTc = (ImageView) pay_pop.findViewById(R.id.iv_cancel);
        TextView payStrTV = (TextView) pay_pop.findViewById(R.id.tv_money);
        TextView payBt = (TextView) pay_pop.findViewById(R.id.tv_pay);
        ivTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling still leaves the created order, so the user is sent to the order list
                // and this screen ends.
                amountPopup.dismiss();
                goToOrderList();
            }
        });
        payStrTV.setText(payStr);
        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password check runs first. This popup is dismissed right after the check
                // starts.
                ifSetPwd();
                amountPopup.dismiss();
            }
        });
        // The click listeners read amountPopup only when tapped, which is after this assignment.
        amountPopup = PopupLayout.init(this, pay_pop);
        amountPopup.setUseRadius(true);
        // Taps outside the popup are ignored, so only cancel or pay can close it. Both of those
        // leave this screen.
        amountPopup.setCanceledOnTouchOutside(false);
        amountPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e, int id) {
                // The pay popup is already closed, so the unpaid order is left in the order list.
                goToOrderList();
            }

            @Override
            public JSONObject parseNetworkResponse(okhttp3.Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("status");
                    // Status "0" sends the user to the order list and to SafetyActivity, after a
                    // toast. Any other status opens the password popup.
                    if (status.equals("0")) {
                        showToast("请先设置支付密码");
                        goToOrderList();
                        goTo(SafetyActivity.class);
                    } else {
                        showPasswordPop();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON also ends on the order list, so no payment is tried.
                    goToOrderList();
                }
            }
        });
    }

    private void showPasswordPop() {
        View pay_pop = View.inflate(this, R.layout.dialog_psd, null);
        ImageView ivTc = (ImageView) pay_pop.findViewById(R.id.iv_cancel);
        final EditText psdEdT = (EditText) pay_pop.findViewById(R.id.et_psd);
        TextView payBt = (TextView) pay_pop.findViewById(R.id.tv_pay);
        ivTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordPopup.dismiss();
                goToOrderList();
            }
        });
        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the raw text, but the trimmed text is what gets sent.
                if (psdEdT.getText().toString().equals("")) {
                    showToast(R.string.cash_psd);
                } else {
                    // Pays the order created in submit. The popup closes here and again in
                    // payExcOrder's finally block.
                    payExcOrder(totalOrder, psdEdT.getText().toString().trim());
                    passwordPopup.dismiss();
                }
            }
        });
        passwordPopup = PopupLayout.init(this, pay_pop);
        passwordPopup.setUseRadius(true);
        passwordPopup.setCanceledOnTouchOutside(false);
        passwordPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void goToOrderList() {
        goTo(ExcHotelOrderListActivity.class, new Intent().putExtra("type", "hotel"));
        // Every path that leaves after an order exists reports result 1 to the caller before
        // finishing.
        setResult(1);
        finish();
    }

    private void payExcOrder(String docno, String psd) {
        // docno is the totalOrder id from submit. The last string is the server path for this
        // payment.
        Global.payExcOrder(this, docno, psd, "apiHotelIntegral/foodPayOrder", new MStringCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e, int id) {
                goToOrderList();
            }

            @Override
            public JSONObject parseNetworkResponse(okhttp3.Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // The server's msg is shown whether the payment succeeded or not. The screen
                    // then moves to the order list.
                    String msg = response.getString("msg");
                    showToast(msg);
                    goToOrderList();
                } catch (JSONException e) {
                    // On bad JSON, the screen stays open with no navigation.
                    e.printStackTrace();
                } finally {
                    passwordPopup.dismiss();
                }
            }
        });
    }

    private void ticketList(boolean anim, String sum) {
        Global.ticketList(this, anim, "1", "",
                sum,
                "", "", "2", eType, 1,
                new MStringCallback() {
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e, int id) {

                    }

                    @Override
                    public JSONObject parseNetworkResponse(okhttp3.Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            String data = response.getString("data");
                            // The list is replaced, not merged, before handleMessage reads its
                            // size.
                            list_ticket = JsonUtils.getTicket(data);
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && data != null) {
            ticket = (Ticket) data.getSerializableExtra("ticket");
            // Type "0" shows the value as a minus amount. Other types show the value × 10 with one
            // decimal as a discount, so 0.85 shows as 8.5.
            if (ticket.getExchangeType().equals("0")) {
                aq.find(R.id.tv_use).text(" -" + ticket.getValue() + " ");
            }else{
                aq.find(R.id.tv_use).text(df2.format(Float.parseFloat(ticket.getValue()) * 10) + "折");
            }
            // Reprices with the new ticket, so tv_b2 and the amount sent to the pay popup follow
            // the choice.
            getMoneyInfo();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Only the label text differs: one text when no ticket is usable and another when
                // at least one is.
                if (list_ticket.size() == 0) {
                    aq.find(R.id.tv_use).visible();
                    aq.find(R.id.tv_use).text("暂无可用");
                } else {
                    aq.find(R.id.tv_use).visible();
                    aq.find(R.id.tv_use).text("发现可用");
                }
                break;
            case 2:
                // Re-queries tickets for the current full price, without a loading animation.
                ticketList(false, getSumPrice());
                break;
        }
        return false;
    }
}
