/*
 * Lists the user's converted hotel orders in a pull-to-refresh, load-more list and lets rows be
 * opened, cancelled or paid. Every load goes through request, which appends parsed orders to list,
 * or replaces them when ifNeedClean is set, then sends message 0 or 1 to handleMessage, which
 * toggles the empty image and feeds the shared list to the adapter. onResume, onRefresh and
 * successful cancel or pay calls all reset to page 1 with ifNeedClean set, while onLoadMore
 * advances page. The adapter calls back into onOrderCancel and onOrderPay; payment passes through
 * an amount popup, a password-set check and a password popup, with totalOrder holding the order
 * number between them.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivia.hzh.adapter.ExcHotelOrderAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.mic.etoast2.Toast;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcHotelOrderListActivity extends BaseActivity implements Handler.Callback,ExcHotelOrderAdapter.OrderListener,XListView.IXListViewListener{
	private String api = "";
	/**
	 * Intent extra that picks the payment endpoint in payExcOrder; it plays no part in listing.
	 */
	private String type;
	private XListView lv;
	private ExcHotelOrderAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Order> list = new ArrayList<Order>();
	
	/**
	 * One-based number of the last requested page.
	 */
	private int page = 1;
	private Handler handler;
	private PopupLayout amountPopup,passwordPopup ;
	private String totalOrder;
	/**
	 * When true, the next response replaces the rows instead of appending to them.
	 */
	private boolean ifNeedClean = false;
	private ImageView iv_nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exc_orderlist1);
		handler = new Handler(this);
		type = getIntent().getStringExtra("type");
		TextView btn_1 = (TextView) findViewById(R.id.btn_1);
		
		// Every list request uses this endpoint; an "api" extra, if passed, is ignored.
		api = "apiConvertedHotelOrder/convertedHotelOrderShow";
		btn_1.setText("生活酒店");
		lv = (XListView) findViewById(R.id.lv);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		initTitlebar();
		initViews();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的订单");
		ImageTextView iv_1 = (ImageTextView) findViewById(R.id.itv_1);
		iv_1.setImageResource(R.mipmap.back);
		iv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.btn_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void initViews() {
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setRefreshTimeGone();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Rows are read at position - 1, so row position 1 maps to list entry 0. Buyer
				 // statuses "0", "8" and "9" open the no-pay screen; any other status opens the
				 // order detail screen.
				 boolean unpaidOrClosed = list.get(position-1).getBuyerStatus().equals("0")||list.get(position-1).getBuyerStatus().equals("9");
				if (list.get(position-1).getBuyerStatus().equals("8")||unpaidOrClosed) {
					goTo(ExcHotelOrderDetnoPayActivity.class, new Intent()
							.putExtra("docno", list.get(position-1).getDocno()));
				}else {
					goTo(ExcHotelOrderDetailActivity.class, new Intent()
							.putExtra("docno", list.get(position-1).getDocno()));	
				}
				
			}
		});

	}

	private void request(boolean showLoading,String method,int page) {

		Global.myExcOrderList(this,showLoading, method,page, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				// The list is emptied as soon as a response arrives, before parsing, so a refresh
				// whose body cannot be parsed ends with an empty list and message 0.
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					JSONObject data = response.getJSONObject("data");
					ArrayList<Order> orders = JsonUtils.parse2OrderList(data.getString("list"));
					// A full page is taken as 15 rows: 15 or more keeps load-more on, while 14
					// turns it off as the last page.
					if (orders.size() >= 15) {
						lv.setPullLoadEnable(true);
					} else {
						lv.setPullLoadEnable(false);
					}
					list.addAll(orders);
					// Message 0 shows the empty image only when nothing is loaded at all; an empty
					// later page still sends 1 because earlier rows remain.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Both indicators are stopped whatever the outcome, since the same method
					// serves refresh and load-more.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				// The next load-more asks for a failed page again, and adds to the rows still shown.
				if (page > 1) {
					ExcHotelOrderListActivity.this.page = page - 1;
				}
				// Clearing the flag keeps the old rows after a failed refresh, while message 0
				// still shows the empty image.
				ifNeedClean = false;
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}
		});
	}


	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		request(false, api, page);
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request and rolled back if the request fails.
		page++;		
		request(false, api, page);
	}


	@Override
	public void onOrderDel(String cando, String docno,int position) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every return to the screen, so changes made on the detail screens
		// show up; unlike a pull refresh, it passes true for showLoading.
		ifNeedClean = true;
		page = 1;
		request(true, api, page);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Case 0 keeps an existing adapter in sync so cleared rows disappear; with no adapter yet
		// there is nothing to refresh.
		case 0:
			iv_nodata.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			iv_nodata.setVisibility(View.GONE);
			// The adapter is created on the first non-empty result and reused afterwards.
			if (adapter == null) {
				adapter = new ExcHotelOrderAdapter(this, list,this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onOrderCancel(String cando, String docno,int position) {
						// On success the list reloads from page 1 so the cancelled order's new
						// state shows; on error nothing changes.
						Global.doOrder(this,true, cando, docno,"5",new MStringCallback() {

							@Override
							public JSONObject parseNetworkResponse(Response response, int id) {
								return null;
							}

							@Override
							public void onResponse(JSONObject response, int id) {
								ifNeedClean = true;
								page = 1;
								request(true, api, page);
								Toast.makeText(ExcHotelOrderListActivity.this, R.string.ordercancel, 2000).show();
							}

							@Override
							public void onError(Call call, Response response, Exception e, int id) {
								
							}
						});
	}

	@Override
	public void onOrderPay(String cando, String docno, String money) {
		// The docno the adapter passes is what gets paid once the password is entered.
		totalOrder = docno;
		showAmountPop(money);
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
				// The check is asynchronous, so the amount popup closes before its answer arrives.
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
					// A status of "0" sends the user to set a password first; any other status
					// opens the password popup.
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
				// text is paid against totalOrder.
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

		String method = "";
		// type chooses the endpoint among "market", "food" and "hotel"; any other value leaves
		// method empty.
		if (type.equals("market")) {
			method = "apiCommoditiesIntegral/commoditiesPayOrder";
		} else if (type.equals("food")) {
			method = "apifoodIntegral/foodPayOrder";
		} else if (type.equals("hotel")) {
			method = "apiHotelIntegral/foodPayOrder";
		}
		Global.payExcOrder(this,orderno, paypwd,method,new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					String msg = response.getString("msg");
					showToast(msg);
					// A successful payment reloads page 1 so the paid order's status updates in
					// the list.
					ifNeedClean = true;
					page = 1;
					request(true, api, page);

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
