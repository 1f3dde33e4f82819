/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat opens in the app (wxapi.WXEntryActivity). It reads the intent with the WeChat
 * open SDK (which accepts only intents that really come from WeChat): a "show message" request goes
 * to onShowMessageFromWXReq, a "get message" request to onGetMessageFromWXReq, and when the subclass
 * is itself an IWXAPIEventHandler it also gets every request and response. Then it closes.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    /** WeChat asks the app for a message to send back (no message comes with it, so msg is null). */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message the app had shared. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (req instanceof ShowMessageFromWX.Req) {
                    onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) req).message));
                } else if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(null);
                }
                if (WechatHandlerActivity.this instanceof IWXAPIEventHandler) {
                    ((IWXAPIEventHandler) WechatHandlerActivity.this).onReq(req);
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                if (WechatHandlerActivity.this instanceof IWXAPIEventHandler) {
                    ((IWXAPIEventHandler) WechatHandlerActivity.this).onResp(resp);
                }
            }
        });
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        if (source == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject).extInfo;
            msg.mediaObject = obj;
        }
        return msg;
    }
}
