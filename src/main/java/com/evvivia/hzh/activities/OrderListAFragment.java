/*
 * Shows one tab of the user's orders, filtered by a buyer status, with pull-to-refresh, load-more
 * paging and payment of unpaid orders. request() asks the server for one page, fills the shared
 * list and posts message 0 (no rows) or 1 (rows) to handleMessage, which shows the empty image or
 * creates or refreshes the OrderAdapter. Resume, refresh, a successful payment, receipt
 * confirmation and cancellation all set page to 1 and ifNeedClean before reloading, so the next
 * response replaces the rows. Paying runs onOrderPay, then getPayWay, then showPop, then payOrder,
 * which hands off to WeChat, runs Alipay on a worker thread whose result returns through mHandler,
 * or reloads at once.
 */
package com.evvivia.hzh.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alipay.sdk.app.PayTask;
import com.evvivia.hzh.adapter.OrderAdapter;
import com.evvivia.hzh.adapter.PayWayAdapter;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.entities.PayWay;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.ShareSdkUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.evvivia.lifeonline.alipay.PayResult;
import com.evvivia.lifeonline.wxapi.PayUtils;
import com.evvivia.lifeonline.wxapi.WXPayModel;
import com.mic.etoast2.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback receives the 0/1 display messages, OrderListener receives the row actions from
 * the adapter, and the XListView listener receives pull-to-refresh and load-more.
 */
public class OrderListAFragment extends Fragment implements Handler.Callback, OrderAdapter.OrderListener, XListView.IXListViewListener {
    private XListView lv;
    private OrderAdapter adapter;
    private Handler handler;
    private ImageView iv_nodata;
    /**
     * Buyer-status filter, set only by getInstance and sent with every page request.
     */
    private String orderStatus = "";
    /**
     * Shared with the OrderAdapter by reference, so it is cleared and extended in place and the
     * adapter is then notified.
     */
    private ArrayList<Order> list = new ArrayList<>();
    /**
     * Replaced by each getPayWay response; popup row positions index into it.
     */
    private ArrayList<PayWay> paylist = new ArrayList<>();
    private PopupLayout popupLayout;
    private PayWayAdapter payWayAdapter;
    /**
     * Message code that the Alipay worker thread uses to post its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 6;
    /**
     * One-based page number: onLoadMore raises it, a failed request lowers it again, and every
     * reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Set before a reload so that the next response clears the rows instead of appending to them;
     * the response or the error handler clears it again.
     */
    private boolean ifNeedClean = false;
    /**
     * Chosen payment type; getPayWay presets it to the first way, a popup row click overwrites it,
     * and "7" sends the order to the share branch instead of payOrder.
     */
    private String payType = "2";
    //处理支付宝支付返回的结果
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only "9000" triggers a reload; any other status leaves the list as it
                        // is, and the popup has already been dismissed by payOrder.
                        ifNeedClean = true;
                        page = 1;
                        request(true, orderStatus, page);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shallow copy: a new list holding the same PayWay objects, so the adapter's list is not the
     * field that later getPayWay calls replace.
     */
    private ArrayList<PayWay> copyPayList() {
        ArrayList<PayWay> list = new ArrayList<>();
        for (PayWay payWay : paylist) {
            list.add(payWay);
        }
        return list;
    }

    /**
     * The status is written straight into a field rather than into fragment arguments.
     */
    public static OrderListAFragment getInstance(String orderStatus) {
        OrderListAFragment fragment = new OrderListAFragment();
        fragment.orderStatus = orderStatus;
        return fragment;
    }

