/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.wechat.utils;

/** A message exchanged with WeChat; its payload is mediaObject. */
public class WXMediaMessage {

    /** A message payload. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
