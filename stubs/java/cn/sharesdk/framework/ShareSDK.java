/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.framework;

import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;

/** Entry point: hands out the platforms by name (only WeChat is present in this app). */
public class ShareSDK {

    private static final String TAG = "ShareSDK";
    private static Wechat wechat;

    /** The platform of that name (one instance per name), or null when the app has none. */
    public static synchronized Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            if (wechat == null) {
                wechat = new Wechat();
            }
            return wechat;
        }
        return null;
    }

    /**
     * Records a demo statistics event for the platform. The SDK uploads these to its server; the
     * stand-in only writes them to the log.
     */
    public static void logDemoEvent(int event, Platform platform) {
        Log.d(TAG, "demo event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
