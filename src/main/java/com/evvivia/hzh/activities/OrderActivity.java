/*
 * Runs order confirmation and payment for a list of goods passed in through the launching intent.
 * onCreate reads the list and shows it with per-shop subtotals and the amount to pay. It fills in
 * a delivery address from the intent or the server, and asks the server which coupons fit the
 * cart; that result reaches the main thread through handleMessage. Address and coupon choices made
 * in child screens come back through onActivityResult, which refreshes the amount with
 * updateMoney. Submitting confirms the order, fetches pay ways for the returned order number and
 * opens a bottom popup, whose choice either shares a friend-pay link or calls payOrder for WeChat,
 * Alipay or a plain server reply.
 */
package com.evvivia.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alipay.sdk.app.PayTask;
import com.evvivia.hzh.adapter.OrderGoodAdapter;
import com.evvivia.hzh.adapter.PayWayAdapter;
import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.MyAddress;
import com.evvivia.hzh.entities.PayWay;
import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.StaticListView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.ShareSdkUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.evvivia.lifeonline.alipay.PayResult;
import com.evvivia.lifeonline.wxapi.PayUtils;
import com.evvivia.lifeonline.wxapi.WXPayModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback so the handler built in initViews delivers the ticket-list result to
 * handleMessage on the main thread.
 */
