/*
 * Shows the withdrawal records for the flag it was given, one page at a time, in a list with
 * pull-to-refresh and load-more. initViews requests page 1 with a loading indicator. onRefresh
 * resets to page 1 and marks the list to be cleared, and onLoadMore moves to the next page. Each
 * response appends parsed rows to the list shared with the adapter, then posts a message to
 * handleMessage. handleMessage toggles the empty view and binds or refreshes the adapter.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvivia.hzh.adapter.CashListAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Cash;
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
 * 提现记录
 *
 */
public class CashListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener{
	private Handler handler;
	private XListView lv;
	private CashListAdapter adapter;
	private ArrayList<Cash> list = new ArrayList<Cash>();
    private String flag;
    /**
     * Page number, starting at 1. onLoadMore increments it before requesting.
     */
    private int page = 1;
    /**
     * Set by onRefresh so that the next response replaces the rows instead of appending.
     */
    private boolean ifNeedClean = false;
    /**
     * Loads one page of records for the current flag. showLoading is true only on the first load.
     */
    private void getCashList(boolean showLoading,int page) {
        Global.cashWithdrawalList(this, showLoading,"",flag, page, new MStringCallback() {

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The next load-more asks for a failed page again, and adds to the rows still shown.
                if (page > 1) {
                    CashListActivity.this.page = page - 1;
                }
                // A failed refresh keeps the old rows, because the clear only happens on a
                // response.
                ifNeedClean = false;
                lv.stopRefresh();
				lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(JSONObject object, int id) {
                // Clearing happens only once new data has arrived, so the old rows stay visible
                // while a refresh is in flight.
                if(ifNeedClean){
                    list.clear();
					ifNeedClean = false;
                }
				try {
					String data = object.getString("data");
					ArrayList<Cash> cashes = JsonUtils.getCash(data);
					// A page with fewer than 15 rows is taken as the last one. A full page of 15
					// keeps load-more on, and the next request may then return 0 rows and turn it
					// off.
					if(cashes.size()<15||data.equals("")){
						lv.setPullLoadEnable(false);
					}else{
						lv.setPullLoadEnable(true);
					}
					list.addAll(cashes);
					// Message 0 shows the empty view. Message 1 binds the adapter or refreshes it.
					// The adapter holds list itself, so appended rows appear after
					// notifyDataSetChanged.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The pull indicators are stopped whether or not parsing succeeded.
					lv.stopRefresh();
					lv.stopLoadMore();
				}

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
		aq.find(R.id.titlebar_title).text("提现记录");
	}

	private void initViews() {
        // The Handler is bound to this activity's Callback and the main looper, so list changes
        // reach the adapter on the UI thread.
        handler = new Handler(this);
            lv = (XListView) findViewById(R.id.lv);
            lv.setXListViewListener(this);
            lv.setPullLoadEnable(true);
            lv.setPullRefreshEnable(true);
            getCashList(true, page);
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
				if (adapter == null) {
                    adapter = new CashListAdapter(this,list);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
				break;
		}
		// Runs after either message, so the refresh time label is updated on every load.
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashlist);
		flag = getIntent().getStringExtra("flag");
		initTitlebar();
		initViews();
	}

	@Override
	public void onLoadMore() {
		page++;
		getCashList(false, page);
	}

	@Override
	public void onRefresh() {
		// The page is reset and the clear is marked before the request, so the response replaces
		// the list from page 1.
		ifNeedClean = true;
		page=1;
		getCashList(false, page);
	}
}
