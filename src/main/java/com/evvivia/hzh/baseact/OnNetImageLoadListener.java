/*
 * Declares one no-argument callback method for implementers to handle.
 */
package com.evvivia.hzh.baseact;

public interface OnNetImageLoadListener {


    void onNetImageLoaded();


}
