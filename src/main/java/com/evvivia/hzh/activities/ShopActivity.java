/*
 * Runs the shop owner's dashboard: a header with shop name, balance and unsettled amount from
 * Global.shopBalanceDistribute, and one page of shop orders from Global.shopOrderList, requested
 * with status "7". Both callbacks post to the handler. Message 0 fills the header, 1 hides the
 * no-data image and creates or refreshes the adapter, and 2 shows that image. The balance response
 * also stores shopId, balance, cost and minCash, which the click handlers pass on to the detail,
 * licence and cash-out screens. Row actions arrive through the OrderListener methods, and the
 * order list reloads on every onResume.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ShopOrderAdapter2;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.CircleUserImageView;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity2 implements Handler.Callback, ShopOrderAdapter2.OrderListener, XListView.IXListViewListener {

	private Handler handler;
	private XListView lv;

	private ShopOrderAdapter2 adapter;
	/**
	 * Replaced completely by each order response and shared with the adapter, which reads it in
	 * place.
	 */
	private ArrayList<Order> list = new ArrayList<Order>();

	/**
	 * These fields are filled by the balance response; until it arrives they are null, and the
	 * click handlers pass them as they are.
	 */
	private String shopName;
	private String cost;
	private String shopId;
	private String minCash;
	private String unliquidated;
	private String balance;

	private void getShopBal() {
		Global.shopBalanceDistribute(this, true, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {

				try {
					// A missing key throws at that field, so the fields after it keep their
					// earlier values.
					JSONObject data = response.getJSONObject("data");
					shopName = data.getString("shopName");
					shopId = data.getString("shop");
					balance = data.getString("balance");
					unliquidated = data.getString("unliquidated");
					cost = data.getString("cost");
					minCash = data.getString("minCash");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the header refreshes even when parsing stopped
				// part way.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private void initTitlebar() {
		ImageTextView back = (ImageTextView) findViewById(R.id.itv_1);
		TextView tv_details = (TextView) findViewById(R.id.itv_2);
		back.setImageResource(R.mipmap.back_white);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tv_details.setTextColor(getResources().getColor(R.color.white));
		tv_details.setText("详细资料");
		tv_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ShopInfoActivity.class);
			}
		});
		StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
	}

	private void initViews() {
		// Created before getShopBal further down, whose callback posts to it.
		handler = new Handler(this);
		CircleUserImageView iv_icon = (CircleUserImageView) findViewById(R.id.iv_icon);
		iv_icon.setImageUrl3(Global.getUserInstance().getIconimg());
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
			}
		});

		aq.find(R.id.shopname).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
			}
		});

		getShopBal();

		aq.find(R.id.zz).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(WhiteTitleForWebActivity.class,
						new Intent()
								.putExtra("url",
										"https://www.mall-app.example/z_html_page/shop_details/zhi_zhao.html?userId="
												+ Global.getUserInstance().getUserId() + "&guid="
												+ Global.getUserInstance().getGuid() + "&shop=" + shopId)
								.putExtra("title", "证照信息"));
			}
		});

		aq.find(R.id.tx).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult reloads the balance when CashActivity returns
				// result code 2.
				goToForResult(CashActivity.class, new Intent()
						.putExtra("balance", balance).putExtra("cost", cost).putExtra("minCash", minCash)
						.putExtra("flag", "2"), 1);
			}
		});

		aq.find(R.id.more).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ShopOrderListActivity.class);
			}
		});

		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Paging and pull refresh are both off, so only the first page shows; the "more" entry
		// opens the full order list.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				goTo(ShopOrderDetailActivity.class,
						new Intent().putExtra("docno", list.get(position - 1).getDocno()));
			}
		});

	}

	private void request(boolean ifShowLoading, String status, int pageIndex) {
		Global.shopOrderList(this, ifShowLoading, status, pageIndex, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				// Cleared first, so each response replaces the rows rather than adding to them.
				list.clear();
				try {
					JSONObject data = response.getJSONObject("data");

					list.addAll(JsonUtils.parse2OrderList(data.getString("list")));

					if (list.size() == 0) {
						handler.sendEmptyMessage(2);
						return;
					}
					handler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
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

			aq.find(R.id.shopname).text(shopName);
			aq.find(R.id.tv1).text(balance);
			aq.find(R.id.tv2).text(unliquidated);
			break;
		case 1:
			aq.find(R.id.iv_nodata).gone();
			if (adapter == null) {
				// This activity is passed as the OrderListener, so row buttons call deliverGoods
				// and lookExp.
				adapter = new ShopOrderAdapter2(this, list, this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			aq.find(R.id.iv_nodata).visible();
			// An existing adapter is notified so the cleared rows disappear.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the cash-out screen means the balance changed, so the header is
		// loaded again.
		if (resultCode == 2) {
			getShopBal();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		initTitlebar();
		initViews();

		// Page 1 with loading shown; onResume requests the same page as well.
		request(true, "7", 1);

	}

	@Override
	public void deliverGoods(String company, String expno, int position) {
		// The tracking number travels as "orderno" with type "1"; request code 1 shares the
		// onActivityResult path, which acts only on result code 2.
		goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", expno).putExtra("type", "1"), 1);

	}

	@Override
	public void lookExp(String company, String expno, int position) {
		// Opens a courier-tracking web page, with the company and tracking number as query
		// parameters.
		goTo(WhiteTitleForWebActivity.class,
				new Intent().putExtra("title", "物流详情").putExtra("url",
						"https://m.kuaidi100.com/index_all.html?type=" + company + "&postid=" + expno));
	}

	/**
	 * Pull refresh and load-more are disabled in initViews, so these listener methods are left
	 * empty.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading each time the screen returns to the foreground shows order changes made on
		// other screens, such as after shipping.
		request(true, "7", 1);
	}

}
