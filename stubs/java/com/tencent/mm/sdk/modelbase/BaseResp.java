/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.modelbase;

/** A response from WeChat: errCode 0 success, -1 failure, -2 cancelled by the user. */
public abstract class BaseResp {

    public int errCode;

    /** The kind of request answered (5: payment). */
    public abstract int getType();
}
