/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A WeChat payment request, filled from the server's prepay answer. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    /** Echoed back unchanged in PayResp.extData. */
    public String extData;
}