    /**
     * Errors are ignored, so no popup appears; on success the first pay way becomes payType before
     * the popup opens, so paying without choosing a row uses it.
     */
    private void getPayWay(String payType, final String totalOrder, final String money) {
        Global.getPayWay(getContext(), payType, totalOrder, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    paylist = JsonUtils.getPayway(data);
                    OrderListAFragment.this.payType = paylist.get(0).getPayType();
                    showPop(totalOrder, money);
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

    /**
     * Must run after lv is found in onCreateView; the Handler is bound to this fragment's
     * handleMessage.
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
                // Positions are one ahead of list indexes; status "0" or "9" opens the unpaid
                // detail keyed by totalOrder, any other status the normal detail keyed by docno.
                if (list.get(position - 1).getBuyerStatus().equals("0") || list.get(position - 1).getBuyerStatus().equals("9"))
                    startActivityFade(OrderDetailnoPayActivity.class, new Intent().putExtra("docno", list.get(position - 1).getTotalOrder()));
                else
                    startActivityFade(OrderDetailActivity.class, new Intent().putExtra("docno", list.get(position - 1).getDocno()));
            }
        });
    }

    /**
     * Errors are ignored; on a response the type picks the path: "2" or "4" go to WeChat through
     * PayUtils, "3" or "5" to Alipay, and any other type only reloads page 1.
     */
    private void payOrder(String totalOrder, final String payType, String payAmount) {
        Global.payTotalOrder(getContext(), totalOrder, payType, payAmount, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(final JSONObject response, int id) {
                try {
                    if ("2".equals(payType) || "4".equals(payType)) {
                        WXPayModel wxPayModel = JsonUtils.parse2Obj(response.getString("data"), WXPayModel.class);
                        new PayUtils(getContext()).pay(wxPayModel, "3");
                    } else if ("3".equals(payType) || "5".equals(payType)) {
                        // payV2 runs on a new thread and its result map goes back through mHandler
                        // as SDK_PAY_FLAG; the JSON response is captured as final for that thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String orderInfo = response.getJSONObject("data").getString("orderStr");
                                    PayTask alipay = new PayTask((Activity) getContext());
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ifNeedClean = true;
                        page = 1;
                        request(true, orderStatus, page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the popup closes even when parsing fails, and before the
                    // Alipay thread has returned.
                    popupLayout.dismiss();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * `showLoading` is passed through to the request helper; `buyerStatus` is the tab filter.
     * A page-1 response replaces the rows, as does any response that arrives while `ifNeedClean`
     * is set; so two reloads that overlap (a return and a pay result) still list each order once.
     */
    private void request(boolean showLoading, String buyerStatus, int page) {
        Global.myOrderList(getContext(), showLoading, buyerStatus, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    // Uses the field; the bare name page here is the requested page parameter,
                    // which shadows the field.
                    OrderListAFragment.this.page = page - 1;
                }
                // Clears the flag so a later load-more appends instead of wiping the rows.
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // page is the requested page captured by this callback, not the current field
                // value.
                if (ifNeedClean || page == 1) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    ArrayList<Order> orderlist = JsonUtils.parse2OrderList(data.getString("list"));
                    // A page of fewer than 15 rows is taken to be the last: 15 rows keep load-more
                    // on, 7 rows turn it off.
                    if (orderlist.size() < 15)
                        lv.setPullLoadEnable(false);
                    else
                        lv.setPullLoadEnable(true);
                    list.addAll(orderlist);
                    // Message 0 shows the empty image, 1 hides it and binds or refreshes the
                    // adapter.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else
                        handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    // A parse failure shows the empty image, even though the list may already have
                    // been cleared above.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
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

    /**
     * Builds a new view, adapter and popup on each call; it can't be closed by an outside touch,
     * only by the cancel icon, a share result or the finally block in payOrder.
     */
    private void showPop(final String totalOrder, String money) {
        View view = View.inflate(getContext(), R.layout.dialog_topay, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        tv_money.setText("¥" + money);
        StaticListView payWayList = (StaticListView) view.findViewById(R.id.lv);
        payWayAdapter = new PayWayAdapter(getContext(), copyPayList());
        payWayList.setAdapter(payWayAdapter);
        payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payWayAdapter.setSelectItem(position);
                payWayAdapter.notifyDataSetChanged();
                // Valid only because the adapter was built from a copy of paylist in the same
                // order.
                payType = paylist.get(position).getPayType();
                if (payType.equals("7"))
                    tv_pay.setText("好友代付");
                else
                    tv_pay.setText("确认支付");
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "7" shares a page link carrying the user id and totalOrder; the popup
                // closes on completion, error or cancel alike.
                if (payType.equals("7")) {
                    ShareSdkUtils.share(getContext(), getContext().getString(R.string.pay_title),
                            getContext().getString(R.string.pay_text1) + Global.getUserInstance().getMemname() +
                                    getContext().getString(R.string.pay_text2),
                            "https://assets.example/oss/logo.png",
                            "https://www.ordershop.example/z_html_page/someone_pay/WeChat.html?userId=" +
                                    Global.getUserInstance().getUserId() +
                                    "&totalOrder=" +
                                    totalOrder,
                            new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    popupLayout.dismiss();
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    popupLayout.dismiss();
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    popupLayout.dismiss();
                                }
                            });
                } else
                    payOrder(totalOrder, payType, "");
            }
        });
        popupLayout = PopupLayout.init(getContext(), view);
        popupLayout.setUseRadius(true);
        popupLayout.setCanceledOnTouchOutside(false);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }

    /**
     * Reuses the caller's intent, so its extras are kept, and replaces the default transition with
     * a fade.
     */
    protected void startActivityFade(Class<? extends Activity> targetActivityClass, Intent intent) {
        intent.setClass(getActivity(), targetActivityClass);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * On success reloads page 1 without the loading indicator; errors are ignored and position is
     * unused.
     */
    @Override
    public void confirmReceipt(final String cando, String docno, int position) {
        Global.doOrder(getContext(), true, cando, docno, "1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                ifNeedClean = true;
                page = 1;
                request(false, orderStatus, page);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false in both cases; any other message code does nothing.
        switch (msg.what) {
            case 0:
                iv_nodata.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                iv_nodata.setVisibility(View.GONE);
                // The adapter is created lazily on the first non-empty load and bound to the
                // shared list; after that only notify is needed.
                if (adapter == null) {
                    adapter = new OrderAdapter(getContext(), list, this);
                    lv.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    public void lookExp(String type, String postid, int position) {
        // Opens a web page built from the carrier type and the postid.
        startActivityFade(WhiteTitleForWebActivity.class, new Intent()
                .putExtra("title", "物流详情")
                .putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + type + "&postid=" + postid));
    }

    @Override
    public void onChargeBack(String cando, String docno, int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must follow these lookups because it uses lv.
        View view = inflater.inflate(R.layout.fragment_orderlist, null);
        lv = (XListView) view.findViewById(R.id.lv);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        initViews();
        return view;
    }

    /**
     * Example: page 1 is shown, so load-more asks for 2; if that fails the error handler sets page
     * back to 1, so the next try asks for 2 again.
     */
    @Override
    public void onLoadMore() {
        page += 1;
        request(false, orderStatus, page);
    }

    @Override
    public void onOrderCancel(String cando, String docno, int position) {
        // Same server call as confirmReceipt, with this row's cando; on success shows a toast,
        // then reloads page 1.
        Global.doOrder(getContext(), true, cando, docno, "1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                Toast.makeText(getContext(), R.string.ordercancel, 2000).show();
                ifNeedClean = true;
                page = 1;
                request(false, orderStatus, page);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void onOrderDel(String cando, String docno, int position) {
    }

    /**
     * Only totalOrder and money are used; cando and orderNo are ignored.
     */
    @Override
    public void onOrderPay(String cando, String orderNo, String totalOrder, String money) {
        getPayWay("1", totalOrder, money);
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(false, orderStatus, page);
    }

    /**
     * Runs on every resume, so returning from a detail or payment screen reloads page 1 with the
     * loading indicator.
     */
    @Override
    public void onResume() {
        super.onResume();
        ifNeedClean = true;
        page = 1;
        request(true, orderStatus, page);
    }

    @Override
    public void publishCom(String docno, int position) {
        // Opens the comment web page for this docno, with the user id in the query string.
        startActivityFade(WhiteTitleForWebActivity.class,
                new Intent().putExtra("url", "https://www.ordershop.example/z_html_page/" +
                        "post_comment/post_comment.html?userId=" +
                        Global.getUserInstance().getUserId() + "&docno=" + docno)
                        .putExtra("title", "发表评价"));
    }
}
