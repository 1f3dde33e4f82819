/*
 * Shows one order, found by the "docno" extra. request() fetches it through
 * Global.myOrderListDetail and parses the data into an Order, then posts message 0. handleMessage
 * fills the address, shop, remark, totals, order number and time, picks a background from the
 * buyer status, sets the goods list and rebuilds the action buttons from the order's candoarray.
 * Each button opens a shipping entry screen for a result, a logistics web page or a comment page.
 * A result code of 1 from a child screen reloads the order. The static instance field points to
 * the live screen and is cleared in onDestroy.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.adapter.OrderDetailGoodAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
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

public class ShopOrderDetailActivity extends BaseActivity2 implements Handler.Callback {
	private StaticListView slv3;
	private LinearLayout ll_btncontainter;
	private LayoutInflater li;
	/**
	 * One params object is shared by all action buttons: wrap width, 30dp height and 5dp side
	 * margins.
	 */
	private LinearLayout.LayoutParams lp;
	private Order order;
	private ImageView iv_bg;
	private Handler handler;
	private String docno;
	public static ShopOrderDetailActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoporderdetail);
		// Created before request(), because the callback posts to it.
		handler = new Handler(this);
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 30));
		lp.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
		docno = getIntent().getStringExtra("docno");
		initTitlebar();
		request();
		// Assigned after the first request has started; onDestroy clears it only if it still
		// points here.
		instance = this;
	}

	/**
	 * Clears the container first, so a reload after a result does not duplicate buttons; a null
	 * candoarray leaves it empty. Each entry becomes one button labelled with candoname, and its
	 * cando code picks the action. Unknown codes do nothing on click.
	 */
	private void addBtns(LinearLayout ll, Order order) {
		ll.removeAllViews();
		final ArrayList<Order.CanDoArray> list = order.getCandoarray();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			final Order.CanDoArray canDo = list.get(i);
			// Inflated with a null parent, so the button's own layout params come only from lp,
			// set on the next line.
			TextView tv = (TextView) li.inflate(R.layout.btn_myorder3, null);
			tv.setLayoutParams(lp);
			tv.setText(canDo.getCandoname());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cando = canDo.getCando();
					if ("deliverGoods".equals(cando)) {
						// Request code 1 opens the shipping entry screen with this order number
						// and type "1"; onActivityResult reloads when it comes back with result
						// code 1.
						goToForResult(ExpressActivity.class, new Intent()
								.putExtra("orderno", docno).putExtra("type", "1"), 1);
					} else if ("lookExp".equals(cando)) {
						goTo(WhiteTitleForWebActivity.class,
								new Intent().putExtra("title", "物流详情")
										.putExtra("url", "https://m.kuaidi100.com/index_all.html" +
												"?type="
												+ order.getCodeType()
												+ "&postid=" + order.getNumber()));
					} else if ("publishCom".equals(cando)) {
						goTo(WhiteTitleForWebActivity.class, new Intent()
								.putExtra("url",
										"https://www.shopportal.example/z_html_page/post_comment/post_comment.html"
												+ "?userId="
												+ Global.getUserInstance().getUserId()
												+ "&docno=" + docno).putExtra("title", "发表评价"));
					}
				}
			});

			ll.addView(tv);
		}
	}

	private void initTitlebar() {
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back_white);
		itv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		StatusBarUtil.topMarginStatusBarHeight(this, itv_1);

		slv3 = (StaticListView) findViewById(R.id.slv_3);
		ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
		li = LayoutInflater.from(this);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		slv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the goods array of the order loaded last; a status of "Y"
				// opens the goods detail page, and any other status shows a toast instead.
				Order.GoodArray good = order.getGoodarray().get(position);
				if (good.getStatus().equals("Y")) {
					goTo(GoodDetailForWebActivity.class,
							new Intent().putExtra("mUrl",
											"https://www.shopportal.example/z_html_page/commodity_details/detail_index.html?userId="
													+ Global.getUserInstance().getUserId()
													+ "&guid="
													+ Global.getUserInstance().getGuid()
													+ "&shop="
													+ good.getShop()
													+ "&parent="
													+ good.getParent())
									.putExtra("shopId", good.getShop())
									.putExtra("flag", good.getParent()));
				} else {
					showToast("该商品已下架");
				}
			}
		});
	}

	private void setGoodList() {
		ArrayList<Order.GoodArray> list = order.getGoodarray();
		// A new adapter is set on every message 0, so a reload replaces the whole list.
		slv3.setAdapter(new OrderDetailGoodAdapter(this, list));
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

				// Amounts are shown as given by the server, with only the ¥ sign added in front.
				aq.find(R.id.tv33).text("¥" + order.getMoney());

				aq.find(R.id.tv1).text(order.getDocno());
				aq.find(R.id.tv2).text(order.getCreatTime());
				aq.find(R.id.tv_sy).text("¥" + order.getSymoney());

				// Status "7" gives orders_4_bg, "1" gives orders_5_bg and "5" gives orders_6_bg;
				// any other value, such as "3", falls back to orders_4_bg.
				if (order.getBuyerStatus().equals("7")) {
					iv_bg.setImageResource(R.mipmap.orders_4_bg);
				} else if (order.getBuyerStatus().equals("1")) {
					iv_bg.setImageResource(R.mipmap.orders_5_bg);
				} else if (order.getBuyerStatus().equals("5")) {
					iv_bg.setImageResource(R.mipmap.orders_6_bg);
				} else {
					iv_bg.setImageResource(R.mipmap.orders_4_bg);
				}
				setGoodList();
				addBtns(ll_btncontainter, order);
				break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: any child screen that returns 1 triggers a full reload
		// of details, goods and buttons.
		if (resultCode == 1) {
			request();
		}
	}

	public void request() {
		// The "1" argument and the show flag are passed through as they stand; success stores the
		// order and posts message 0, and a JSON failure is only logged.
		Global.myOrderListDetail(this, true, docno, "1", new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int i) {

			}

			@Override
			public void onResponse(JSONObject response, int i) {
				try {
					order = JsonUtils.parse2Obj(response.getString("data"), Order.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int i) {
				return null;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the static instance keeps no closed screen
		if (instance == this) {
			instance = null;
		}
	}
}
