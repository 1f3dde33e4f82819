/*
 * Broadcast receiver that, on every broadcast it receives, creates a WeChat API object and
 * registers the app ID with it.
 */
package com.evvivia.lifeonline.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The API is created without an app ID, and the ID is supplied by the registerApp call
        // that follows.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

}
