package com.evvivia.hzh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: lets a screen draw under a transparent status bar with white or dark icons,
 * and pushes a view down by the status bar height so that it is not covered.
 */
public class StatusBarUtil {

    /**
     * Makes the status bar transparent with the content drawn under it and white icons. A
     * non-null needOffsetView is pushed down by the status bar height.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        transparentStatusBar(activity, false);
        if (needOffsetView != null) {
            topMarginStatusBarHeight(activity, needOffsetView);
        }
    }

    /**
     * Makes the status bar transparent with the content drawn under it and dark icons, for white
     * title bars. Dark icons need Android 6.0; earlier systems keep the white ones.
     */
    public static void setBlackFont(Activity activity) {
        transparentStatusBar(activity, true);
    }

    /** Adds the status bar height to the view's top margin. */
    public static void topMarginStatusBarHeight(Context context, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    private static void transparentStatusBar(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
