/*
 * Shows the user's coupons in a paged, pull-to-refresh list with an exchange button in the title
 * bar. onCreate runs initTitlebar, then initViews, which creates the handler and lv before firing
 * the first request with a loading indicator. requestTickets merges each page into tickets and
 * posts message 0 (empty or failed) or 1 (rows present). handleMessage then toggles tv_empty,
 * creates or refreshes the adapter and stamps the refresh time. A refresh, or a return from the
 * exchange screen with result code 1, reloads page 1 in place of the old rows; load-more appends
 * the next page.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvivia.hzh.adapter.TicketAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class TicketActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

    private Handler handler;
    private XListView lv;
    private TicketAdapter adapter;

    /**
     * tickets is the list the adapter shows. pageTickets holds only the page that arrived most
     * recently.
     */
    private ArrayList<Ticket> tickets = new ArrayList<>();
    private ArrayList<Ticket> pageTickets = new ArrayList<>();

    /**
     * Page numbers start at 1. onError rolls a failed load-more back, so page 3 failing leaves
     * page at 2.
     */
    private int page = 1;
    /**
     * Set by onRefresh and onActivityResult, then consumed by the next successful response, which
     * clears tickets before appending.
     */
    private boolean ifNeedClean = false;

    private void requestTickets(boolean showLoading, int page) {
        // The seven empty filter arguments are sent unchanged on every call; only page varies.
        Global.ticketList(this, showLoading, "", "", "", "", "", "", "", page, new MStringCallback() {

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing here rather than before the request keeps the old coupons visible until
                // new data arrives.
                if (ifNeedClean) {
                    tickets.clear();
                    ifNeedClean = false;
                }

                try {
                    String data = response.getString("data");
                    pageTickets = JsonUtils.getTicket(data);

                    // Load-more stays on only for a page of 15 or more; a page of 9 turns it off.
                    if (pageTickets.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    tickets.addAll(pageTickets);

                    // This checks the whole list, so an empty later page keeps the coupons already
                    // shown.
                    if (tickets.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A parse failure sends no message, so neither tv_empty nor the adapter is
                    // updated here.
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    TicketActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("优惠券");
        aq.find(R.id.itv_2).text("兑换").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange screen is opened with request code 1. onActivityResult checks only
                // the result code.
                goToForResult(TicketExcActivity.class, 1);
            }
        });
    }

    private void initViews() {
        handler = new Handler(this);

        // 初始化 XListView
        lv = (XListView) findViewById(R.id.lv);

        // lv 监听
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);

        // 第一次自动加载
        requestTickets(true, page);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:// 加载失败或者为空
                // The empty label is shown, and the adapter is still notified so that a cleared
                // list is redrawn empty.
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case 1:
                aq.find(R.id.tv_empty).gone();

                if (adapter == null) {
                    adapter = new TicketAdapter(this, tickets);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The refresh-time label is updated only when rows are shown.
                lv.setRefreshTime(DateUtils.getTimeLabel(this));
                break;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // ifNeedClean stays false here, so the next page is appended to tickets.
        page = page + 1;
        requestTickets(false, page);

    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        requestTickets(false, page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the shop order fragment, the reload is requested right away rather than waiting
        // for onResume.
        if (resultCode == 1) {
            ifNeedClean = true;
            page = 1;
            requestTickets(false, page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        initTitlebar();
        initViews();
    }
}
