/*
 * Drives a checkout screen for one shop's exchange cart: it loads the cart goods and the user's
 * addresses, lets the user pick an address and a coupon, confirms the order, then asks for a
 * payment password and pays it. Cart and coupon responses are handed on as handler messages 2 and
 * 1, and message 2 draws the goods and totals before it starts the coupon query. The chosen
 * address and ticket live in fields that updateMoney and submit read. Confirming stores the
 * server's totalOrder, which the password popup later pays. Cancelling either popup, a failed
 * password check and a finished payment all end in the order list, which finishes this screen.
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
import com.evvivia.hzh.entities.MyAddress;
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

public class ExcOrderActivity2 extends BaseActivity implements Handler.Callback {

    /**
     * Each show method builds a new popup and stores it here, so the click listeners and
     * payExcOrder dismiss the one on screen.
     */
    private PopupLayout amountPopup,passwordPopup;
    private MyAddress address;
    /**
     * Empty until the cart response replaces it, so every total computed before then is 0.
     */
    private ArrayList<Good> list = new ArrayList<>();
    private StaticListView slv3;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");//价格式
    private DecimalFormat discountFormat = new DecimalFormat("0.0");//折扣式
    private TextView tvb2;
    /**
     * money is the total after the ticket and is shown in tv_b2 and the amount popup; totalPrice
     * is the same sum before the ticket; sumPrice is the sum getSumPrice hands to the coupon
     * chooser and coupon query.
     */
    private float money,totalPrice,sumPrice;
    /**
     * Null until the ticket chooser returns one; while null, updateMoney applies no discount and
     * submit sends ticketId as "".
     */
    private Ticket ticket;
    private ArrayList<Ticket> tickets=new ArrayList<>();
    /**
     * eType is sent as the coupon use type both to TicketChooseActivity and to ticketList, so both
     * ask with the same value; totalOrder is filled only by a successful confirm.
     */
    private String type,totalOrder,shopId,shopName,ticketId="",eType="4";
    /**
     * Set by submit to block a second confirm request while one is in flight.
     */
    private boolean islock;
    private Handler handler;
    private Intent intent;
    /**
     * Set in onCreate so getInstance can return the running screen.
     */
    private static ExcOrderActivity2 instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excorder2);
        instance=this;
        intent=getIntent();
        // The extras are read only here, so shopId, shopName and type come from the intent that
        // created the screen.
        shopId=intent.getStringExtra("shopId");
        shopName=intent.getStringExtra("shopName");
        type=intent.getStringExtra("type");
        // initViews must run before the requests, because it creates the handler that the cart and
        // coupon callbacks post to and sets tvb2, which updateMoney writes.
        initViews();
        initTitlebar();
        requestCart(true,shopId);
        requestAddress(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the newer intent; the extras already read in onCreate are not read again.
        this.intent = intent;
    }

    public static ExcOrderActivity2 getInstance(){
        return instance;
    }

    /**
     * price arrives already formatted with two decimals.
     */
    private void showAmountPop(String price) {
        View view = View.inflate(this, R.layout.dialog_tojifenpay, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        TextView tvPay = (TextView) view.findViewById(R.id.tv_pay);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order was confirmed by submit, so cancelling leaves it unpaid and moves on
                // to the order list.
                amountPopup.dismiss();
                goToOrderList();
            }
        });
        tvMoney.setText(price);
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password check is asynchronous; this popup closes at once and the password
                // popup opens only if the check succeeds.
                ifSetPwd();
                amountPopup.dismiss();
            }
        });
        amountPopup = PopupLayout.init(this, view);
        amountPopup.setUseRadius(true);
        // Outside taps are ignored, so only cancel or pay can close the popup.
        amountPopup.setCanceledOnTouchOutside(false);
        amountPopup.show(PopupLayout.POSITION_BOTTOM);
    }
    private void showPasswordPop() {
        View view = View.inflate(this, R.layout.dialog_psd, null);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        final EditText etPsd = (EditText) view.findViewById(R.id.et_psd);
        TextView tvPay = (TextView) view.findViewById(R.id.tv_pay);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
                goToOrderList();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fully empty field is rejected; text of spaces passes and is sent trimmed.
                if(etPsd.getText().toString().equals("")){
                    showToast(R.string.cash_psd);
                }else {
                    payExcOrder(totalOrder,etPsd.getText().toString().trim());
                    passwordPopup.dismiss();
                }
            }
        });
        passwordPopup = PopupLayout.init(this, view);
        passwordPopup.setUseRadius(true);
        passwordPopup.setCanceledOnTouchOutside(false);
        passwordPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    private void initViews() {
        // The Handler binds to the looper of the thread running onCreate, the main thread, so
        // handleMessage can touch views.
        handler = new Handler(this);
        tvb2 = (TextView) findViewById(R.id.tv_b2);
        slv3=(StaticListView)findViewById(R.id.slv_3);
        aq.find(R.id.rel_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1; onActivityResult tells the two choosers apart by result code,
                // not by request code.
                goToForResult(ChooseAddressActivity.class,1);
            }
        });
        aq.find(R.id.toPay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        aq.find(R.id.rel_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser gets the current goods sum and the use type, and sends its ticket
                // back with result code 2.
                goToForResult(TicketChooseActivity.class, new Intent().putExtra("money",
                        getSumPrice())
                        .putExtra("parttype","").putExtra("shopGood","").putExtra("coupontype","2").
                                putExtra("usetype",eType),2);
            }
        });
        aq.find(R.id.tv_shopname).text(shopName);
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("确认订单");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //获取商品信息
    private void requestCart(boolean isshowDialog,String shopId) {
        Global.excCart(this, isshowDialog, shopId, "apiConvertedDepartment/convertedDepartmentShoppingCarShow",  new MStringCallback() {


            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    list= JsonUtils.parse2GoodList(data);
                    // An empty cart sends no message, so the goods list, totals and coupon label
                    // keep their defaults.
                    if(list.size()!=0) handler.sendEmptyMessage(2);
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
    //获取地址列表
    private void requestAddress(boolean isshowDialog) {
        Global.addresslist(this, isshowDialog, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getJSONObject("data").getString("list");
                    ArrayList<MyAddress> addresses = JsonUtils.getMyAddress(data);
                    if (addresses != null && addresses.size() > 0) {
                        // The last address in the returned list is taken as the default.
                        address = addresses.get(addresses.size() - 1);
                        if(address!=null){
                            aq.find(R.id.tv_toadd).gone();
                            aq.find(R.id.tv_name).text(address.getContact());
                            aq.find(R.id.tv_tel).visible().text(address.getTelno());
                            aq.find(R.id.tv_address).text(address.getProvince()+address.getCity()+
                                    address.getDistrictq()+address.getAddress());
                        }
                    }else{
                        // With no addresses the add-address prompt stays visible and address stays
                        // null, so submit will refuse.
                        aq.find(R.id.tv_toadd).visible();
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




    //取出列表中的商品物品
    private void showGoodList() {
        updateMoney();
        slv3.setAdapter(new ExcOrderGoodAdapter(this,list));
        int num=0;
        for(Good good:list){
            num=num+good.getNum();
        }
        aq.find(R.id.tv_b1).text("共"+num+"件");
    }

    //拼接所有商品的参数
    private String getGoodsParams() {
        // Builds "specsId!num" pairs joined by '@'; for goods 11 with 2 pieces and 12 with 1 the
        // builder holds "11!2@12!1@".
        String goods;
        if (list == null || list.size() == 0) {
            showToast("无商品");
            goods = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Good good : list) {
                builder.append(good.getSpecsId()).append("!");
                builder.append(good.getNum()).append("@");
            }
            // Drops the trailing '@', giving "11!2@12!1".
            goods = builder.substring(0, builder.length() - 1);
        }

        return goods;
    }

    /**
     * Guards against double submission. The lock is cleared when no address is chosen, the request
     * fails or the response cannot be read; after a successful confirm it stays set, so later taps
     * do nothing and the flow leaves through the order list.
     */
    private void submit() {
        if (!islock) {
            islock = true;
            if (address == null) {
                showToast("请选择地址");
                // The lock is released so the user can pick an address and tap again.
                islock = false;
            } else {
                if(ticket!=null){
                    // A ticket chosen earlier is sent by its id; with no ticket the default "" is
                    // sent.
                    ticketId=ticket.getTicketId();
                }
                // Sends the address id, ticket id, goods string, the remark typed in et_bz and the
                // shop id to the confirm endpoint.
                Global.excmakesureord(this, true, address.getAid(),ticketId,getGoodsParams(),
                        aq.find(R.id.et_bz).getText().toString(),
                        "apiDepartmentIntegral/confirmComOrder", shopId, "","",new MStringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        islock = false;
                    }
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            totalOrder = response.getString("totalOrder");
                            // money holds the value from the latest updateMoney run, so it
                            // already includes any ticket chosen before confirming.
                            showAmountPop(priceFormat.format(money));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The lock is cleared before the screen finishes, as the confirm
                            // result could not be read.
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
        }
    }
    //获取商品总价
    private String getSumPrice(){
        // Recomputes the sum from list on each call; two goods at 50 with 2 pieces each give
        // 200.0, formatted "200.00".
        sumPrice=0.00f;
        for(Good good:list){
            sumPrice=sumPrice+(good.getIntegral()*good.getNum());
        }
        return priceFormat.format(sumPrice);
    }
    //获取商品金额,计算优惠后金额
    private void updateMoney() {
        // Both totals are reset so repeated calls do not add onto the last result.
        money = 0;
        totalPrice = 0;
        for (Good good : list) {
            totalPrice += good.getIntegral() * good.getNum();
        }
        // Shown as a raw float, such as "100.0", unlike the formatted tv_b2.
        aq.find(R.id.tv_shopprice).text(totalPrice+"");
        //优惠后总额
        if (ticket == null) {
            money = totalPrice;
        }else {
            // Exchange type "0" subtracts the ticket value: a total of 100 with value "20" gives
            // 80.
            if(ticket.getExchangeType().equals("0"))
            money = totalPrice-Float.parseFloat(ticket.getValue());
            else {
                // Other types multiply by the value and round to two places half up: 100 with
                // "0.85" gives 85.00.
                money = Float.parseFloat(
                        new BigDecimal(String.valueOf(totalPrice * Float.parseFloat(ticket.getValue())))
                                .setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
            // The floor applies only when a ticket is used: a total of 100 minus value 120 gives
            // -20, raised to 0.01.
            if (money <= 0) {
                money = 0.01f;
            }
        }
        tvb2.setText(priceFormat.format(money));
    }

    //获取可用的优惠券列表
    private void ticketList(boolean isshowdialog,String orderAmount) {
        // orderAmount is the formatted goods sum; the query shares eType with the chooser.
        Global.ticketList(this,isshowdialog,"1","",
                orderAmount,
                "","",
                "2",eType,1,new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    tickets = JsonUtils.getTicket(data);
                    // Message 1 is sent for an empty list too, so the label then reads "暂无可用".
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
    private void goToOrderList(){
        // type is passed on so the order list opens with the same type this screen was started
        // with.
        goTo(ExcOrderListActivity.class, new Intent().putExtra("type", type));
        finish();
    }
    private void ifSetPwd(){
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
                    // Status "0" means the check found no payment password, so the user goes to
                    // set one instead of paying.
                    if(status.equals("0")){
                        showToast("请先设置支付密码");
                        goToOrderList();
                        // The order list starts first and this screen finishes, so SafetyActivity
                        // opens above the order list.
                        goTo(SafetyActivity.class);
                    }else showPasswordPop();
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
    private void payExcOrder(String totalOrder, String paypassword) {
        Global.payExcOrder(this, totalOrder, paypassword,"apiDepartmentIntegral/departmentPayOrder", new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                goToOrderList();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    // The server's msg is shown whatever it says, and the flow moves to the order
                    // list.
                    showToast(msg);
                    goToOrderList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs whether or not msg could be read, so the password popup is closed in
                    // every response case.
                    passwordPopup.dismiss();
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
        // 1 comes from the coupon query and 2 from the cart response.
        switch (msg.what) {
            case 1:
                if(tickets.size()==0){
                    aq.find(R.id.tv_use).visible();
                    aq.find(R.id.tv_use).text("暂无可用");
                }else {
                    aq.find(R.id.tv_use).visible();
                    aq.find(R.id.tv_use).text("发现可用");
                }
                break;
            case 2:
                showGoodList();
                // Runs after the goods are shown, so the coupon query uses the sum of the loaded
                // list.
                ticketList(false,getSumPrice());
                break;
        }
        // Returning false lets the Handler run its own handleMessage too, which a plain Handler
        // leaves empty.
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 2 is returned by the ticket chooser
        if (resultCode == 2 && data != null) {
            // The ticket is kept for updateMoney and for the ticketId that submit sends.
            ticket = (Ticket) data.getSerializableExtra("ticket");
            // Type "0" shows the amount, such as " -20 "; other types show value×10 as a discount,
            // so 0.85 reads "8.5折".
            if(ticket.getExchangeType().equals("0")) aq.find(R.id.tv_use).text(" -"+ticket.getValue()+" ");
            else aq.find(R.id.tv_use).text(discountFormat.format(Float.parseFloat(ticket.getValue())*10)+"折");
            // Recomputes money right away so tv_b2 and a later confirm use the new ticket.
            updateMoney();
        } else if (resultCode == RESULT_OK) {
            // The address chooser replies with RESULT_OK; a null address brings back the
            // add-address prompt.
            address = (MyAddress) data.getSerializableExtra("address");
            if(address!=null){
                aq.find(R.id.tv_toadd).gone();
                aq.find(R.id.tv_name).text(address.getContact());
                aq.find(R.id.tv_tel).visible().text(address.getTelno());
                aq.find(R.id.tv_address).text(address.getProvince()+address.getCity()+
                        address.getDistrictq()+address.getAddress());
            }else{
                aq.find(R.id.tv_toadd).visible();
            }
        }
    }

}
