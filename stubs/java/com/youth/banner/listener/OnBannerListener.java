package com.youth.banner.listener;

/**
 * Stand-in for the Banner library's OnBannerListener (com.youth.banner), written for this project
 * from its callers: told the position of a tapped page.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
