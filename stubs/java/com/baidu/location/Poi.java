/*
 * Stand-in for the Baidu location SDK (BaiduLBS), written for this project from its callers; it
 * contacts no outside host: the fix comes from Android's LocationManager.
 */
package com.baidu.location;

/** A point of interest near a fix. */
public class Poi {

    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
