package com.evvivia.hzh.baseact;

import android.os.Bundle;

import com.evvivia.hzh.utils.StatusBarUtil;

/**
 * Base of the screens drawn under a transparent status bar with dark status-bar icons (the search
 * screens with their white title bars, the order details). Subclasses push their title views down
 * with StatusBarUtil.topMarginStatusBarHeight.
 */
public class BaseActivity3 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setBlackFont(this);
    }
}
