/*
 * Shows the current user's shop profile: the title bar, the user's avatar, then the fields of a
 * shop fetched from Global.shopDetail. The request takes no shop id, only the context, a flag and
 * the callback. On success the data string is parsed into a Shop, and message 0 is posted so
 * handleMessage can fill the name, address, city, phone, real name, bank and id card views on the
 * main thread.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.ui.CircleUserImageView;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity2 implements Handler.Callback {
	private Handler handler;
	private Shop shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		initTitlebar();
		initViews();
	}

	/**
	 * Stores the parsed shop before posting message 0, so the handler reads the fresh object; a
	 * JSON failure is only logged and posts nothing.
	 */
	private void requestShopInfo() {
		Global.shopDetail(this, true, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int i) {

			}

			@Override
			public void onResponse(JSONObject response, int i) {
				try {
					String data = response.getString("data");
					shop = JsonUtils.parse2Obj(data, Shop.class);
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

	private void initTitlebar() {
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back_white);
		itv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aq.find(R.id.titlebar_title).text("详细资料");
		aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));

		StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
	}

	private void initViews() {
		// The handler is created before requestShopInfo, because the callback posts to it.
		handler = new Handler(this);
		CircleUserImageView user_iv = (CircleUserImageView) findViewById(R.id.iv_icon);
		// The avatar comes from the logged-in user object, not from the shop response.
		user_iv.setImageUrl3(Global.getUserInstance().getIconimg());
		requestShopInfo();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 0 is handled; every view is set from the single shop fetched last.
		switch (msg.what) {
			case 0:
				aq.find(R.id.shopname).text(shop.getShopname());
				aq.find(R.id.tv_add).text(shop.getShopaddress());
				aq.find(R.id.tv1).text(shop.getCity());
				aq.find(R.id.tv2).text(shop.getPhone());
				aq.find(R.id.tv3).text(shop.getRealname());
				aq.find(R.id.tv4).text(shop.getBankName());
				aq.find(R.id.tv5).text(shop.getBankno());
				aq.find(R.id.tv6).text(shop.getIdCard());
				break;
		}
		return false;
	}
}
