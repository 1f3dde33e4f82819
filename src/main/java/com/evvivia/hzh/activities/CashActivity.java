/*
 * Runs a cash withdrawal screen that takes an amount, checks it against the balance and minimum
 * passed in by the caller, and submits it after a payment password is entered. onCreate reads the
 * extras and then initTitlebar builds the views and listeners. Each edit of the amount sets
 * canClick, and a tap on the button checks the amount again before ifSetPwd asks the server
 * whether a payment password exists. If one exists, showPop opens a bottom password sheet, and its
 * submit button calls shopUsersCash. The fields money, canClick and popupLayout carry state
 * between these callbacks.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
public class CashActivity extends BaseActivity2 {
	/**
	 * Available balance as text. It is parsed with Double.parseDouble on every check, so it must
	 * hold a number.
	 */
	private String balance;
	/**
	 * Fee rate as a fraction. It is shown as a percentage, not used in any amount check.
	 */
	private String cost;
	/**
	 * Minimum amount as text. It is parsed for comparisons and shown as given.
	 */
	private String minCash;
	private TextView tv_tx;
	/**
	 * Written only by the amount watcher. The withdraw button does nothing while it is false.
	 */
	private boolean canClick=false;
	private EditText et_money;
	/**
	 * Last trimmed amount text, written by the watcher and the click handler and sent by
	 * shopUsersCash.
	 */
	private String money;
	/**
	 * Set by showPop and dismissed by the cancel icon and by the withdrawal response.
	 */
	private PopupLayout popupLayout;
	private RelativeLayout rel_title;
	/**
	 * Passed on to the record list and to the withdrawal request. "2" also switches the title bar
	 * to the shop colours.
	 */
	private String flag;

	/**
	 * Asks the server whether a payment password is set. A status of "0" sends the user to
	 * SafetyActivity, and any other status opens the password sheet. A JSON error or a network
	 * error shows nothing.
	 */
	private void ifSetPwd() {
		Global.ifSetPwd(this, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {

			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					if(response.getJSONObject("data").getString("status").equals("0")){
						showToast("请先设置支付密码");
						goTo(SafetyActivity.class);
					}else{
						showPop();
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

	private void initTitlebar() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("提现");
		ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
		itv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView rightView = (TextView) findViewById(R.id.itv_2);
		rightView.setText("提现记录");
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("flag",flag);
				goTo(CashListActivity.class,i);
			}
		});
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		StatusBarUtil.topMarginStatusBarHeight(this,titlebar);
		rel_title=(RelativeLayout) findViewById(R.id.rel_title);
		// flag must be non-null here, since equals is called on it.
		if(flag.equals("2")){
			rel_title.setBackgroundColor(getResources().getColor(R.color.bg_shop));
			rightView.setTextColor(getResources().getColor(R.color.white));
			tv_title.setTextColor(getResources().getColor(R.color.white));
			itv.setImageResource(R.mipmap.back_white);
		}else{
			rel_title.setBackgroundColor(getResources().getColor(R.color.white));
			itv.setImageResource(R.mipmap.back);
			StatusBarUtil.setBlackFont( this);
		}
		et_money = (EditText) findViewById(R.id.et_money);
		aq.find(R.id.balance).text(balance);
		tv_tx = (TextView) findViewById(R.id.tv_tx);
		// DecimalFormat's percent pattern multiplies by 100, so a cost of "0.006" is shown as
		// "0.6%".
		DecimalFormat df=new DecimalFormat("0.0%");
		aq.find(R.id.cost).text("最低起提金额："+minCash+"，提现手续费："+df.format(Double.parseDouble(cost)));
		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// Runs after every edit and sets canClick. Above the balance, the warning shows and
			// the button is greyed. Below the minimum, the warning clears and the button is greyed.
			// Otherwise the warning clears and the button is enabled. A lone "." counts as empty.
			@Override
			public void afterTextChanged(Editable s) {
				money = et_money.getText().toString().trim();
				if (!money.equals("") && !money.equals(".")) {
					// Example with balance "100" and minCash "10": "150" shows the warning, "5"
					// greys the button silently, and "50" enables it.
					if (Double.parseDouble(money) > Double.parseDouble(balance)) {
						aq.find(R.id.warn).text("已超出可提现余额");
						tv_tx.setBackground(getResources().getDrawable(R.drawable.btn_tx_p));
						canClick=false;
					} else {
						if(Double.parseDouble(money)<Double.parseDouble(minCash)){
							aq.find(R.id.warn).text("");
							tv_tx.setBackground(getResources().getDrawable(R.drawable.btn_tx_p));
							canClick=false;
						}else{
							aq.find(R.id.warn).text("");
							tv_tx.setBackground(getResources().getDrawable(R.drawable.btn_tx_n));
							canClick=true;
						}
					}
				}else{
					aq.find(R.id.warn).text("");
					tv_tx.setBackground(getResources().getDrawable(R.drawable.btn_tx_p));
					canClick=false;
				}
			}
		});
		tv_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				money = et_money.getText().toString().trim();
				// The range is checked again against the current text before the server is asked
				// about the payment password.
				if(canClick) {
					if (Double.parseDouble(money) > Double.parseDouble(balance)) {
						showToast("已超出可提现余额");
					} else {
						if(Double.parseDouble(money)<Double.parseDouble(minCash)){
							showToast("最低起提金额："+minCash);
						}else{
							ifSetPwd();
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the amount, hashed password and flag. Any parsed response dismisses the sheet and
	 * shows the server's msg. Result code 2 is then returned and the screen closes. A JSON error
	 * leaves the screen open with the sheet already dismissed.
	 */
	private void shopUsersCash(String pwd) {
		Global.shopUsersCash(this, money, pwd, flag, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {

			}

			@Override
			public void onResponse(JSONObject response, int id) {
				popupLayout.dismiss();
				try {
					String msg = response.getString("msg");
					showToast(msg);
					setResult(2);
					finish();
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
	 * Builds a new sheet on each call and replaces popupLayout.
	 */
	private void showPop(){
		View view = View.inflate(this,R.layout.dialog_psd,null);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		final EditText et_psd = (EditText) view.findViewById(R.id.et_psd);
		TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLayout.dismiss();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_psd.getText().toString().equals("")){
					showToast(R.string.cash_psd);
				}else{
					// The trimmed password is hashed twice with MD5, and that double digest is
					// what is sent.
					String sPwd = MD5Util.MD5(MD5Util.MD5(et_psd.getText().toString().trim()));
					shopUsersCash(sPwd);
				}
			}
		});
		// The listeners above read popupLayout when clicked, so they dismiss the sheet created
		// here.
		popupLayout =  PopupLayout.init(this, view);
		popupLayout.setUseRadius(true);
		popupLayout.show(PopupLayout.POSITION_BOTTOM);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		// The extras must be read before initTitlebar, which parses cost and compares flag.
		balance = getIntent().getStringExtra("balance");
		cost = getIntent().getStringExtra("cost");
		minCash=getIntent().getStringExtra("minCash");
		flag = getIntent().getStringExtra("flag");
		initTitlebar();
	}
}
