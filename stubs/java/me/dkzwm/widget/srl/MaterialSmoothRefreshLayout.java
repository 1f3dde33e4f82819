package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.header.MaterialHeader;

/**
 * Stand-in for the SmoothRefreshLayout library's MaterialSmoothRefreshLayout, written for this
 * project from its callers: a SmoothRefreshLayout that can be switched to the material style,
 * where a spinner header slides over the content instead of pushing it down.
 */
public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context) {
        super(context);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Pins the content and gives the layout a MaterialHeader (callers may replace it). */
    public void materialStyle() {
        pinContent = true;
        setHeaderView(new MaterialHeader(getContext()));
    }
}
