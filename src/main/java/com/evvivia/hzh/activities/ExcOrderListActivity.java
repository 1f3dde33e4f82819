/*
 * Shows the user's points-exchange orders of one kind (market, food or store, taken from the
 * "type" extra) in a paged pull-to-refresh list, and lets the user pay, cancel, confirm receipt or
 * track shipping from each row. All list loading goes through request(), which fetches one page
 * and appends it to list. When ifNeedClean is set it clears list first. It then posts message 0 or
 * 1, so handleMessage either shows the empty image or binds and updates the adapter. onResume,
 * onRefresh and the pay, cancel and confirm responses reset page to 1 and set ifNeedClean before
 * calling request; onLoadMore only increments page. Paying runs through an amount popup, then a
 * password check via ifSetPwd, then a password popup, then payExcOrder.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcOrderAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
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

public class ExcOrderListActivity extends BaseActivity implements Handler.Callback,
        ExcOrderAdapter.OrderListener, XListView.IXListViewListener{

    /**
     * List endpoint path passed to request; onCreate replaces the intent value for the three known
     * types.
     */
    private String api = "";
    private XListView lv;
    private ImageView iv_nodata;
    private Handler handler;
    /**
     * Rows backing the adapter, which is built on this same instance, so the list is cleared and
     * appended in place rather than replaced.
     */
    private ArrayList<Order> list = new ArrayList<>();
    /**
     * 1-based index of the most recently requested page.
     */
    private int page = 1;
    /**
     * Code sent with cancel requests: "3", "4" or "6", set in onCreate from type.
     */
    private String shoptype;
    private String type;
    private ExcOrderAdapter adapter;
    /**
     * Set before a page-1 reload so the next successful response replaces rows instead of
     * appending; reset after clearing or on error.
     */
    private boolean ifNeedClean = false;

    /**
     * Asks the server whether a payment password exists: a data.status of "0" sends the user to
     * SafetyActivity to create one, any other status opens the password popup. On an error or
     * malformed JSON nothing further opens.
     */
    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getJSONObject("data").getString("status").equals("0")) {
                        showToast("请先设置支付密码");
                        goTo(SafetyActivity.class);
                    } else {
                        showPasswordPop();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的订单");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq.find(R.id.btn_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Connects the list's refresh and load-more callbacks to this activity and routes row taps by
     * order status and type.
     */
    private void initViews() {
        handler = new Handler(this);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setRefreshTimeGone();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap positions are offset by one from the data, so the first order row arrives as
                // position 1 and reads list.get(0).
                boolean unpaid = list.get(position - 1).getBuyerStatus().equals("0")
                        || list.get(position - 1).getBuyerStatus().equals("8")
                        || list.get(position - 1).getBuyerStatus().equals("9");
                if (unpaid) {
                    //状态 0、8、9 进入未支付详情页
                    if (type.equals("store")) {
                        goTo(ExcStoreOrderDetailnoPayActivity.class, new Intent()
                                .putExtra("docno", list.get(position - 1).getDocno())
                                .putExtra("type", type));
                    } else {
                        goTo(ExcOrderDetailnoPayActivity.class, new Intent()
                                .putExtra("docno", list.get(position - 1).getDocno())
                                .putExtra("type", type));
                    }
                } else {
                    if (type.equals("store")) {
                        goTo(ExcStoreOrderDetailActivity.class, new Intent()
                                .putExtra("docno", list.get(position - 1).getDocno()));
                    } else {
                        goTo(ExcOrderDetailActivity.class, new Intent()
                                .putExtra("docno", list.get(position - 1).getDocno())
                                .putExtra("type", type));
                    }
                }
            }
        });
    }

    /**
     * Picks the pay endpoint from type and submits the order id with the entered password as
     * payment. On a response it shows the server's msg and reloads from page 1. A type outside the
     * four listed leaves url empty.
     */
    private void payExcOrder(String totalOrder, String payment) {
        String url = "";

        if (type.equals("market")) {
            url = "apiCommoditiesIntegral/commoditiesPayOrder";
        } else if (type.equals("food")) {
            url = "apifoodIntegral/foodPayOrder";
        } else if (type.equals("hotel")) {
            url = "apiHotelIntegral/foodPayOrder";
        } else if (type.equals("store")) {
            url = "apiDepartmentIntegral/departmentPayOrder";
        }

        Global.payExcOrder(this, totalOrder, payment, url,
                new MStringCallback() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            String msg = response.getString("msg");
                            showToast(msg);

                            ifNeedClean = true;
                            page = 1;
                            request(true, api, page);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            amountPopup.dismiss();
                        }
                    }
                });

    }

    /**
     * Fetches one page from url. The page parameter shadows the field, so the callbacks see the
     * page number this call asked for.
     */
    private void request(boolean showWaiting, String url, int page) {
        Global.myExcOrderList(this, showWaiting, url, page, new MStringCallback() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    ExcOrderListActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing here rather than before the request keeps the old rows on screen until
                // new data arrives.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }

                try {
                    JSONObject data = response.getJSONObject("data");

                    ArrayList<Order> arrayList = JsonUtils.parse2OrderList(data.getString("list"));

                    // A page shorter than 15 rows is taken as the last one and disables load-more;
                    // e.g. 9 rows on page 2 ends paging, while 15 rows keeps it enabled.
                    if (arrayList.size() < 15) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }

                    list.addAll(arrayList);

                    // Tests the merged list, not just this page, so a short later page still shows
                    // rows through message 1.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Both indicators stop whatever the outcome, because the same callback serves
                    // refresh and load-more.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        });
    }

    /**
     * Order id from onOrderPay, held until the password popup submits it.
     */
    private String totalOrder;
    /**
     * The amount popup and, below it, the password popup.
     */
    private PopupLayout amountPopup;
    private PopupLayout passwordPopup;

    /**
     * Builds the bottom password popup. An empty entry shows a toast and keeps the popup open;
     * otherwise the trimmed text is sent as the payment password and the popup closes.
     */
    private void showPasswordPop() {
        View root = View.inflate(this, R.layout.dialog_psd, null);
        ImageView iv_cancel = (ImageView) root.findViewById(R.id.iv_cancel);
        final EditText et_psd = (EditText) root.findViewById(R.id.et_psd);
        TextView tv_pay = (TextView) root.findViewById(R.id.tv_pay);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_psd.getText().toString().equals("")) {
                    showToast(R.string.cash_psd);
                } else {
                    payExcOrder(totalOrder, et_psd.getText().toString().trim());
                    passwordPopup.dismiss();
                }
            }
        });

        passwordPopup = PopupLayout.init(this, root);
        passwordPopup.setUseRadius(true);
        passwordPopup.setCanceledOnTouchOutside(false);
        passwordPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    /**
     * Shows the amount to pay. Tapping pay starts the password check and closes this popup at
     * once, before the server answers.
     */
    private void showAmountPop(String money) {
        View root = View.inflate(this, R.layout.dialog_tojifenpay, null);
        ImageView iv_cancel = (ImageView) root.findViewById(R.id.iv_cancel);
        TextView tv_money = (TextView) root.findViewById(R.id.tv_money);
        TextView tv_pay = (TextView) root.findViewById(R.id.tv_pay);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountPopup.dismiss();
            }
        });

        tv_money.setText(money);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifSetPwd();
                amountPopup.dismiss();
            }
        });

        amountPopup = PopupLayout.init(this, root);
        amountPopup.setUseRadius(true);
        amountPopup.setCanceledOnTouchOutside(false);
        amountPopup.show(PopupLayout.POSITION_BOTTOM);
    }

    @Override
    public void onOrderCancel(String cando, String docno, final int position) {
        Global.doOrder(this, true, cando, docno,
                shoptype, new MStringCallback() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        showToast(R.string.ordercancel);

                        ifNeedClean = true;
                        page = 1;
                        request(true, api, page);
                    }
                });
    }

    @Override
    public void onOrderDel(String cando, String docno, int position) {

    }

    @Override
    public void onOrderPay(String cando, String totalOrder, String money) {
        this.totalOrder = totalOrder;
        showAmountPop(money);
    }

    @Override
    public void confirmReceipt(String cando, String docno, int position) {

        Global.doDepartmentOrder(this, true, cando, docno,
                new MStringCallback() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        ifNeedClean = true;
                        page = 1;
                        request(true, api, page);
                    }
                });
    }

    @Override
    public void lookExp(String codeType, String trackingNo,int position) {
        goTo(WhiteTitleForWebActivity.class, new Intent()
                .putExtra("title", "物流详情")
                .putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + codeType + "&postid=" + trackingNo));

    }

    @Override
    public void onResume() {
        super.onResume();

        ifNeedClean = true;
        page = 1;
        request(true, api, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exc_orderlist1);

        handler = new Handler(this);
        type = getIntent().getStringExtra("type");
        api = getIntent().getStringExtra("api");
        TextView btn_1 = (TextView) findViewById(R.id.btn_1);

        // Each known type fixes the list endpoint, the btn_1 label and the shoptype used when
        // cancelling.
        if (type.equals("market")) {
            api = "apiConvertedCommoditiesOrder/convertedCommoditiesOrderShow";
            btn_1.setText("会员专区");
            shoptype = "3";
        } else if (type.equals("food")) {
            api = "apiConvertedFoodOrder/convertedFoodOrderShow";
            btn_1.setText("饭店美食");
            shoptype = "4";
        } else if (type.equals("store")) {
            api = "apiConvertedDepartmentOrder/convertedDepartmentOrderShow";
            btn_1.setText("百货日用");
            shoptype = "6";
        }

        lv = (XListView) findViewById(R.id.lv);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);

        initTitlebar();
        initViews();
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
                    adapter = new ExcOrderAdapter(this, list, this);
                    lv.setAdapter(adapter);

                } else {
                    adapter.notifyDataSetChanged();

                }
                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(false, api, page);
    }

    @Override
    public void onLoadMore() {
        page++;
        request(false, api, page);
    }


}
