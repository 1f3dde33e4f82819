package com.evvivia.hzh.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads this app's version from the package manager.
 */
public class SystemUtils {

    /** The app's version name, e.g. "1.2.0". */
    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /** The app's version code as text, e.g. "12", compared as a number with the server's. */
    public static String getVersionCode(Context context) {
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
