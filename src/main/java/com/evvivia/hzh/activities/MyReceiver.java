/*
 * Receives the push SDK's broadcasts, logs each with its extras, and acts on two actions. A
 * received notification asks the running MainActivity, if there is one, to refresh its unread
 * state, and an opened notification starts MessageActivity. Registration, custom message, rich
 * push and connection broadcasts are only logged. Any exception inside onReceive is caught and
 * dropped, so a malformed broadcast ends without effect.
 */
package com.evvivia.hzh.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// Extras are dumped before dispatch; a null bundle throws inside printBundle and the
			// outer catch ends the broadcast.
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
						
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
	
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				// getInstance may return null when that screen is not alive, and then the unread
				// refresh is skipped.
				MainActivity main = MainActivity.getInstance();
				if( main != null ) {
					main.requestUnread();
				}
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
	
				String extras = (String)bundle.get( "cn.jpush.android.EXTRA" );
				try {
					Intent openIntent = new Intent();
					// NEW_TASK is needed because the receiver's Context is not an Activity;
					// CLEAR_TOP drops any activities above an existing MessageActivity.
					openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					JSONObject extraJson = new JSONObject(extras);
					// getString throws when EXTRA is not JSON or lacks "entrytype", so
					// MessageActivity starts only for an EXTRA object with that key.
					extraJson.getString("entrytype");
					openIntent.setClass(context, MessageActivity.class);
					context.startActivity(openIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
				
			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				// Logged at warning level, so connection changes stand out from the other debug
				// lines.
				Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
				
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra, reading the notification id as an int and the connection flag
		// as a boolean; an empty EXTRA is skipped.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next();
						// Each line still names the outer EXTRA key; a JSON {"a":"1"} gives
						// "key:cn.jpush.android.EXTRA, value: [a - 1]".
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");   
					}
				} catch (JSONException e) {
					// Malformed JSON only logs, and the remaining extras are still printed.
					Log.e(TAG, "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}
	
	// 自定义消息不做处理
	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
