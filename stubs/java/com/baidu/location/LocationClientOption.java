/*
 * Stand-in for the Baidu location SDK (BaiduLBS), written for this project from its callers; it
 * contacts no outside host: the fix comes from Android's LocationManager.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient. The stand-in acts on setOpenGps (use the GPS provider),
 * setIsNeedLocationPoiList (look up nearby places) and setScanSpan (0: one fix; 1000 ms or more:
 * a fix every span); the rest are kept as set, having no counterpart in Android's providers.
 */
public class LocationClientOption {

    /** Positioning mode. */
    public enum LocationMode {
        /** GPS and network together. */
        Hight_Accuracy
    }

    boolean openGps;
    boolean needPoiList;
    int scanSpan;
    private boolean needAddress;
    private boolean needNewVersionRgc;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType;
    private boolean needLocationDescribe;
    private boolean locationNotify;
    private boolean ignoreKillProcess;
    private int wifiCacheTimeOut;
    private boolean enableSimulateGps;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        this.needNewVersionRgc = needNewVersionRgc;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Coordinate system of the results ("bd09ll", "gcj02", "bd09"); the stand-in reports the provider's. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms; 0 asks for a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
