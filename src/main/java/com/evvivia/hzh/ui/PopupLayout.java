package com.evvivia.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evvivia.lifeonline.R;

/**
 * Popup that shows a given view over the current screen, either at the bottom (full width) or in
 * the middle, on a dimmed background. Built with init(context, view), shown with show(position);
 * a tap outside closes it unless setCanceledOnTouchOutside(false) was called, and the back key
 * always closes it.
 */
public class PopupLayout {
    public static final int POSITION_CENTER = 0;
    public static final int POSITION_BOTTOM = 1;

    private final Dialog dialog;
    private final FrameLayout container;
    private boolean useRadius;
    private DismissListener dismissListener;

    private PopupLayout(Context context, View view) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Wraps view in a new popup; nothing is shown until show is called.
     */
    public static PopupLayout init(Context context, View view) {
        return new PopupLayout(context, view);
    }

    /**
     * Shows the popup at POSITION_BOTTOM (full width, along the bottom edge) or POSITION_CENTER
     * (in the middle of the screen).
     */
    public void show(int position) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popwin_anim_style2);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        float r = useRadius ? container.getResources().getDimension(R.dimen.widget_popup_radius) : 0f;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        if (position == POSITION_BOTTOM) {
            // Only the top corners are rounded; the bottom edge meets the screen edge.
            bg.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            bg.setCornerRadius(r);
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.setBackground(bg);
        container.setClipToOutline(useRadius);
        dialog.show();
    }

    /**
     * Rounds the popup's corners (the top ones at the bottom position) from the next show on.
     */
    public void setUseRadius(boolean useRadius) {
        this.useRadius = useRadius;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Closes the popup if it is showing; the DismissListener is told.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called each time the popup closes, whichever way it was closed.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
