/*
 * Shows a paged news list with pull-to-refresh and pull-to-load-more. getNewsList requests one
 * page through Global.getNews, and its callback adds the parsed items to the shared list. It then
 * posts message 0 (empty) or 1 (has rows) to the Handler, whose handleMessage toggles the empty
 * view and creates or notifies the adapter. onRefresh resets page to 1 and sets ifNeedClean, so
 * the next successful response clears the old rows first; onLoadMore advances page before
 * requesting.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvivia.hzh.adapter.NewsAdapter2;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.News;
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

/** 显示新闻的Activity
 *
 */
public class NewsListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private ArrayList<News> list = new ArrayList<News>();
	private NewsAdapter2 adapter;
	private Handler handler;
	private XListView lv;

	/**
	 * Holds only the most recently fetched page, while list accumulates every page shown.
	 */
	ArrayList<News> fetchedNews = new ArrayList<News>();
	private int page = 1;
	/**
	 * Clearing is deferred to the response, so old rows stay visible while a refresh is loading;
	 * an error also resets the flag without clearing.
	 */
	private boolean ifNeedClean=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		initTitlebar();
		initViews();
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

		aq.find(R.id.titlebar_title).text("最新动态");
	}

	private void initViews() {
		// Created before the first request because the request callbacks post their results to
		// this handler.
		handler = new Handler(this);
		this.getNewsList(true, page);
		lv = (XListView) findViewById(R.id.lv1);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);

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
			// The adapter wraps list itself, so later pages only need a change notification.
			if (adapter == null) {
				adapter = new NewsAdapter2(this, list);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}

	/**
	 * 分页获取新闻
	 */
	private void getNewsList(boolean showLoading, int pno) {
		Global.getNews(this, showLoading, pno, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				// The next load-more asks for a failed page again, and adds to the rows still shown.
				if (pno > 1) {
					page = pno - 1;
				}
				ifNeedClean = false;
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String data = response.getString("data");
					fetchedNews = JsonUtils.getNews(data);

					// 判断是否有更多内容
					if (fetchedNews.size() >= 20 && !data.equals("")) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}

					list.addAll(fetchedNews);
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					// A parse failure posts no message, so the list and empty view keep their
					// previous state, though the finally block still stops both indicators.
					e.printStackTrace();
				} finally {
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		//清空数据并从第一页加载
		ifNeedClean=true;
		page = 1;
		getNewsList(false, page);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		page++;
		getNewsList(false, page);
	}

}
