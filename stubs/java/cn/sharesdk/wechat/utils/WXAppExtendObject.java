/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.wechat.utils;

/** An app-extension payload: extInfo is the app's own data carried through WeChat. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
