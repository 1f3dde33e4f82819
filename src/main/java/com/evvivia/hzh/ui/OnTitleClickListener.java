/*
 * Callback receiving the clicked title view, its FragItem and its position.
 */
package com.evvivia.hzh.ui;

import android.view.View;

public interface OnTitleClickListener {
    void onTitleClick(View title, FragItem fragTag, int position);
}
