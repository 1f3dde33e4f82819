/*
 * Shows an unpaid exchange order and lets the user pay or cancel it. onCreate picks the detail
 * endpoint, pay endpoint and shop type code for "market" or "food". request() loads the order, and
 * handleMessage fills the fields and builds one button per entry in the order's candoarray. Paying
 * goes through the amount popup, the ifSetPwd check, the password popup and then payExcOrder,
 * which opens ExcOrderDetailActivity with the same docno and type and finishes this one.
 * Cancelling calls doOrder and finishes. A result code of 100 from a launched activity reloads the
 * order.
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

import com.evvivia.hzh.adapter.ExcOrderDetailnopayAdapter;
import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.utils.DensityUtil;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.mic.etoast2.Toast;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付兑换订单详情
 *
 */
public class ExcOrderDetailnoPayActivity extends BaseActivity2 implements Handler.Callback {
	private Handler handler;
	private String docno, type;
	/**
	 * Copied from the order when the pay button is tapped, because the password popup submits
	 * later, when that order is no longer in scope.
	 */
	private String totalOrder;
	private Order order;
	private StaticListView slv3;
	private String detailApi="";

	private String payApi="";
	private LinearLayout ll_btncontainter;
	private LayoutInflater li;
	private LinearLayout.LayoutParams btnParams;
	/**
	 * Shop type code sent with cancel requests: "3" for market and "4" for food.
	 */
	private String shoptype;
	/**
	 * Both popups are kept in fields so that their own click listeners and later callbacks can
	 * dismiss them.
	 */
	private PopupLayout passwordPopup;
	private PopupLayout amountPopup;
	/**
	 * 初始化标题栏
	 */
	private void initTitlebar() {
		ImageTextView itvBack = (ImageTextView) findViewById(R.id.itv_1);
		itvBack.setImageResource(R.mipmap.back_white);
		itvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		StatusBarUtil.topMarginStatusBarHeight(this,itvBack);
		slv3 = (StaticListView) findViewById(R.id.slv_3);

		ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
		//添加按钮样式
		btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
		btnParams.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
		li = LayoutInflater.from(this);

	}

	//商品列表
	private void setGoodList(){
		ArrayList<Order.GoodArray> goods = order.getGoodarray();
		slv3.setAdapter(new ExcOrderDetailnopayAdapter(this,goods, new ExcOrderDetailnopayAdapter.OrderDetailnopayListener() {
			@Override
			public void onGotoDetail(String docno, String type, String spid, int position) {

			}
		}));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excorderdetailnopay);
		handler = new Handler(this);
		docno = getIntent().getStringExtra("docno");
		type = getIntent().getStringExtra("type");

		// Any other type leaves detailApi, payApi and shoptype at their initial values.
		if (type.equals("market")){
			detailApi = "spuserOrderDetails";
			payApi= "apiCommoditiesIntegral/commoditiesPayOrder";
			shoptype = "3";
		}else if (type.equals("food")){
			detailApi = "foodOrderDetails";
			payApi = "apifoodIntegral/foodPayOrder";
			shoptype = "4";
		}

