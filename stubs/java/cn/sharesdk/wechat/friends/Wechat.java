/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * The WeChat (friends) platform. The WeChat client on this device is the stand-in's setting:
 * setIdentity puts a client signed in as that WeChat user on the device (a test or the start calls
 * it), clearIdentity takes it away (the default, as on a phone without WeChat). Sign-in
 * (showUser) and sharing go through that client, and fail with WechatClientNotExistException
 * when there is none.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static String unionid;
    private static String openid;
    private static String userName;
    private static String userIcon;

    /** Puts a WeChat client signed in as this user on the device. */
    public static synchronized void setIdentity(String unionid, String openid, String userName, String userIcon) {
        Wechat.unionid = unionid;
        Wechat.openid = openid;
        Wechat.userName = userName;
        Wechat.userIcon = userIcon;
    }

    /** Removes the WeChat client from the device. */
    public static synchronized void clearIdentity() {
        unionid = null;
        openid = null;
        userName = null;
        userIcon = null;
    }

    /** Whether a WeChat client is on the device. */
    public static synchronized boolean isClientValid() {
        return openid != null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Authorizes through the WeChat client and answers the user's WeChat details. */
    @Override
    protected HashMap<String, Object> requestUser(String account) throws Throwable {
        synchronized (Wechat.class) {
            if (!isClientValid()) {
                throw new WechatClientNotExistException();
            }
            getDb().putUser(openid, userName, userIcon);
            getDb().put("unionid", unionid);
            HashMap<String, Object> res = new HashMap<>();
            res.put("openid", openid);
            res.put("unionid", unionid);
            res.put("nickname", userName);
            res.put("headimgurl", userIcon);
            return res;
        }
    }
}
