/*
 * Shows one hotel order, chosen by the "docno" intent extra, and offers the actions the server
 * lists for it. onCreate reads the extra, sets up the title bar and button layout, then calls
 * request; the response is parsed into order, and message 0 makes handleMessage fill the views and
 * build one button per entry in the order's can-do list. A pay button leads through an amount
 * popup, a check that a payment password is set, and a password popup to payExcOrder, with
 * totalOrder carrying the order number between those steps. A cancel button posts the cancellation
 * and closes the screen on success.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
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

public class ExcHotelOrderDetnoPayActivity extends BaseActivity2 implements Handler.Callback {

	/**
	 * Order number from the launching intent; it keys the detail request and is forwarded to the
	 * detail screen after payment.
	 */
	private String docno;
	private Handler handler;
	
	private PopupLayout amountPopup,passwordPopup;
	/**
	 * Set only by a parsed detail response; handleMessage reads it, so message 0 must not be sent
	 * before it is assigned.
	 */
	private Order order;
	/**
	 * Order number to pay, set when a pay button is pressed and read later when the password popup
	 * submits.
	 */
	private String totalOrder;
	private LinearLayout ll_btncontainter;
	/**
	 * Shared by every inflated action button: wrap width, 30dp high, 5dp side margins. It is built
	 * in initTitlebar, so buttons can only be added after onCreate has run that method.
	 */
	private LinearLayout.LayoutParams btnParams;
	
	private LayoutInflater li;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 is the only case acted on; it is sent after order is parsed, so every view
		// here is filled from that object.
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_enable).text(order.getEnable());
			aq.find(R.id.tv_b2).text(order.getRealityMoney());
			aq.find(R.id.tv_1).text(order.getDocno());
			aq.find(R.id.tv_2).text(order.getCreatTime());
			// A discount of "0" or "0.00" shows as "0"; any other value is prefixed with a minus
			// sign, so "12.50" shows as "-12.50".
			if (order.getDiscountAmount().equals("0")||order.getDiscountAmount().equals("0.00")) {
				aq.find(R.id.tv_3).text("0");			
			}else {
				aq.find(R.id.tv_3).text("-"+order.getDiscountAmount());
			}
			// Only the first entry of the goods array fills the stay details; any further entries
			// are not shown.
			Order.GoodArray good =  order.getGoodarray().get(0);
			aq.find(R.id.tv_name).text(good.getParentname());
			aq.find(R.id.tv_remark).text(good.getRemark());
			aq.find(R.id.tv11).text(good.getInTime());
			aq.find(R.id.tv22).text(good.getOutTime());
			aq.find(R.id.tv33).text(good.getNum());
			aq.find(R.id.tv44).text(good.getName());
			aq.find(R.id.tv55).text(good.getPhone());
			aq.find(R.id.tv66).text(good.getArrTime());
			aq.find(R.id.tv_shopprice).text(order.getMoney());
			addBtns(ll_btncontainter,order);
			break;
		default:
			break;
		}
		return false;
	}

	private void addBtns(LinearLayout ll, final Order order) {
		// Old buttons are removed first, so a repeated load (for example after onActivityResult)
		// does not duplicate them; a null can-do list leaves the row empty.
		ll.removeAllViews();
		final ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
		
		if (candoarray == null) {
			return;
		}
		
		for (int i = 0; i < candoarray.size(); i++) {
			final Order.CanDoArray canDo = candoarray.get(i);
			TextView tv = (TextView) li.inflate(R.layout.btn_myorder, null);
			tv.setLayoutParams(btnParams);
			tv.setText(canDo.getCandoname());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the codes "payOrder" and "cancellationOfOrder" do anything; a button
					// with any other code ignores clicks.
					final String cando = canDo.getCando();
					if ("payOrder".equals(cando)) {
						totalOrder = order.getTotalOrder();
						showAmountPop(order.getRealityMoney());
					} else if ("cancellationOfOrder".equals(cando)) {
						cancel(cando, order.getDocno());
					}
				}
			});
			ll.addView(tv);
		}
	}
	
	private void cancel(String cando, String docno) {
		// On success the cancellation toast shows and the activity finishes; on error nothing is
		// shown and the screen stays open.
		Global.doOrder(this,true,cando, docno,"5",new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				showToast(R.string.ordercancel);
				finish();
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchotelorderdetnopay);
		// The handler runs handleMessage on the thread that created it, and all view filling goes
		// through it.
		handler = new Handler(this);
		docno = getIntent().getStringExtra("docno");
		initTitlebar();
		// initTitlebar runs first because the response path uses the inflater, button container
		// and button parameters it creates.
		request();
	}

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
		
		ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
		btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30.0F));
		btnParams.setMargins(DensityUtil.dip2px(this, 5.0F), 0, DensityUtil.dip2px(this, 5.0F), 0);
		li = LayoutInflater.from(this);
	}
	
	public void request() {
		Global.excOrderDetail(this,true, docno,"hotelOrderDetails","",new MStringCallback() {

					@Override
					public JSONObject parseNetworkResponse(Response response, int id) {
						return null;
					}

					@Override
					public void onResponse(JSONObject response, int id) {
						try {
							// The "data" field is a JSON string parsed into an Order; if it is
							// missing, the exception is only logged, order keeps its old value and
							// no message is sent, so the screen is not refreshed.
							String data = response.getString("data");
		    				order = JsonUtils.parse2Obj(data, Order.class);
		    				handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
					@Override
					public void onError(Call call, Response response, Exception e, int id) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 reloads the order and rebuilds the fields and buttons; any other
		// code leaves the screen as it is.
		if (resultCode == 100) {
			request();					
		}
	}
	
	private void showAmountPop(String money) {
		View view = View.inflate(this, R.layout.dialog_tojifenpay, null);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				amountPopup.dismiss();
			}
		});
		tv_money.setText(money);
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password check is asynchronous, so the amount popup is dismissed at once,
				// before its answer arrives.
				ifSetPwd();
				amountPopup.dismiss();
			}
		});
		amountPopup = PopupLayout.init(this, view);
		amountPopup.setUseRadius(true);// 是否使用圆角
		amountPopup.setCanceledOnTouchOutside(false);// 是否在区域外点击消失
		amountPopup.show(PopupLayout.POSITION_BOTTOM);

	}
	

	private void ifSetPwd() {
		// 是否设置了支付密码
		Global.ifSetPwd(this, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					JSONObject data = response.getJSONObject("data");
					// A status of "0" sends the user to set a password instead of asking for one;
					// any other status opens the password popup.
					if (data.getString("status").equals("0")) {
						showToast("请先设置支付密码");
						goTo(SafetyActivity.class);
					} else {
						showPasswordPop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}
		});
	}

	private void showPasswordPop() {

		View view = View.inflate(this, R.layout.dialog_psd, null);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		final EditText et_psd = (EditText) view.findViewById(R.id.et_psd);
		TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordPopup.dismiss();

			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field only shows a hint and keeps the popup open; otherwise the trimmed
				// text is sent together with totalOrder.
				if (et_psd.getText().toString().equals("")) {
					showToast(R.string.cash_psd);
				} else {
					payExcOrder(totalOrder, et_psd.getText().toString().trim());
					passwordPopup.dismiss();
				}
			}
		});
		passwordPopup = PopupLayout.init(this, view);
		passwordPopup.setUseRadius(true);// 是否使用圆角
		passwordPopup.setCanceledOnTouchOutside(false);// 是否在区域外点击消失
		passwordPopup.show(PopupLayout.POSITION_BOTTOM);

	}

	private void payExcOrder(String orderno, String paypwd) {

		Global.payExcOrder(this,orderno, paypwd,"apiHotelIntegral/foodPayOrder",new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					String msg = response.getString("msg");
					showToast(msg);
					// After payment this screen is replaced by the detail screen for the same
					// docno.
					goTo(ExcHotelOrderDetailActivity.class,new Intent().putExtra("docno", docno));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					amountPopup.dismiss();
					
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}
		});
	}
	

	

}
