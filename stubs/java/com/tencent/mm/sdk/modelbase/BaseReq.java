/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
