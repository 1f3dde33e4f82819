package com.evvivia.hzh.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;

/**
 * Every value lives in one private preferences file. Each write uses commit, which blocks until
 * the value is written.
 */
public class SharedPreferencesUtils {

    /**
     * Changing this name loses access to every stored value, because all methods use this one
     * file.
     */
    private static final String PREFERENCES_NAME = "com.evvivia.lifeonline";

    /**
     * 删除缓存中的全部KEY
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        // Removes every key in the file: login data, counts, splash data and the first-install and
        // newbie flags.
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存是否第一次安装
     *
     * @param context 上下文
     */
    public static void keepInfo(Context context) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Always stores true; only clear resets it.
        editor.putBoolean("info", true);
        editor.commit();
    }

    /**
     * 判断是否第一次安装
     *
     * @param context 上下文
     * @return true, 安装完成, false 未安装完成
     */
    public static boolean readInfo(Context context) {
        // Returns false until keepInfo has run, so a fresh install or a clear reads as not yet
        // completed.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getBoolean("info", false);
    }

    /**
     * 保存当前城市ID
     *
     * @param context 上下文
     */
    public static void keepCityId(Context context, String id) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("cityid", id);
        editor.commit();
    }

    /**
     * 读取当前城市ID
     *
     * @param context 上下文
     * @return String id
     */
    public static String readCityId(Context context) {
        // Returns this fixed default when no city id has been stored.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("cityid", "210200");
    }

    /**
     * 保存用户信息
     *
     * @param context 上下文
     */
    public static void keepUser(Context context, String user) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("user", user);
        editor.commit();
    }

    /**
     * 读取用户信息
     *
     * @param context 上下文
     * @return 用户信息
     */
    public static String readUser(Context context) {
        // Returns "" when nothing is stored. A null passed to keepUser removes the key, so it also
        // reads back as "".
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("user", "");
    }

    /**
     * 保存用户密码
     *
     * @param context 上下文
     */
    public static void keepPwd(Context context, String pwd) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("pwd", pwd);
        editor.commit();
    }

    /**
     * 读取用户密码
     *
     * @param context 上下文
     * @return 用户密码
     */
    public static String readPwd(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("pwd", "");
    }

    /**
     * 保存TOKEN
     *
     * @param context 上下文
     */
    public static void keepToken(Context context, String token) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * 读取TOKEN
     *
     * @param context 上下文
     * @return TOKEN
     */
    public static String readToken(Context context) {
        // Returns "" when no token has been saved or after clear.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * 保存用户会员ID
     *
     * @param context 上下文
     * @param memId   用户会员ID
     */
    public static void keepMemId(Context context, String memId) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("memid", memId);
        editor.commit();
    }

    /**
     * 读取用户会员ID
     *
     * @param context 上下文
     * @return 用户会员ID
     */
    public static String readMemId(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("memid", "");
    }

    /**
     * 保存购物车商品总数
     *
     * @param context 上下文
     * @param count   购物车商品总数
     */
    public static void keepCartUnread(Context context, int count) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Negative counts are clamped, so -3 is stored as 0 and the badge never goes below zero.
        if (count < 0) {
            count = 0;
        }
        editor.putInt("cartunread", count);
        editor.commit();
    }

    /**
     * 读取购物车商品总数
     *
     * @param context 上下文
     * @return 购物车商品总数
     */
    public static int readCartUnread(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getInt("cartunread", 0);
    }

    /**
     * 保存好车真货购物车总数
     *
     * @param context 上下文
     * @param count   购物车商品总数
     */
    public static void keepHcCartUnread(Context context, int count) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Uses the same clamp to zero as keepCartUnread, but under its own key.
        if (count < 0) {
            count = 0;
        }
        editor.putInt("hccartunread", count);
        editor.commit();
    }

    /**
     * 读取好车真货购物车总数
     *
     * @param context 上下文
     * @return 购物车商品总数
     */
    public static int readHcCartUnread(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getInt("hccartunread", 0);
    }

    /**
     * 保存未读消息总数
     *
     * @param context 上下文
     * @param count   未读消息总数
     */
    public static void keepUnread(Context context, int count) {
        // Unlike the cart counts, negative values are stored as given.
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt("unread", count);
        editor.commit();
    }

    /**
     * 读取未读消息总数
     *
     * @param context 上下文
     * @return 未读消息总数
     */
    public static int readUnread(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getInt("unread", 0);
    }

    /**
     * 保存web is read，保存是否已读
     * @param context 上下文
     * @param read    已读
     */
    public static void keepRead(Context context, int read) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt("read", read);
        editor.commit();
    }

    /**
     * 读取web is read，获取是否已读
     * @param context 上下文
     * @return 已读/未读
     */
    public static int readRead(Context context) {
        // Returns 0 when the value has never been written.
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getInt("read", 0);
    }

    /**
     * 保存启动页md5
     *
     * @param context 上下文
     * @param md5     启动页md5
     */
    public static void keepSplashMd5(Context context, String md5) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("splash_md5", md5);
        editor.commit();
    }

    /**
     * 读取启动页md5
     *
     * @param context 上下文
     * @return 启动页md5
     */
    public static String readSplashMd5(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("splash_md5", "");
    }

    /**
     * 保存启动页
     *
     * @param context 上下文
     */
    public static void keepSplash(Context context, String splash) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("splash", splash);
        editor.commit();
    }

    /**
     * 读取启动页
     *
     * @param context 上下文
     * @return 启动页
     */
    public static String readSplash(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("splash", "");
    }

    /**
     * 保存首页广告图片
     *
     * @param context 上下文
     * @param pic     图片地址
     */
    public static void keepAdpic(Context context, String pic) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("adpic", pic);
        editor.commit();
    }

    /**
     * 读取首页广告图片
     *
     * @param context 上下文
     * @return 首页广告图片
     */
    public static String readAdpic(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("adpic", "");
    }

    /**
     * 保存是否第一次打开WEB
     *
     * @param context 上下文
     */
    public static void keepText(Context context, String text) {
        // Stored as a string, so readText returns "" until something has been saved.
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString("text", text);
        editor.commit();
    }

    /**
     * 读取是否第一次打开WEB
     *
     * @param context 上下文
     * @return 是否第一次打开WEB
     */
    public static String readText(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString("text", "");
    }

    /**
     * 保存新手指导是否已展示
     * @param context 上下文
     */
    public static void keepNewbie(Context context) {
        Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        // Always stores true; only clear sets it back to unshown.
        editor.putBoolean("newbie", true);
        editor.commit();
    }

    /**
     * 读取新手指导是否已展示
     * @param context 上下文
     */
    public static boolean readNewbie(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getBoolean("newbie", false);
    }

}
