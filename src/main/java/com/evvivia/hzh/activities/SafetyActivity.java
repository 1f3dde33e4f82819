/*
 * Shows the account security screen and adapts the pay-password row to whether a pay password
 * exists. On creation ifSetPwd asks the server; the response stores status and posts message 0,
 * and handleMessage then shows or hides row r3 and picks where row r2 leads. Rows r3 and r4 open
 * the forgot-pay-password and change-password screens. Results from those screens are dispatched
 * by result code in onActivityResult: close, mark as real-name verified, or query the server
 * again.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyActivity extends BaseActivity implements Handler.Callback {
	private Handler handler;
	/**
	 * Null until the first successful response; handleMessage runs only after it is set.
	 */
	private String status;

	private void ifSetPwd() {
		// Errors and a missing "data" or "status" leave the screen unchanged.
		Global.ifSetPwd(this, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {

			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					JSONObject data = response.getJSONObject("data");
					status = data.getString("status");
					// Posted after status is written, so handleMessage reads the new value.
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

	/**
	 * Runs again on result 10, which re-registers the same two click handlers.
	 */
	private void init() {
		aq.find(R.id.r3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "2"));
			}
		});
		aq.find(R.id.r4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 200; a result code of 200 from this screen closes this activity
				// too.
				goToForResult(ChangePasswordActivity.class, 200);
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("账户安全");
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back);
		itv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// "1" means a password is set: r3 is shown and r2 opens the change screen. Any other value
		// hides r3, and r2 opens the forgot screen with flag "1"; its result code 100 makes
		// onActivityResult query the status again.
		if (status.equals("1")) {
			aq.find(R.id.r3).visible();
			aq.find(R.id.tv_2).text(R.string.paypwd_11);
			aq.find(R.id.r2).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTo(ChangePayPasswordActivity.class);
				}
			});
		} else {
			aq.find(R.id.r3).gone();
			aq.find(R.id.r2).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToForResult(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "1"), 100);
				}
			});
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These branches test the result code, not the request code. 200 closes this screen and
		// passes 200 on to settings, 10 marks the account as real-name verified, and 100 queries
		// the pay-password status again.
		if (resultCode == 200) {
			setResult(200);
			finish();
		}
		if (resultCode == 10) {
			aq.find(R.id.tv_1).text("已实名");
			init();
		}
		if (resultCode == 100)
			ifSetPwd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		// Created before ifSetPwd so the response callback always has a handler to post to.
		handler = new Handler(this);
		ifSetPwd();
		initTitlebar();
		init();
	}
}
