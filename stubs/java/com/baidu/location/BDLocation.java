/*
 * Stand-in for the Baidu location SDK (BaiduLBS), written for this project from its callers; it
 * contacts no outside host: the fix comes from Android's LocationManager.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * A location result. getLocType says where it came from: TypeGpsLocation or TypeNetWorkLocation
 * for a fix, TypeCriteriaException when no fix could be had (latitude and longitude then keep the
 * SDK's "no value" 4.9E-324).
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The points of interest around the fix (empty when none are known or none were asked for). */
    public List<Poi> getPoiList() {
        return poiList;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }
}
