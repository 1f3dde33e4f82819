package com.evvivia.hzh.baseact;

import android.os.Bundle;

import com.evvivia.hzh.utils.StatusBarUtil;

/**
 * Base of the screens drawn under a transparent status bar with white status-bar icons (coloured
 * title bars or header images). Subclasses push their title views down with
 * StatusBarUtil.topMarginStatusBarHeight, and those with a white title switch the icons to dark
 * with StatusBarUtil.setBlackFont.
 */
public class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageView(this, null);
    }
}
