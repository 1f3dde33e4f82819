/*
 * Runs the settings screen: entries for security, addresses, cache clearing, about, update
 * checking and logout. Cache size and update state reach the views only through the handler.
 * displayCaches and clearCaches post message 11 or 12 carrying the size text under "cachessize";
 * checkUpdate posts 1 or 0 to show or hide a badge view. onCreate creates the handler first, then
 * initTitlebar starts a silent update check, versionCode is read, init wires the clicks and
 * displayCaches posts the current size.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ConfirmDialog;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.MDialogListener;
import com.evvivia.hzh.utils.CacheDataManager;
import com.evvivia.hzh.utils.SystemUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.xuexiang.xupdate.XUpdate;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements Handler.Callback {

	private ConfirmDialog confirmDialog;
	/**
	 * The installed version code as a string, parsed as an int when compared with the server's
	 * value.
	 */
	private String versionCode;

	private Handler handler;

	private void clearCaches() {
		CacheDataManager.clearAllCache(this);
		// Message 12 makes the handler toast the clearing notice and then fall through to set the
		// size label.
		Message msg = handler.obtainMessage(12);
		Bundle bundle = new Bundle();
		// The label is set to a fixed zero text rather than measuring the cache again.
		bundle.putString("cachessize", "0.00KB");
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void displayCaches() {
		String caches = CacheDataManager.getTotalCacheSize(this);
		Message msg = handler.obtainMessage(11);
		Bundle bundle = new Bundle();
		bundle.putString("cachessize", caches);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void init() {
		aq.find(R.id.r1).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened for result with request code 200; onActivityResult closes this screen and
				// the main screen when the result code is 200.
				goToForResult(SafetyActivity.class, 200);
			}
		});

		aq.find(R.id.r3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(MyAddressActivity.class);
			}
		});

		aq.find(R.id.r4).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCaches();

			}
		});

		aq.find(R.id.r5).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(AboutUsActivity.class);

			}
		});

		aq.find(R.id.versionname).text(getString(R.string.setting_8) + SystemUtils.getAppVersion(this));

		aq.find(R.id.r2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user-started check shows loading and ends in either the update dialog or an
				// up-to-date toast.
				checkUpdate(true);
			}
		});

		aq.find(R.id.ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any dialog already showing is dismissed before the field is replaced, so only
				// one is on screen.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				confirmDialog = new ConfirmDialog(SettingActivity.this, getString(R.string.f3_str11),
						new MDialogListener() {

							@Override
							public void onYes() {
								// Logout opens the login screen with the islogout flag and
								// finishes both the main activity and this one, so Back cannot
								// return to the logged-in screens.
								Global.logout(true);
								goTo(LoginActivity.class, new Intent().putExtra("islogout", true));
								MainActivity.getInstance().finish();
								finish();

							}

							@Override
							public void onNO() {

							}
						});
				confirmDialog.show();
			}
		});

	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("设置");
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back);
		itv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// A silent check: only the badge changes, and no dialog or toast appears.
		checkUpdate(false);

	}

	/**
	 * The show flag controls both the loading indicator and whether the result is surfaced to the
	 * user.
	 */
	private void checkUpdate(final boolean show) {
		Global.androidVersion(this, show, new MStringCallback() {

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					JSONObject data = response.getJSONObject("data");
					String latestCode = data.getString("UpdateStatus");
					// Example: versionCode "12" against UpdateStatus "13" gives 12 < 13, so the
					// badge shows, and with show set, XUpdate fetches its own details from the
					// androidVersion endpoint.
					if (Integer.parseInt(versionCode) < Integer.parseInt(latestCode)) {
						handler.sendEmptyMessage(1);
						if (show) {
							XUpdate.newBuild(SettingActivity.this)
									.updateUrl(Global.URL + "apiShop/androidVersion")
									.themeColor(getResources().getColor(R.color.app_color))
									.topResId(R.mipmap.bg_update_top).update();
						}
					} else {
						handler.sendEmptyMessage(0);
						if (show)
							showToast(R.string.setting_7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Invisible keeps the badge's layout space, so the row does not shift.
			aq.find(R.id.imageView6).invisible();
			break;
		case 1:
			aq.find(R.id.imageView6).visible();
			break;

		case 12:
			showToast(R.string.setting_9);
			// falls through to refresh the cache size label
		case 11:
			aq.find(R.id.cache)
					.text(msg.getData().getString(
							"cachessize"));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			MainActivity.getInstance().finish();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Created first, because both the update check in initTitlebar and displayCaches post to
		// it.
		handler = new Handler(this);
		initTitlebar();
		versionCode = SystemUtils.getVersionCode(this);
		init();
		displayCaches();

	}
}
