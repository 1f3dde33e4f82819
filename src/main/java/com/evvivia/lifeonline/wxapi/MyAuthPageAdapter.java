/*
 * Customises the ShareSDK authorization page by hiding its logo when it is created.
 */
package com.evvivia.lifeonline.wxapi;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		hideShareSDKLogo();
		b();
	}
}
