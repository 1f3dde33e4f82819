package me.dkzwm.widget.srl.util;

import android.content.Context;

/**
 * Stand-in for the SmoothRefreshLayout library's PixelUtl, written for this project from its
 * callers: dp to pixel conversion.
 */
public class PixelUtl {

    private PixelUtl() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
