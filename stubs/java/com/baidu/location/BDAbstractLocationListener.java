/*
 * Stand-in for the Baidu location SDK (BaiduLBS), written for this project from its callers; it
 * contacts no outside host: the fix comes from Android's LocationManager.
 */
package com.baidu.location;

/** Receives the fixes a LocationClient reports. */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
