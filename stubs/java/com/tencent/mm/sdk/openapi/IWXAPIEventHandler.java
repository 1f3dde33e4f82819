/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives the requests and responses WeChat delivers through IWXAPI.handleIntent. */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
