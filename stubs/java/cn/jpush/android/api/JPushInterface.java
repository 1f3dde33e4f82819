/*
 * Stand-in for the JPush (JiGuang push) SDK, written for this project from its callers; it
 * contacts no outside host (there is no push server).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push client settings. The alias this device is pushed to and whether push is stopped are kept
 * locally in the SharedPreferences file "cn.jpush.android.standin" (keys "alias", "alias_sequence",
 * "push_stopped"); no server is told.
 */
public class JPushInterface {

    private static final String PREFS = "cn.jpush.android.standin";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_SEQUENCE = "alias_sequence";
    private static final String KEY_STOPPED = "push_stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the alias pushes to this device are addressed to; sequence identifies the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).putInt(KEY_SEQUENCE, sequence).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }
}
