/*
 * Shows an unpaid order, fetched by its "docno" extra, and lets the user pay for it or cancel it.
 * request() stores the parsed order and posts message 0, and handleMessage then renders the
 * fields, the sub-order goods list and the action buttons. Paying first fetches the available
 * payment methods into paylist, with payType set to the first one. It then opens a bottom popup
 * where the user can change payType and confirm. Confirming either shares a friend-pay link
 * (payType "7") or calls payOrder, whose response is routed by pay type to PayUtils, to the Alipay
 * SDK on a worker thread with its result posted to mHandler, or straight to a refresh. Cancelling
 * shows a toast and closes the screen.
 */
package com.evvivia.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alipay.sdk.app.PayTask;
import com.evvivia.hzh.adapter.OrderDetailnopayAdapter;
import com.evvivia.hzh.adapter.PayWayAdapter;
import com.evvivia.hzh.baseact.BaseActivity3;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.entities.PayWay;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.ShareSdkUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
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

public class OrderDetailnoPayActivity extends BaseActivity3 implements
		Handler.Callback {

	private String docno;
	private StaticListView slv3;
	private LayoutInflater li;
	private LinearLayout ll_btncontainter;
	private LinearLayout.LayoutParams lp2;
	private ImageView iv_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetailnopay);

		handler = new Handler(this);

		docno = getIntent().getStringExtra("docno");
		initTitlebar();
		request();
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
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		slv3 = (StaticListView) findViewById(R.id.slv_3);

		ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
		// Built here rather than in onCreate, but still before any response can reach addBtns,
		// which needs it.
		lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 30));
		lp2.setMargins(DensityUtil.dip2px(this, 5), 0,
				DensityUtil.dip2px(this, 5), 0);
		li = LayoutInflater.from(this);
	}
	private void setGoodList() {
		ArrayList<Order.Soplist> sopList = order.getSopList();
		slv3.setAdapter(new OrderDetailnopayAdapter(this, sopList, new OrderDetailnopayAdapter.OrderDetailnopayListener() {
			@Override
			public void onGotoDetail(String parent, String shop, String status, int position) {
				// Only goods with status "Y" open their detail page; all other statuses show the
				// off-shelf toast.
				if (status.equals("Y")) {
					goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl",
							"https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shop + "&parent=" + parent)
							.putExtra("shopId", shop)
							.putExtra("flag", parent));
				} else {
					showToast("该商品已下架");
				}
			}
		}));
	}

	private void addBtns(LinearLayout container, final Order order) {
		// Cleared on each render, because request() runs again after a payment.
		container.removeAllViews();
		ArrayList<Order.CanDoArray> candlist = order.getCandoarray();
		if (candlist != null) {
			for (int i = 0; i < candlist.size(); i++) {
				final Order.CanDoArray item = candlist.get(i);

				TextView tv = (TextView) li.inflate(R.layout.btn_myorder, null);
				tv.setLayoutParams(lp2);
				tv.setText(item.getCandoname());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String cando = item.getCando();
						if ("payOrder".equals(cando)) {
							// Type "1" is sent to fetch the payment methods for this order's total
							// order number; the actual amount is passed along only to be shown in
							// the popup.
							getPayWay("1", order.getTotalOrder(), order.getRealityMoney());
						} else if ("cancellationOfOrder".equals(cando)) {
							// Uses the docno from the loaded order, not the one from the Intent.
							cancel(cando, order.getDocno());
						}
					}
				});

				container.addView(tv);
			}
		}
	}
	private void cancel(String cando, String docno) {
		Global.doOrder(this, true, cando, docno, "1", new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				// On success the screen closes straight away instead of reloading.
				Toast.makeText(OrderDetailnoPayActivity.this, R.string.ordercancel,
					2000).show();
				finish();
			}
		});
	}

	private void getPayWay(String type, final String totalOrder, final String money) {
		Global.getPayWay(this, type, totalOrder, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					String data = jsonObject.getString("data");
					paylist = JsonUtils.getPayway(data);
					// The first returned method becomes the current payType before the popup
					// opens, so confirming without tapping a row pays with it.
					payType = paylist.get(0).getPayType();
					showPop(totalOrder, money);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private PopupLayout popupLayout;

	private void showPop(final String totalOrder, String money) {
		View view = View.inflate(this, R.layout.dialog_topay, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_cancel);
		TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
		final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLayout.dismiss();
			}
		});
		tvMoney.setText("¥" + money);

		StaticListView lv = (StaticListView) view.findViewById(R.id.lv);
		// The adapter gets its own list holding the same PayWay objects, so a later reassignment
		// of paylist does not change what is shown.
		payWayAdapter = new PayWayAdapter(this, copyPayList());
		lv.setAdapter(payWayAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payWayAdapter.setSelectItem(position);
				payWayAdapter.notifyDataSetChanged();
				// Positions match paylist because the adapter's list is a copy of it in the same
				// order.
				payType = paylist.get(position).getPayType();
				// Type "7" changes the confirm button's label to the friend-pay wording; every
				// other type uses the normal confirm label.
				if (payType.equals("7")) {
					tv_pay.setText("好友代付");
				} else {
					tv_pay.setText("确认支付");
				}
			}
		});

		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType.equals("7")) {
					// Friend pay does not call payOrder. It shares a link with the total order
					// number, and the popup closes whether the share completes, is cancelled or
					// fails.
					ShareSdkUtils.share(
							OrderDetailnoPayActivity.this,
							getString(R.string.pay_title),
							getString(R.string.pay_text1)
									+ Global.getUserInstance().getMemname()
									+ getString(R.string.pay_text2),
							"https://assets.mall.example/oss/logo.png",
							"https://www.mall.example/z_html_page/someone_pay/WeChat.html?userId=" + Global.getUserInstance().getUserId() + "&totalOrder=" + totalOrder,
							new PlatformActionListener() {
								@Override
								public void onCancel(Platform platform, int i) {
									popupLayout.dismiss();
								}

								@Override
								public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
									popupLayout.dismiss();
								}

								@Override
								public void onError(Platform platform, int i, Throwable throwable) {
									popupLayout.dismiss();
								}
							});
				} else {
					payOrder(totalOrder, payType, "");
				}
			}
		});

		popupLayout = PopupLayout.init(this, view);
		popupLayout.setUseRadius(true);
		// Taps outside the popup do not close it; only the cancel icon, a finished payment attempt
		// or a share callback does.
		popupLayout.setCanceledOnTouchOutside(false);
		popupLayout.show(PopupLayout.POSITION_BOTTOM);
	}
	/**
	 * Default used until getPayWay overwrites it with the first returned method.
	 */
	private String payType = "2";
	private ArrayList<PayWay> paylist = new ArrayList<PayWay>();
	private PayWayAdapter payWayAdapter;

	private ArrayList<PayWay> copyPayList() {
		ArrayList<PayWay> list = new ArrayList<PayWay>();
		for (PayWay item : paylist) {
			list.add(item);
		}
		return list;
	}
	/**
	 * payTypeValue is captured at call time, so a later change to the payType field cannot change
	 * how this response is handled.
	 */
	private void payOrder(String totalOrder, final String payTypeValue, String payPassword) {
		Global.payTotalOrder(this, totalOrder, payTypeValue, payPassword, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(final JSONObject jsonObject, int id) {
				try {
					// For types "2" and "4", "data" is read as a string and parsed into a
					// WXPayModel. For "3" and "5", "data" is an object whose "orderStr" goes to
					// Alipay. Any other type is treated as already settled, and the order is
					// reloaded.
					if ("2".equals(payTypeValue) || "4".equals(payTypeValue)) {
						String data = jsonObject.getString("data");
						final WXPayModel wxModel = JsonUtils.parse2Obj(data, WXPayModel.class);
						new PayUtils(OrderDetailnoPayActivity.this).pay(wxModel, "4");
					} else if ("3".equals(payTypeValue) || "5".equals(payTypeValue)) {
						// payV2 runs on its own thread, and its result map is sent to mHandler, so
						// the refresh that follows happens on the main thread.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(OrderDetailnoPayActivity.this);
								try {
									String orderStrData = jsonObject.getJSONObject("data").getString("orderStr");
									Map<String, String> result = alipay.payV2(orderStrData, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						new Thread(payRunnable).start();
					} else {
						request();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The popup closes even when the response cannot be parsed.
					popupLayout.dismiss();
				}
			}
		});
	}
	private static final int SDK_PAY_FLAG = 6;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// Only result status "9000" reloads the order; any other status leaves the
					// screen as it is.
					if (TextUtils.equals(resultStatus, "9000")) {
						request();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				aq.find(R.id.tv_enable).text(order.getEnable());
				aq.find(R.id.tv_name).text(order.getName());
				aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
				aq.find(R.id.tv_address).text(order.getAddress());
				aq.find(R.id.tv_b2).text("¥" + order.getRealityMoney());
				aq.find(R.id.tv1).text(order.getDocno());
				aq.find(R.id.tv2).text(order.getCreatTime());
				// Same discount rule as the paid-order screen: "0" or "0.00" shows "0", otherwise
				// "-¥" plus the amount.
				if (order.getDiscountAmount().equals("0")||order.getDiscountAmount().equals("0.00")) {
					aq.find(R.id.tv3).text("0");
				} else {
					aq.find(R.id.tv3).text("-¥" + order.getDiscountAmount());
				}
				setGoodList();
				addBtns(ll_btncontainter, order);
				break;
			default:
				break;
		}
		return false;
	}


	public void request() {
		// Unlike the paid-order screen, this calls noPayOrderList, and the goods come from the
		// order's sopList.
		Global.noPayOrderList(this, true, docno, new MStringCallback() {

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
	/**
	 * Returns whichever instance ran onCreate last, or null if none has been created yet.
	 */
	public static OrderDetailnoPayActivity getInstance() {

		return instance;
	}

	private static OrderDetailnoPayActivity instance;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 100 triggers a refresh, whatever the request code was.
		if (resultCode == 100) {
			request();
		}
	}
}
