/*
 * Shows search results for the keyword and type passed in the launching Intent, fetched page by
 * page from Global.getSearchlist into one shared list inside an XListView with pull refresh and
 * load-more. Each network callback fills list, then posts message 0 (nothing to show) or 1 (rows
 * present) to the handler. handleMessage toggles the empty view and creates or refreshes the
 * adapter chosen by type, goods for "name" and shops for "shopname". onCreate must create the
 * handler and read keyword and type before init, because init fires the first request.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.GoodSearchAdapter;
import com.evvivia.hzh.adapter.ShopAdapter2;
import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.DateUtils;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity3 extends BaseActivity3 implements Handler.Callback, XListView.IXListViewListener {

	private Intent intent;
	private XListView lv;
	private Handler handler;

	private GoodSearchAdapter goodsAdapter;
	private ShopAdapter2 shopAdapter;
	/**
	 * Rows from every page received so far, shared by both adapters and the click listeners; it is
	 * cleared only by the first response after a pull refresh.
	 */
	private ArrayList<Shop.Partslist> list = new ArrayList<>();
	private String keyword = "";
	/**
	 * One-based number of the page last asked for: onLoadMore raises it before requesting, and
	 * onError lowers it again.
	 */
	private int page = 1;
	private TextView auto;
	private String type;
	/**
	 * Set by onRefresh and consumed by the next successful response, so old rows stay visible
	 * until fresh data arrives; onError resets it, which leaves the old rows in place.
	 */
	private boolean ifNeedClean = false;

	private void init() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);

		auto = (TextView) findViewById(R.id.auto);
		auto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		auto.setText(keyword);

		// The first page is requested with a loading indicator; later requests run without one.
		request(keyword, page, true);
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
		
		Button btn_search=(Button) findViewById(R.id.btn_search);
		btn_search.setVisibility(View.INVISIBLE);
	}

	/**
	 * The callbacks capture pageNo, so a rollback uses the page this call asked for even if the
	 * page field has moved on.
	 */
	private void request(String searchKey, int pageNo, boolean showLoading) {
		Global.getSearchlist(this, showLoading, type, searchKey, pageNo, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				// The next load-more asks for a failed page again, and adds to the rows still shown.
				if (pageNo > 1) {
					page = pageNo - 1;
				}
				ifNeedClean = false;
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String data = response.getString("data");
					ArrayList<Shop.Partslist> goods = JsonUtils.parse2GoodList2(data);
					// Fifteen rows count as a full page, so more may follow: 15 rows enable
					// load-more, while 14 disable it and treat this page as the last.
					if (goods.size() >= 15 && !data.equals("")) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}
					list.addAll(goods);

					// The check is on the whole list, not on this page, so an empty load-more page
					// keeps the earlier rows and the empty view stays hidden.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
					// Missing or malformed data takes the empty path; after a refresh the list was
					// already cleared above, so the empty view shows.
					handler.sendEmptyMessage(0);
				} finally {
					// Runs on every exit, including the early return, so neither indicator stays
					// spinning.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			if (goodsAdapter != null) {
				goodsAdapter.notifyDataSetChanged();
			}
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;

		default:
			break;
		}
		// Each adapter is built once, on the first message, around the same list object; later
		// messages only need notifyDataSetChanged.
		if (type.equals("name")) {
			if (goodsAdapter == null) {
				goodsAdapter = new GoodSearchAdapter(this, list);
				lv.setAdapter(goodsAdapter);
			} else {
				goodsAdapter.notifyDataSetChanged();
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the list header
					goTo(GoodDetailForWebActivity.class,
							new Intent()
									.putExtra("mUrl",
											"https://www.mall-app.example/z_html_page/commodity_details/detail_index.html?userId="
													+ Global.getUserInstance().getUserId() + "&guid="
													+ Global.getUserInstance().getGuid() + "&shop="
													+ list.get(position - 1).getShop() + "&parent="
													+ list.get(position - 1).getGoodsId())
									.putExtra("shopId", list.get(position - 1).getShop())
									.putExtra("flag", list.get(position - 1).getGoodsId()));
				}
			});
		} else if (type.equals("shopname")) {
			if (shopAdapter == null) {
				shopAdapter = new ShopAdapter2(this, list);
				lv.setAdapter(shopAdapter);
			} else {
				shopAdapter.notifyDataSetChanged();
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					goTo(ShopDetailActivity.class,
							new Intent().putExtra("shopId", list.get(position - 1).getShop()));
				}
			});
		}

		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search3);
		// The handler must exist before init, because response callbacks post to it.
		handler = new Handler(this);
		intent = getIntent();
		StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
		keyword = intent.getStringExtra("keyword");
		type = intent.getStringExtra("type");
		initTitlebar();
		init();
	}

	@Override
	public void onRefresh() {
		// The list is not cleared here; the next successful response clears it.
		ifNeedClean = true;
		page = 1;
		request(keyword, page, false);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(keyword, page, false);
	}
}
