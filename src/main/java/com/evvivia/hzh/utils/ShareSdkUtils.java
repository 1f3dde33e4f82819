/*
 * Opens the ShareSDK one-key share panel with title, text, image address and an optional page
 * link, and reports the outcome to the given listener.
 */
package com.evvivia.hzh.utils;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享工具类
 */
public class ShareSdkUtils {
    public static void share(Context context, String title, String content, String picurl, String weburl, PlatformActionListener platformActionListener) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // 分享文本
        oks.setText(content);
        // 分享图片的网络地址
        oks.setImageUrl(picurl);
        // 网页链接，为空时不设置
        if (!weburl.equals("")) {
            // Set only when weburl is non-empty, while the title link below is the same for every
            // share.
            oks.setUrl(weburl);
        }
        // 标题的网络链接
        oks.setTitleUrl("http://www.shopportal.example/z_html_page/commodity_wx/WeChat.html?");
        // 启动分享GUI
        oks.setCallback(platformActionListener);
        oks.show(context);
    }
}
