/*
 * Stand-in for the Mob tools library (part of the ShareSDK), written for this project from its
 * callers; it contacts no outside host.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers messages to a callback on the main thread. */
public class UIHandler {

    /** Queues msg on the main looper for callback.handleMessage; false if it could not be queued. */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
