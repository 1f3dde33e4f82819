/*
 * One-method listener interface; each call receives a BaseFragment as its only argument.
 */
package com.evvivia.hzh.baseact;

public interface OnTitleRightButtonClickListener {

    void onTitleRightButtonClick(BaseFragment fragment);

}