		initTitlebar();
		request();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 triggers a reload; requestCode is not checked.
		if (resultCode==100){
			request();
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:{

				aq.find(R.id.tv_enable).text(order.getEnable());
				aq.find(R.id.tv_shopname).text(order.getShopname());
				aq.find(R.id.tv_bz).text(order.getBz());
				aq.find(R.id.tv_b2).text(order.getRealityMoney());
				aq.find(R.id.tv1).text(order.getDocno());
				aq.find(R.id.tv2).text(order.getCreatTime());

				if (order.getDiscountAmount().equals("0")||order.getDiscountAmount().equals("0.00")){
					aq.find(R.id.tv3).text("0");
				}else {
					// A non-zero discount is shown with a leading minus sign, as a deduction.
					aq.find(R.id.tv3).text("-"+order.getDiscountAmount());
				}

				setGoodList();
				// Buttons are rebuilt on every load, so a reload after result code 100 reflects
				// the order's current actions.
				addBtns(ll_btncontainter,order);
				break;}
		}
		return false;
	}
	/**
	 * 添加按钮
	 *
	 */
	private void addBtns(LinearLayout lltContainer, final Order order) {

		// Old buttons are removed first so repeated loads do not stack duplicate buttons.
		lltContainer.removeAllViews();

		final ArrayList<Order.CanDoArray> candoarrays = order.getCandoarray();
		if (candoarrays != null) {
			for (int i = 0; i < candoarrays.size(); i++) {
				final Order.CanDoArray canDoArray = candoarrays.get(i);

				TextView tv_btn = (TextView) li.inflate(R.layout.btn_myorder, null);
				tv_btn.setLayoutParams(btnParams);

				tv_btn.setText(canDoArray.getCandoname());
				tv_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String cando = canDoArray.getCando();
						// Only "payOrder" and "cancellationOfOrder" are acted on; any other cando
						// value produces a button whose tap does nothing.
						if ("payOrder".equals(cando)) {//支付
							totalOrder = order.getTotalOrder();
							showAmountPop(order.getRealityMoney());
						}
						else if ("cancellationOfOrder".equals(cando)){
							cancel(cando,order.getDocno());
						}

					}
				});
				lltContainer.addView(tv_btn);

			}
		}
	}

	/**
	 * 取消订单
	 * @param cando
	 */
	private void cancel(String cando,String docno) {

		// Whatever the response contains, onResponse shows the cancel toast and closes the screen.
		Global.doOrder(this, true, cando, docno,shoptype ,new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				Toast.makeText(ExcOrderDetailnoPayActivity.this,R.string.ordercancel,2000).show();
				finish();
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	//dialog
	private void showAmountPop(String money){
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
				// The password check runs asynchronously, and the amount popup closes without
				// waiting for it.
				ifSetPwd();
				amountPopup.dismiss();
			}
		});

		// A new popup is built on each call and replaces the previous one held in the field.
		amountPopup = PopupLayout.init(this, view);
		amountPopup.setUseRadius(true);
		amountPopup.setCanceledOnTouchOutside(false);
		amountPopup.show(PopupLayout.POSITION_BOTTOM);
	}

	/**
	 * 判断支付密码
	 */
	private void ifSetPwd(){
		Global.ifSetPwd(this, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					// Status "0" sends the user to SafetyActivity; any other value opens the
					// password popup.
					if (data.getString("status").equals("0")) {
						showToast("请先设置支付密码");
						//去设置页面
						goTo(SafetyActivity.class);
					} else {
						//去输入支付密码
						showPasswordPop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});

	}

	/**
	 * 支付密码弹窗
	 */
	private void showPasswordPop(){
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
				// An empty field shows a prompt and leaves the popup open; otherwise the trimmed
				// password is submitted and the popup closes.
				if (et_psd.getText().toString().equals("")){
					showToast(R.string.cash_psd);
				}else{
					payExcOrder(totalOrder,et_psd.getText().toString().trim());
					passwordPopup.dismiss();
				}
			}
		});

		passwordPopup = PopupLayout.init(this, view);
		passwordPopup.setUseRadius(true);
		passwordPopup.setCanceledOnTouchOutside(false);
		passwordPopup.show(PopupLayout.POSITION_BOTTOM);
	}

	/**
	 * 订单详情请求
	 */
	public void request() {
		Global.excOrderDetail(this, true, docno,detailApi, "", new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					String data = jsonObject.getString("data");
					order = JsonUtils.parse2Obj(data, Order.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

		});
	}

	//支付
	private void payExcOrder(String totalOrder,String pwd){
		// Sends the totalOrder saved at the pay tap, the entered password and the pay endpoint
		// chosen in onCreate.
		Global.payExcOrder(this,totalOrder,pwd,payApi,new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					String msg = jsonObject.getString("msg");
					showToast(msg);
					Intent intent = new Intent()
							.putExtra("docno", docno)
							.putExtra("type", type);
					// The same docno and type are passed so the paid-detail screen loads this
					// order, and finishing this screen means Back does not return to the unpaid
					// view.
					goTo(ExcOrderDetailActivity.class,intent);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					amountPopup.dismiss();
				}
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});

	}
}
