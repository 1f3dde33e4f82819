/*
 * Shows a paged list of coupons filtered by values taken from the launching intent, and returns
 * the tapped coupon to the caller. getTickets asks Global.ticketList for one page, and its
 * callback merges the rows into tickets. It then posts message 0 (nothing to show) or 1 (rows
 * present) to handler, and handleMessage updates the empty view and the adapter. Pull-to-refresh,
 * and a result code 1 from an activity started here, set ifNeedClean and reset page to 1 so the
 * next answer replaces the list. Load-more only advances page and appends.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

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

public class TicketChooseActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
    private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
    private TicketAdapter adapter;
    private Handler handler;
    private XListView lv;
    /**
     * Holds only the most recently parsed page; tickets is the full list that the adapter shows.
     */
    ArrayList<Ticket> pageTickets = new ArrayList<>();
    /**
     * One-based number of the last page requested; onLoadMore raises it before the request and
     * onError lowers it again.
     */
    private int page = 1;
    private String money;
    private String parttype;
    private String shopGood;
    private String coupontype;
    private String usetype;
    /**
     * Set before a page-1 reload; the first answer that arrives clears tickets and resets it, and
     * an error also resets it, so a failed refresh keeps the old rows.
     */
    private boolean ifNeedClean = false;

    /**
     * The page parameter shadows the field, and the callbacks use the value captured for this
     * request.
     */
    private void getTickets(boolean showLoading, int page) {
        Global.ticketList(this, showLoading, "1", "", money, parttype, shopGood, coupontype, usetype, page, new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    TicketChooseActivity.this.page = page - 1;
                }
                ifNeedClean = false;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    tickets.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    pageTickets = JsonUtils.getTicket(data);
                    // A full page of 15 or more rows keeps load-more on; a shorter page is taken
                    // as the last, e.g. 15 rows enable it and 7 rows disable it.
                    if (pageTickets.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    tickets.addAll(pageTickets);
                    // An empty list after merging shows the empty view.
                    if (tickets.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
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

    private void initTitlebar() {
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("优惠券");
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Load-more starts enabled until the first answer decides whether more pages exist.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);

        // Only this first load shows the loading indicator; refreshes and load-more pass false.
        getTickets(true, page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header
                setResult(2, new Intent().putExtra("ticket", tickets.get(position - 1)));
                finish();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                // The adapter is built on the first non-empty result and holds tickets itself, so
                // later pages only need a notify.
                if (adapter == null) {
                    adapter = new TicketAdapter(this, tickets);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The refresh time label only changes when rows were received.
                lv.setRefreshTime(DateUtils.getTimeLabel(this));
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 without the loading indicator, dropping the current rows once the answer
        // arrives.
        if (resultCode == 1) {
            ifNeedClean = true;
            page = 1;
            getTickets(false, page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        this.money = getIntent().getStringExtra("money");
        this.parttype = getIntent().getStringExtra("parttype");
        this.shopGood = getIntent().getStringExtra("shopGood");
        this.coupontype = getIntent().getStringExtra("coupontype");
        this.usetype = getIntent().getStringExtra("usetype");
        initTitlebar();
        initViews();
    }

    @Override
    public void onLoadMore() {
        page++;
        getTickets(false, page);
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        getTickets(false, page);
    }
}
