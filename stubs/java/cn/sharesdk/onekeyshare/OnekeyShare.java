/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * One-click share. show() shares the set content to WeChat (the only platform in this app) and
 * reports the outcome to the callback on the main looper: onComplete when a WeChat client is on
 * the device (Wechat.setIdentity), else onError with WechatClientNotExistException. The last
 * content shown is kept (getLastShown) so that it can be read back.
 */
public class OnekeyShare {

    private static OnekeyShare lastShown;

    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String titleUrl;
    private boolean ssoDisabled;
    private PlatformActionListener callback;

    /** Authorizes through the web page instead of the client's single sign-on. */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        synchronized (OnekeyShare.class) {
            lastShown = this;
        }
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        final PlatformActionListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Wechat.isClientValid()) {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE, new WechatClientNotExistException());
                }
            }
        });
    }

    /** The share last shown, or null. */
    public static synchronized OnekeyShare getLastShown() {
        return lastShown;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }
}
