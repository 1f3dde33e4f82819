/*
 * Shows the details of one placed order, whose document number comes from the launching Intent's
 * "docno" extra. request() fetches the order and stores the parsed result in the shared order
 * field. It then posts message 0 to handler, and handleMessage fills the labels, status
 * background, goods list and action buttons from that field on the main thread. Confirming
 * receipt, or returning from a screen with result code 100, calls request() again, so the whole
 * screen is rebuilt from fresh data.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.OrderDetailGoodAdapter;
import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity3 implements
		Handler.Callback {

	private String docno;
	private StaticListView slv3;
	private LayoutInflater li;
	private LinearLayout ll_btncontainter;
	/**
	 * Shared layout for every action button: wrap-content width, 30dp tall, 5dp margins left and
	 * right.
	 */
	private LinearLayout.LayoutParams lp2;
	private ImageView iv_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);

		// Created before request() runs, because the response callback posts to this handler.
		handler = new Handler(this);
		lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 30));
		lp2.setMargins(DensityUtil.dip2px(this, 5), 0,
				DensityUtil.dip2px(this, 5), 0);

		docno = getIntent().getStringExtra("docno");
		initTitlebar();
		request();
		// Every onCreate overwrites this, so the static field holds the most recently created
		// instance.
		instance = this;
	}
	private Handler handler;
	private Order order;

	private void initTitlebar() {
		ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);

		itv.setImageResource(R.mipmap.back_white);

		itv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		StatusBarUtil.topMarginStatusBarHeight(this, itv);

		slv3 = (StaticListView) findViewById(R.id.slv_3);
		ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
		li = LayoutInflater.from(this);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		slv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are clickable only after setGoodList has run, so order is set here, and
				// position indexes the same list that was given to the adapter.
				Order.GoodArray goodArray = order.getGoodarray().get(position);
				// Only status "Y" opens the goods page; any other status shows the off-shelf
				// toast.
				if (goodArray.getStatus().equals("Y")) {
					goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl",
							"https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + goodArray.getShop() + "&parent=" + goodArray.getParent())
							.putExtra("shopId", goodArray.getShop())
							.putExtra("flag", goodArray.getParent()));
				} else {
					showToast("该商品已下架");
				}
			}
		});
	}
	private void setGoodList() {
		slv3.setAdapter(new OrderDetailGoodAdapter(this, order.getGoodarray()));
	}

	private void addBtns(LinearLayout ll, final Order order) {
		// request() can run more than once, so old buttons are cleared first to avoid duplicates.
		ll.removeAllViews();
		ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
		if (candoarray != null) {
			for (int i = 0; i < candoarray.size(); i++) {
				final Order.CanDoArray item = candoarray.get(i);

				// The view is inflated without a parent, so its XML layout params are dropped and
				// lp2 is applied in their place.
				TextView tv = (TextView) li.inflate(R.layout.btn_myorder, null);
				tv.setLayoutParams(lp2);
				tv.setText(item.getCandoname());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String cando = item.getCando();
						// Any action code other than these three gives a button that does nothing
						// when tapped.
						if ("confirmReceipt".equals(cando)) {
							doOrder(cando);
						} else if ("lookExp".equals(cando)) {
							goTo(WhiteTitleForWebActivity.class,
									new Intent()
											.putExtra("title", "物流详情")
											.putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + order.getCodeType() + "&postid=" + order.getNumber()));
						} else if ("publishCom".equals(cando)) {
							// Opens with request code 100, but onActivityResult checks only the
							// result code.
							goToForResult(WhiteTitleForWebActivity.class,
									new Intent()
											.putExtra("url", "https://www.mall.example/z_html_page/post_comment/post_comment.html?userId=" + Global.getUserInstance().getUserId() + "&docno=" + docno)
											.putExtra("title", "发表评价"), 100);
						}

					}
				});

				ll.addView(tv);
			}
		}

	}

	private void doOrder(String cando) {
		// The empty argument differs from the "1" that the unpaid-order screen sends. On success
		// the order is fetched again so the buttons and status match the new state.
		Global.doOrder(this, true, cando, docno, "", new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				request();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				aq.find(R.id.tv_name).text(order.getName());
				aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
				aq.find(R.id.tv_address).text(order.getAddress());
				aq.find(R.id.tv_enable).text(order.getEnable());
				aq.find(R.id.tv_shopname).text(order.getShopname());
				aq.find(R.id.tvbz).text(order.getBz());
				// A discount of "0" or "0.00" is shown as plain "0"; any other value gets a minus
				// sign, so "5.00" becomes "-¥5.00".
				if (order.getDiscountAmount().equals("0")||order.getDiscountAmount().equals("0.00")) {
					aq.find(R.id.tv11).text("0");
				} else {
					aq.find(R.id.tv11).text("-¥" + order.getDiscountAmount());
				}
				aq.find(R.id.tv22).text("¥" + order.getMoney());
				aq.find(R.id.tv33).text("¥" + order.getRealityMoney());
				aq.find(R.id.tv1).text(order.getDocno());
				aq.find(R.id.tv2).text(order.getCreatTime());
				// Buyer status "7", "5" and "1" each pick their own header image; every other
				// status uses orders_0_bg.
				if (order.getBuyerStatus().equals("7")) {
					iv_bg.setImageResource(R.mipmap.orders_1_bg);
				} else if (order.getBuyerStatus().equals("5")) {
					iv_bg.setImageResource(R.mipmap.orders_2_bg);
				} else if (order.getBuyerStatus().equals("1")) {
					iv_bg.setImageResource(R.mipmap.orders_3_bg);
				} else {
					iv_bg.setImageResource(R.mipmap.orders_0_bg);
				}
				setGoodList();
				addBtns(ll_btncontainter, order);
				break;
			default:
				break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a handler built from a callback.
		return false;
	}
	public void request() {
		Global.myOrderListDetail(this, true, docno, "", new MStringCallback() {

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

					// If "data" is missing, the exception is only printed and the screen keeps its
					// previous contents.
					String data = response.getString("data");
					order = JsonUtils
							.parse2Obj(data, Order.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	public static OrderDetailActivity instance;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen that finishes with result code 100 triggers a refresh, whatever request code
		// it was started with.
		if (resultCode == 100) {
			request();
		}
	}
}
