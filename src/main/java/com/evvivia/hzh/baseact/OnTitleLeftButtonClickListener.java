/*
 * One-method listener interface; each call receives a BaseFragment as its only argument.
 */
package com.evvivia.hzh.baseact;

public interface OnTitleLeftButtonClickListener {

    void onTitleLeftButtonClick(BaseFragment fragment);

}
