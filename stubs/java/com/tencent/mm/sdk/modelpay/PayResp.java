/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The outcome of a WeChat payment. */
public class PayResp extends BaseResp {

    /** The PayReq's extData. */
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
