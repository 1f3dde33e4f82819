/*
 * MaterialHeader variant. Only the constructor used from code sets a four-color scheme and 30 dp
 * of padding above and below; the XML constructors keep the parent's defaults.
 */
package com.evvivia.hzh.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.header.MaterialHeader;
import me.dkzwm.widget.srl.util.PixelUtl;

public class MyMaterialHeader extends MaterialHeader {
    public MyMaterialHeader(Context context) {
        super(context);
        setColorSchemeColors(new int[] {0xFF00C657, Color.BLUE, Color.RED, Color.YELLOW});
        // dp2px converts 30 dp to pixels for the current screen density.
        setPadding(0, PixelUtl.dp2px(context, 30), 0 , PixelUtl.dp2px(context, 30));
    }

    public MyMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