public class OrderActivity extends BaseActivity implements Callback {
	private Intent intent;
	private ArrayList<PayWay> paylist=new ArrayList<>();
	private MyAddress address;
	private Handler handler;
	private StaticListView slv3;
	private ArrayList<Good> list;
	private TextView tvb2;
	/**
	 * totalPrice is the cart total before any ticket and money is the amount after the chosen
	 * ticket; updateMoney recomputes both, and money is what the pay popup shows.
	 */
	private float totalPrice;
	private float money;
	private float sumPrice;
	private PopupLayout popupLayout;
	private PayWayAdapter payWayAdapter;
	private DecimalFormat priceFormat =new DecimalFormat("0.00");
	private DecimalFormat discountFormat =new DecimalFormat("0.0");
	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
	/**
	 * Stays empty unless a ticket was chosen before submitting, and is sent as it stands with the
	 * order.
	 */
	private String ticketId = "";
	/**
	 * A non-empty value switches submit to the confirmkillOrder request.
	 */
	private String killId = "";
	private static OrderActivity instance;
	/**
	 * Pay way code read by payOrder: 2 or 4 go to WeChat, 3 or 5 to Alipay, 7 to a shared
	 * friend-pay link, and any other code just shows the server's message.
	 */
	private String payType = "2";
	/**
	 * True means dismissing the pay popup jumps to the order list; the pay button clears it so a
	 * dismissal during payment keeps this page, and the dismiss listener sets it back to true.
	 */
	private boolean ifskip = true;
	private boolean islock;
	private String totalOrder;
	private Ticket ticket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Kept in a static field so other classes can reach this screen through getInstance.
		instance = this;
		intent=getIntent();
		killId = intent.getStringExtra("killId");
		// initViews must run before showGoodList, which writes into tvb2 and slv3. initTitlebar
		// must also run first, because it loads list from the intent.
		initViews();
		initTitlebar();
		showGoodList();
		restoreSavedVariables(intent);
		// Coupons are requested with the same cart total, category string and shop string that the
		// ticket chooser later receives.
		ticketList(false, getSumPrice(), getGoodInfo(), getShopGood());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent; the goods, address and prices already shown are not
		// read again.
		this.intent = intent;
	}

	private void requestAddress(boolean showDialog) {
		Global.addresslist(this, showDialog, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					// The last entry of the returned list becomes the address; a null or empty
					// list leaves the address views as they were.
					String data = response.getJSONObject("data").getString("list");
					ArrayList<MyAddress> myAddresses = JsonUtils.getMyAddress(data);
					if (myAddresses != null&&myAddresses.size()>0) {
						address=myAddresses.get(myAddresses.size()-1);
						if (address != null) {
							aq.find(R.id.tv_toadd).gone();
							aq.find(R.id.tv_name).text(address.getContact());
							aq.find(R.id.tv_tel).visible().text(address.getTelno());
							aq.find(R.id.tv_address).text(address.getProvince()+address.getCity()+address.getDistrictq()+address.getAddress());
						}else {
							aq.find(R.id.tv_toadd).visible();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e,
					int id) {
			}
		});
	}

	private void initViews() {
		handler=new Handler(this);
		tvb2 = (TextView) findViewById(R.id.tv_b2);
		slv3 = (StaticListView) findViewById(R.id.slv_3);

		aq.find(R.id.rel_address).clicked(new OnClickListener(){
			@Override
			public void onClick(View v){
				goToForResult(ChooseAddressActivity.class, 1);
			}
		});
		aq.find(R.id.toPay).clicked(new OnClickListener(){
			@Override
			public void onClick(View v){
				submit();
			}
		});
		aq.find(R.id.rel_2).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 2 here and 1 for the address picker, though onActivityResult tells
				// the replies apart by result code instead.
				goToForResult(TicketChooseActivity.class, new Intent().putExtra("money", getSumPrice()).putExtra("parttype", getGoodInfo()).putExtra("shopGood", getShopGood()).putExtra("coupontype", "1").putExtra("usetype", ""), 2);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg){
		switch (msg.what){
			case 1:{
				if (tickets.size() == 0) {
					aq.find(R.id.tv_use).visible();
					aq.find(R.id.tv_use).text("暂无可用");
				}else {
					aq.find(R.id.tv_use).visible();
					aq.find(R.id.tv_use).text("发现可用");
				}
				break;
			}default:{
				break;
			}
		}return false;
	}


	private String getSumPrice() {
		// Also stores the raw float in the sumPrice field. Example: prices 12.50 x2 and 3.00 x1
		// sum to 28.0, returned as 28.00.
		sumPrice=0;
		for(Good g: list){
			sumPrice+=Float.parseFloat(g.getPrice())*g.getNum();
		}
		return priceFormat.format(sumPrice);
	}

	//获取参数1parttype=品类1！总价@品类2！总价@
	private String getGoodInfo() {
		// list2 is a new list holding the same Good objects, so setSumPrice writes onto the goods
		// in list as well.
		ArrayList<Good> list2= new ArrayList<Good>();
		list2.addAll(list);
		for (Good g: list2) {
			g.setSumPrice(Float.parseFloat(g.getPrice())*g.getNum());
		}
		
		// Keyed by part type in first-seen order; the first good of each type carries the running
		// total for its whole type.
		Map<String, Good> firstByType = new LinkedHashMap<String, Good>();
		for(Good g: list2)
			if(firstByType.get(g.getParttype())==null)
				firstByType.put(g.getParttype(), g);
			else{
				float groupTotal = firstByType.get(g.getParttype()).getSumPrice();
				firstByType.get(g.getParttype()).setSumPrice(groupTotal + g.getSumPrice());
			}
		StringBuilder parttype=new StringBuilder();
		for(Good g: firstByType.values()){
			// Only the first four characters of each part type are sent. Example: types ABCD1 at
			// 10 and 5 and EFGH at 3 give ABCD!15.00@EFGH!3.00@ before trimming.
			parttype.append(g.getParttype().substring(0, 4)).append("!").append(priceFormat.format(g.getSumPrice())).append("@");
		}
		// Drops the trailing @, giving ABCD!15.00@EFGH!3.00 for the example above.
		return parttype.substring(0, parttype.length()-1);
	}
	//获取参数 商家！该商家商品总价@...
	private String getShopGood() {
		// Same grouping as getGoodInfo but keyed by shop, using the shopP field and the full shop
		// value. Example: shop A with 10.00 and 4.00 and shop B with 6.00 gives A!14.00@B!6.00.
		ArrayList<Good> list2 =new ArrayList<Good>();
		list2.addAll(list);
		for (Good g: list2) {
			g.setShopP(Float.parseFloat(g.getPrice())*g.getNum());
		}

		Map<String, Good> firstByShop = new LinkedHashMap<String, Good>();
		for(Good g: list2)
			if(firstByShop.get(g.getShop())==null)
				firstByShop.put(g.getShop(), g);
			else{
				float groupTotal = firstByShop.get(g.getShop()).getShopP();
				firstByShop.get(g.getShop()).setShopP(groupTotal + g.getShopP());
			}
		StringBuilder shopGood=new StringBuilder();
		for(Good g: firstByShop.values()){
			shopGood.append(g.getShop()).append("!").append(priceFormat.format(g.getShopP())).append("@");
		}

		return shopGood.substring(0, shopGood.length()-1);
	}

	public static OrderActivity getInstance() {
		return instance;
	}

	/*
	 * get total price
	 */
	private void updateMoney(){
		money=0;
		totalPrice=0;
		for(Good g: list){
			totalPrice+=Float.parseFloat(g.getPrice())*g.getNum();
		}
		if(ticket==null){
			money=totalPrice;
		}else{
			// Type 0 subtracts the ticket value; any other type uses the value as a multiplier.
			// Example: total 100 with a 0.85 ticket becomes 85.00, and total 20 with a 30
			// reduction goes below zero and is raised to 0.01.
			if(ticket.getExchangeType().equals("0")){//满减券
				money=totalPrice-Float.parseFloat(ticket.getValue());
			}else{//折扣券
				// Going through the float's decimal string lets BigDecimal round the printed
				// digits half up to two places.
				String exValue = new BigDecimal(String.valueOf(totalPrice*Float.parseFloat(ticket.getValue()))).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
				money = Float.parseFloat(exValue);
			}
			// The 0.01 floor applies only when a ticket is in use.
			if(money<=0){
				money=0.01f;
			}
		}
		tvb2.setText("¥"+priceFormat.format(money));
	}

	private void showGoodList(){
		updateMoney();
		for (int i=0;i<list.size();i++){
			// A zero shop price is taken as unset, so it starts as this good's own price times its
			// count.
			if(list.get(i).getShopPrice()==0){
				list.get(i).setShopPrice(Float.parseFloat(list.get(i).getPrice())*list.get(i).getNum());
			}
		}
		// For each neighbouring pair in the same shop, the later good gets the earlier one's shop
		// price plus its own line total, so the last good of a consecutive same-shop run holds the
		// run's subtotal. Example: shop A goods at 10 x1 and 5 x2 leave the second at 20. Goods of
		// one shop split apart by another shop are not combined.
		for (int j=0;j<list.size()-1;j++){
			if(list.get(j).getShop().equals(list.get(j+1).getShop())){
				for (int z = 0;z<j+1;z++){
					if(list.get(z).getShop().equals(list.get(z+1).getShop())){
						BigDecimal b1 = new BigDecimal(Float.toString(list.get(z).getShopPrice()));
						BigDecimal b2 = new BigDecimal(Float.toString(Float.parseFloat(list.get(z+1).getPrice())*list.get(z+1).getNum()));
						float sum = b1.add(b2).floatValue();
						list.get(z+1).setShopPrice(sum);
					}
				}
			}
		}
		slv3.setAdapter(new OrderGoodAdapter(this, list));
		// The count label sums quantities, not entries, so two goods with counts 2 and 3 show 5.
		int sum = 0;
		for (Good good : list) {
			sum += good.getNum();
		}
		aq.find(R.id.tv_b1).text("共" + sum + "件");
	}

	/*
	 *goodsparam=规格id！个数！备注@...
	 */
	private String getGoodsParams(){
		String goodsparam="";
		if (list == null || list.size()==0){
			showToast("无商品");
		}else {
			StringBuilder param=new StringBuilder();

			// Walking back from the end, a good takes the next good's remark when both share a
			// shop and that remark is not null. An earlier good in a consecutive same-shop run
			// thus ends up with the nearest non-null remark after it: remarks a, b, null become b,
			// b, null.
			for (int i= list.size()-1; i>0;i--){
				if (list.get(i-1).getShop().equals(list.get(i).getShop())){
					if (list.get(i).getBz() != null){
						list.get(i-1).setBz(list.get(i).getBz());
					}
				}
			}
			for(Good g: list){
				// Each entry is specs id, count and remark joined by !, and entries are joined by
				// @ with the last @ cut off below.
				param.append(g.getSpecsId()).append("!").append(g.getNum()).append("!").append(g.getBz()).append("@");
			}
			goodsparam=param.substring(0, param.length()-1);
		}
		return goodsparam;
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("确认订单");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		list=(ArrayList<Good>) intent.getSerializableExtra("list");
	}

	private void restoreSavedVariables(Intent intent) {
		// An address passed in by the caller is shown directly; without one the page asks the
		// server for the saved addresses.
		address = (MyAddress) intent.getSerializableExtra("address");
		if (address != null) {
			aq.find(R.id.tv_toadd).gone();
			aq.find(R.id.tv_name).text(address.getContact());
			aq.find(R.id.tv_tel).visible().text(address.getTelno());
			aq.find(R.id.tv_address).text(address.getProvince() + address.getCity() + address.getDistrictq() + address.getAddress());
		} else {
			aq.find(R.id.tv_toadd).visible();
			requestAddress(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address picker replies with RESULT_OK; a null address in its reply brings back the
		// add-address prompt.
		if (resultCode == RESULT_OK) {
			address = (MyAddress) data.getSerializableExtra("address");
			if (address != null) {
				aq.find(R.id.tv_toadd).gone();
				aq.find(R.id.tv_name).text(address.getContact());
				aq.find(R.id.tv_tel).visible().text(address.getTelno());
				aq.find(R.id.tv_address).text(address.getProvince() + address.getCity() + address.getDistrictq() + address.getAddress());
			} else {
				aq.find(R.id.tv_toadd).visible();
			}
		} else if (data != null && resultCode == 2) {
            // The ticket chooser replies with result code 2; requestCode is not checked, so this
            // branch depends only on the result code.
            ticket = (Ticket) data.getSerializableExtra("ticket");
            if (ticket.getExchangeType().equals("0")) {
                aq.find(R.id.tv_use).text(" -¥" + ticket.getValue() + " ");
            } else{
                // A multiplier is shown in tenths, so 0.85 appears as 8.5折.
                aq.find(R.id.tv_use).text(discountFormat.format(Float.parseFloat(ticket.getValue()) * 10) + "折");
            }
			// Recomputes money so both the total line and the later pay popup reflect the new
			// ticket.
			updateMoney();
		}
	}

	private void ticketList(boolean showDialog, String sumPrice, String parttype, String shopgood) {
		Global.ticketList(this, showDialog, "1", "", sumPrice, parttype, shopgood, "", "",1, new MStringCallback(){
			@Override
			public
			void onError(Call call, Response response, Exception e, int id) {
			}
			@Override
			public
			JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
			@Override
			public
			void onResponse(JSONObject response, int id) {
				try{
					String data=response.getString("data");
					tickets = JsonUtils.getTicket(data);
					// The view update is left to handleMessage by posting message 1 to handler.
					handler.sendEmptyMessage(1);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}

	//立即支付
	private void submit() {
		// islock blocks a second submission while an order request is pending. Only a failed order
		// or pay-way request releases it; a bad reply keeps it set and closes the page.
		if(!islock){
			// Nothing is sent until an address is set, and islock stays false in that case.
			if (address == null){
				showToast("请选择地址");
			}else{
				islock=true;
				if(ticket !=null) {
					// A chosen ticket's id is copied into ticketId only at this point; with no
					// ticket, ticketId keeps its current value.
					ticketId = ticket.getTicketId();
				}
				String type = "confirmTheOrder";
				if (!killId.equals(""))type = "confirmkillOrder";
				Global.makesureord(this, true, address.getAid(), ticketId, getGoodsParams(), type, killId, new MStringCallback() {

					@Override
					public
					JSONObject parseNetworkResponse(Response response, int id) {
						return null;
					}

					@Override
					public
					void onResponse(JSONObject response, int id) {
						try {
							// The returned order number feeds getPayWay with order type 1; a reply
							// without totalOrder closes the page.
							totalOrder = response.getString("totalOrder");
							getPayWay("1",totalOrder);
						} catch (JSONException e) {
							e.printStackTrace();
							finish();
						}
					}

					@Override
					public
					void onError(Call call, Response response, Exception e, int id) {
						islock=false;
					}

				});
			}
		}
	}

	//获取支付方式
	private void getPayWay(String orderType,String totalOrder) {
		Global.getPayWay(this, orderType, totalOrder, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					String data=response.getString("data");
					paylist=JsonUtils.getPayway(data);
					// The first pay way is preselected, so the pay button works without a tap on
					// the list.
					payType=paylist.get(0).getPayType();
					// Shows the ticket-adjusted money from the last updateMoney.
					showPop(totalOrder,priceFormat.format(money));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				islock=false;
			}
		});
	}

	private ArrayList<PayWay> copyPayList(){
		// The adapter gets its own list holding the same PayWay objects in the same order, so a
		// row index also indexes paylist.
		ArrayList<PayWay> tempList=new ArrayList<PayWay>();
		for(PayWay pw: paylist){
			tempList.add(pw);
		}
		return tempList;
	}

	/*
	 * 支付弹窗
	 */
	private void showPop(final String totalOrder, String money){
		View view= View.inflate(this, R.layout.dialog_topay, null);
		ImageView ivCancel=(ImageView) view.findViewById(R.id.iv_cancel);
		TextView tvMoney=(TextView) view.findViewById(R.id.tv_money);
		final TextView tvPay=(TextView) view.findViewById(R.id.tv_pay);
		ivCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupLayout.dismiss();
			}
		});
		tvMoney.setText("¥"+money);
		StaticListView staticListView = (StaticListView) view.findViewById(R.id.lv);
		payWayAdapter = new PayWayAdapter(this, copyPayList());
		staticListView.setAdapter(payWayAdapter);
		staticListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				payWayAdapter.setSelectItem(i);
				payWayAdapter.notifyDataSetChanged();
				// Pay way 7 relabels the button for paying by a friend.
				payType=paylist.get(i).getPayType();
				if(payType.equals("7")){
					tvPay.setText("好友代付");
				}else{
					tvPay.setText("确认支付");
				}

			}
		});
		tvPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared before paying so that the popup's later dismissal keeps this page open
				// and payOrder's reply decides where to go.
				ifskip = false;
				if(payType.equals("7")){
					// Friend payment shares a page link carrying the user id and order number;
					// whatever the share outcome, the popup is dismissed, and because ifskip is
					// false the page stays open.
					ShareSdkUtils.share(OrderActivity.this, getString(R.string.pay_title),
							getString(R.string.pay_text1)+ Global.getUserInstance().getMemname()+getString(R.string.pay_text2),
							"https://static.example/oss/logo.png",
							"https://pay.example/z_html_page/someone_pay/WeChat.html?userId="+Global.getUserInstance().getUserId() + "&totalOrder=" + totalOrder, new PlatformActionListener() {
								@Override
								public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
									popupLayout.dismiss();
								}

								@Override
								public void onError(Platform platform, int i, Throwable throwable) {
									popupLayout.dismiss();
								}

								@Override
								public void onCancel(Platform platform, int i) {
									popupLayout.dismiss();
								}
							});
				}else{
					payOrder(totalOrder, payType,"");
				}
			}
		});
		popupLayout = PopupLayout.init(this, view);
		popupLayout.setUseRadius(true);
		popupLayout.setCanceledOnTouchOutside(false);
		popupLayout.show(PopupLayout.POSITION_BOTTOM);
		/**
		 * dialog消失监听-当dismiss dialog时，跳订单列表
		 */
		popupLayout.setDismissListener(new PopupLayout.DismissListener() {
			@Override
			public void onDismiss() {
				// Navigation happens only when ifskip is true, such as a tap on the cancel icon;
				// resetting ifskip afterwards makes the next dismissal behave the same way.
				if (ifskip){
					goTo(OrderListActivity.class);
					setResult(2);
					finish();
				}
				ifskip = true;
			}
		});
	}
	//支付
	private void payOrder(String totalOrder, final String type, String payStr) {
		Global.payTotalOrder(this, totalOrder, type, payStr, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(final JSONObject response, int id) {
				try {
					// WeChat codes hand the parsed data to PayUtils; the popup then closes in
					// finally with ifskip false, so this page stays open.
					if("2".equals(type) || "4".equals(type)){ //微信支付
						String data=response.getString("data");
						WXPayModel model = JsonUtils.parse2Obj(data, WXPayModel.class);
						new PayUtils(OrderActivity.this).pay(model, "2");
					} else if ("3".equals(type) || "5".equals(type)){ //支付宝支付
						// PayTask.payV2 blocks, so it runs on a new thread and posts its result
						// map to mHandler, which runs on the main thread.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								try {
									String orderStr = response.getJSONObject("data").getString("orderStr");
									PayTask alipay = new PayTask(OrderActivity.this);
									Map<String, String> result = alipay.payV2(orderStr, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else{
						// Other pay ways only show the server's message here.
						String msg = response.getString("msg");
						showToast(msg);
						// A paid order leaves for the order list; the dismiss below then skips it.
						if (!ifskip){
							goTo(OrderListActivity.class);
							setResult(2);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					// Runs for every branch, including the Alipay one while its thread is still
					// paying, so the popup closes right after the server reply.
					popupLayout.dismiss();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				// Leaves for the order list only when ifskip is true.
				if (ifskip){
					goTo(OrderListActivity.class);
					setResult(2);
					finish();
				}
			}
		});
	}
	/**
	 * Marks Alipay results posted from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 6;
	/**
	 * Created during construction on the main thread, so the no-argument Handler posts to the main
	 * looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					// Any status other than 9000 is reported as a failure, and both outcomes then
					// go to the order list with result code 2.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						showToast("支付成功");
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						showToast("支付失败");
					}
					goTo(OrderListActivity.class);
					setResult(2);
					finish();
					break;
				default:
					break;
			}
		}
	};
}
