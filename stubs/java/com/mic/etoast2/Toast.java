package com.mic.etoast2;

import android.content.Context;

/**
 * Stand-in for the EToast2 library (com.mic.etoast2.Toast), written for this project from its
 * callers: the text is shown through android.widget.Toast, long when the requested duration is
 * above 2000 ms, else short.
 */
public class Toast {

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private Toast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** duration is in milliseconds. */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    /** duration is in milliseconds. */
    public static Toast makeText(Context context, int resId, int duration) {
        return new Toast(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        android.widget.Toast.makeText(context, text,
                duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
