/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's link to the WeChat client. */
public interface IWXAPI {

    /** Registers the app id with WeChat. */
    boolean registerApp(String appId);

    /** The API level the installed WeChat client supports; 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands req to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Delivers what an intent from WeChat carries to handler; false when the intent is not from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
