/*
 * Builds and pays a points-exchange order for one shop's cart, with the "type" extra ("market" or
 * "food") choosing every server path. onCreate reads the shop, location and type extras, then
 * fetches the cart. The reply posts message 2 to the handler, which lists the goods, prices them
 * and queries usable tickets; that query posts message 1 to show whether any ticket is available.
 * A ticket picked on the chooser screen comes back through onActivityResult and reprices the
 * order. Submitting confirms the order and stores "totalOrder". An amount popup, a pay-password
 * check and a password popup follow, then payment, and every exit path ends on the exchange order
 * list.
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

import com.evvivia.hzh.adapter.ExcOrderGoodAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcOrderActivity extends BaseActivity implements Handler.Callback {
    private Handler handler;
    private TextView tvb2;
    private StaticListView slv3;
    private PopupLayout amountPopup,passwordPopup;
    /**
     * Set while an order confirmation is in flight so that repeat taps on the pay button are
     * ignored.
     */
    private boolean islock;

    /**
     * Two-decimal formatter for prices, e.g. 12.5f becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One-decimal formatter for discount labels, e.g. 8.5f becomes "8.5".
     */
    private DecimalFormat df2 = new DecimalFormat("0.0");

    private ArrayList<Ticket> list_ticket = new ArrayList<Ticket>();
    /**
     * Stays "" until a ticket has been chosen, and is sent as is when none was chosen.
     */
    private String ticketId = "";
    private String shopId;
    /**
     * eType is "1" for market and "2" for food; for any other type it keeps "" and is passed to
     * the ticket queries that way.
     */
    private String type,eType="";
    private String shopName;
    private float sumPrice;
    private Intent intent;
    /**
     * Amount after the ticket is applied; this is the figure shown at the bottom and in the amount
     * popup.
     */
    private float money;
    private float totalPrice;

    private ArrayList<Good> list = new ArrayList<>();
    private Ticket ticket;
    /**
     * Static reference set in onCreate so that other screens can reach the current instance
     * through getInstance.
     */
    private static ExcOrderActivity instance;
    /**
     * Order id from the confirm reply, used later by payExcOrder.
     */
    private String totalOrder;
    //收货地址经纬度
    private String longitude = "1";
    /**
     * Both defaults are overwritten in onCreate by the intent extras, which are null if the extras
     * are absent.
     */
    private String latitude = "1";

    private void requestCart(boolean isShowCustomProgressDialog, String shopId) {//获取购物车
        String url="";
        // Only "market" and "food" map to a path, and any other type leaves the url empty.
        if(type.equals("market")){
            url="apiConvertedCommodities/convertedCommoditiesShoppingCarShow";
        }else if(type.equals("food")){
            url="apiConvertedFood/convertedFoodShoppingCarShow";
        }
        Global.excCart(this, isShowCustomProgressDialog,shopId,url, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    list = JsonUtils.parse2GoodList(data);
                    // An empty cart posts no message, so the goods list, prices and ticket hint
                    // stay unset.
                    if (list.size()==0){
                        return;
                    }
                    // Hands the parsed list to handleMessage case 2 on the handler's thread.
                    handler.sendEmptyMessage(2);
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

    private void showGoodList() {
        // get list price of the orderList
        updateMoney();
        // updateMoney above already set the total and the payable amount from the same list.
        slv3.setAdapter(new ExcOrderGoodAdapter(this, list));
        int num = 0;
        for (Good good : list) {
            // Sums quantities rather than lines, e.g. goods with num 2 and 3 show "共5件".
            num += good.getNum();
        }
        aq.find(R.id.tv_b1).text("共" + num + "件");
    }

    private String getGoodsParams() {//get orders' infos
        // The toast is shown and "" is returned, and submit still sends that "" as the goods
        // parameter.
        if (list == null || list.size() == 0){
            showToast("无商品");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Good good : list) {
            sb.append(good.getSpecsId()).append("!").append(good.getNum()).append("@");
        }
        // Drops the trailing "@", e.g. specs 11×2 and 12×1 give "11!2@12!1".
        return sb.substring(0, sb.length() - 1);
    }

    public static ExcOrderActivity getInstance() {
        return instance;
    }//获取实例

    private void updateMoney() {//get and set the list price of the Activity
        totalPrice = 0f;
        for (Good good : list) {
            // The order total is integral times quantity summed over all goods, e.g. 10×2 + 5×1 =
            // 25.
            totalPrice += good.getIntegral() * good.getNum();
        }

        aq.find(R.id.tv_shopprice).text(totalPrice + "");

        if (null == ticket) {//if has no ticket
            money = totalPrice;
        } else {
            if (ticket.getExchangeType().equals("0")) {//if the ticket is moneyticket
                // Money ticket: value "60" on a total of 50 gives -10, which the floor below
                // raises to 0.01.
                money = totalPrice - Float.parseFloat(ticket.getValue());// total money minus the ticket's value
            } else {//if the ticket is discountticket
                // Discount ticket: the total is multiplied by the ticket value and rounded half-up
                // to two places, e.g. 50 × "0.85" = 42.50.
                money = Float.parseFloat(new BigDecimal(String.valueOf(totalPrice * Float.parseFloat(ticket.getValue()))).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
            // The 0.01 floor applies only when a ticket is set, so a ticketless order keeps the
            // raw total.
            if (money <= 0) {
                money = 0.01f;
            }
        }
        tvb2.setText(df.format(money));
    }

    private String getSumPrice() {//get list price

        // Same sum as updateMoney, returned as a two-decimal string for the ticket queries.
        sumPrice = 0f;
        for (Good good : list) {
            sumPrice += good.getIntegral() * good.getNum();
        }

        return df.format(sumPrice);
    }

    private void goToOrderList() {//to the ExchangOrderList

        // Passes type back so that the list shows the matching order kind, and finish removes this
        // confirmed screen from the back stack.
        goTo(ExcOrderListActivity.class, new Intent().putExtra("type", type));
        finish();
    }

    private void ifSetPwd() {//if set payPwd yet
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The pay popup is already closed, so the unpaid order is left in the order list.
                goToOrderList();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("status");
                    // Status "0" means no pay password is set: the order is left unpaid in the
                    // list, and the safety screen opens on top of it.
                    if (status.equals("0")) {
                        showToast("请先设置支付密码");
                        goToOrderList();
                        goTo(SafetyActivity.class);
                    } else {
                        // A password is set, so the flow moves to the password popup, which calls
                        // payExcOrder.
                        showPasswordPop();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    goToOrderList();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("确认订单");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        // Created here, before any request can reply, because both network callbacks post to it.
        handler = new Handler(this);
        tvb2 = (TextView) findViewById(R.id.tv_b2);
        slv3 = (StaticListView) findViewById(R.id.slv_3);

        aq.find(R.id.rel_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the address chooser; onActivityResult checks only the
                // result code, not this request code.
                goToForResult(ChooseAddressActivity.class, 1);
            }
        });

        aq.find(R.id.toPay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        aq.find(R.id.rel_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser gets the undiscounted total as "money" and eType as "usetype", and
                // returns the picked ticket with result code 2.
                goToForResult(TicketChooseActivity.class, new Intent()
                        .putExtra("money", getSumPrice())
                        .putExtra("parttype", "")
                        .putExtra("shopGood", "")
                        .putExtra("coupontype", "2")//兑换订单
                        .putExtra("usetype",eType), 2
                );
            }
        });

        aq.find(R.id.tv_shopname).text(shopName);
    }

    private void payExcOrder(String totalOrder,String cashPsd) {//use points to exchange goods
        String url="";
        if(type.equals("market")){
            url="apiCommoditiesIntegral/commoditiesPayOrder";
        }else if(type.equals("food")){
            url="apifoodIntegral/foodPayOrder";
        }
        Global.payExcOrder(this, totalOrder, cashPsd,url, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A failed payment still leaves the order in the list, so the user moves there
                // instead of staying here.
                goToOrderList();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    // The server message is shown whether payment succeeded or failed, and the
                    // user is then sent to the order list.
                    showToast(msg);
                    goToOrderList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when the reply cannot be parsed, in which case the screen stays
                    // open with the popup closed.
                    passwordPopup.dismiss();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void showPasswordPop() {
        View view = View.inflate(this, R.layout.dialog_psd, null);
        final EditText et_psd = (EditText) view.findViewById(R.id.et_psd);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the already confirmed order unpaid in the order list.
                passwordPopup.dismiss();
                goToOrderList();
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a hint and keeps the popup open, so payment starts
                // only with text entered.
                if(et_psd.getText().toString().equals("")) {
                    showToast(R.string.cash_psd);
                }else{
                    payExcOrder(totalOrder,et_psd.getText().toString().trim());
                    passwordPopup.dismiss();
                }
            }
        });
        passwordPopup = PopupLayout.init(this, view);
        passwordPopup.setUseRadius(true);
        // Touching outside does not close the popup, so the user leaves it only through cancel or
        // pay.
        passwordPopup.setCanceledOnTouchOutside(false);
        passwordPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void showAmountPop(String money) {
        View view = View.inflate(this, R.layout.dialog_tojifenpay, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountPopup.dismiss();
                goToOrderList();
            }
        });
        // Receives money already formatted to two decimals by submit.
        tv_money.setText(money);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ifSetPwd is asynchronous; the popup closes now and its reply decides between the
                // password popup and the order list.
                ifSetPwd();
                amountPopup.dismiss();
            }
        });
        amountPopup = PopupLayout.init(this, view);
        amountPopup.setUseRadius(true);
        amountPopup.setCanceledOnTouchOutside(false);
        amountPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void submit() {//提交订单
        // Ignores repeat taps while an order is being confirmed. The lock is cleared when the
        // request fails, or when the reply lacks "totalOrder" and the screen then closes.
        if (islock) {
            return;
        }
        // On success the lock stays set, because the flow then leaves this screen through the
        // popups.
        islock = true;
        if (ticket != null) {
            // Only the ticket object is replaced on a new pick; a value stored here persists for
            // later submissions.
            ticketId = ticket.getTicketId();
        }
        String url="";
        if(type.equals("market")){
           url="apiCommoditiesIntegral/confirmComOrder";
        }else if(type.equals("food")){
            url="apifoodIntegral/confirmfoodOrder";
        }
        Global.excmakesureord(this, true, "", ticketId, getGoodsParams(),
                aq.find(R.id.et_bz).getText().toString(), url, shopId,longitude,latitude, new MStringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        islock = false;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            totalOrder = response.getString("totalOrder");
                            // The amount popup shows the payable amount from updateMoney, not a
                            // figure from the server.
                            showAmountPop(df.format(money));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The lock is released before finish so that the flag is consistent,
                            // although the screen then closes.
                            islock = false;
                            finish();
                        }
                    }

                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }
                });
    }

    private void ticketList(boolean isShowCustomProgressDialog, String totalMoney) {
        // The total passed is the undiscounted sum from getSumPrice, with eType as the last filter
        // before the page number.
        Global.ticketList(this, isShowCustomProgressDialog, "1", "", totalMoney, "", "", "2",eType, 1,
                new MStringCallback() {

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            String data = response.getString("data");
                            list_ticket = JsonUtils.getTicket(data);
                            // Message 1 is posted even for an empty list, so the "暂无可用" hint can
                            // be shown.
                            handler.sendEmptyMessage(1);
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
            case 1:
                if (list_ticket.size() == 0) {
                    // The hint only reports whether usable tickets exist; choosing one happens
                    // through rel_2.
                    aq.find(R.id.tv_use).visible().text("暂无可用");
                } else {
                    aq.find(R.id.tv_use).visible().text("发现可用");
                }
                break;
            case 2:
                showGoodList();
                // The ticket query follows the goods list, because it needs the cart total.
                ticketList(false, getSumPrice());
                break;
            default:
                break;
        }
        // Returning false reports that the message was not consumed; each case has already run.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result code 2 carries the chosen ticket
        if (data != null && resultCode == 2) {
            ticket = (Ticket) data.getSerializableExtra("ticket");
            if (ticket.getExchangeType().equals("0")) {//moneyTicket
                // Money tickets show the amount off, e.g. value "5" shows " -5 ".
                aq.find(R.id.tv_use).text(" -" + ticket.getValue() + " ");
            } else {//disconutTicket
                // Discount values are fractions shown in tenths, e.g. "0.85" × 10 gives "8.5折".
                aq.find(R.id.tv_use).text(df2.format(Float.parseFloat(ticket.getValue()) * 10)+"折");
            }
            // Reprices the order with the new ticket, so the bottom amount and the later amount
            // popup agree.
            updateMoney();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the field is replaced, and the extras read in onCreate are not read again here.
        this.intent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excorder);

        instance = this;
        intent = getIntent();
        shopId = intent.getStringExtra("shopId");
        shopName = intent.getStringExtra("shopName");
        longitude=intent.getStringExtra("longitude");
        latitude=intent.getStringExtra("latitude");
        type=intent.getStringExtra("type");
        // type is used without a null check here and in every URL choice, so the launching intent
        // has to supply it.
        if(type.equals("market")){
            eType="1";
        }else if(type.equals("food")){
            eType="2";
        }
        // initViews must run before requestCart, because the cart reply posts to the handler created
        // there.
        initViews();
        initTitlebar();
        // The progress dialog is shown only on this first cart load; the ticket query after it
        // runs without one.
        requestCart(true, shopId);
    }

}
