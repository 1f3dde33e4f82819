/*
 * Handles callbacks from WeChat through ShareSDK's handler activity. A message request from WeChat
 * relaunches this app. A shown message whose media is an app-extend object displays its extInfo in
 * a toast. A mini program launch response has its extMsg read.
 */
package com.evvivia.lifeonline.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {


	@Override
	public void onResp(BaseResp resp) {
		// 拉起小程序的回调
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// The cast is valid because the response type was checked on the line above.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// The package manager supplies the launch intent for this app's own package, which brings
		// the app to the front.
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The null and type checks guard the cast below; any other message is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
