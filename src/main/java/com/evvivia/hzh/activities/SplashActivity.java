/*
 * Picks the app's first screen. onCreate goes straight to goWhatActivity below Marshmallow, or
 * first asks for storage permission; a refusal finishes the activity. goWhatActivity waits one
 * second, then opens the newbie screen or runs doLogin. doLogin falls back to LoginActivity when
 * there is no active network or no stored credentials; otherwise it logs in with the stored
 * credentials. After a successful login it stores the user, starts getSplashAd and sets up push.
 * getSplashAd then opens AdActivity or MainActivity.
 */
package com.evvivia.hzh.activities;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Adver;
import com.evvivia.hzh.entities.User;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.MTextUtils;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity2 {

    /**
     * Created in onCreate on the main thread and used only for the one-second delayed navigation.
     */
    private Handler handler;

    private Adver splashAd;

    private void doLogin() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network. Only that null case
        // is checked here, not whether the network is connected.
        if (networkInfo == null) {
            goTo(LoginActivity.class);
            finish();
        } else {
            login();// 打开就执行login 成功则进主页
        }
    }

    private void doNewbie() {
        goTo(NewbieActivity.class);
        finish();
    }

    /**
     * This is reached only from a successful login, so every screen it opens comes after login.
     */
    private void getSplashAd() {
        Global.getSplashAd(this, false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Without the ad the logged-in user still goes on to the main screen.
                goTo(MainActivity.class);
                finish();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");// 获得data节点
                    splashAd = JsonUtils.parse2Obj(data, Adver.class);

                    // A status of "1" opens the ad screen; only the first entry of the image list
                    // is forwarded, with its image URL and shop.
                    if (splashAd.getStatus().equals("1")) {
                        goTo(AdActivity.class, new Intent().putExtra("imgurl", splashAd.getImgList().get(0).getImgurl()).putExtra("shopId", splashAd.getImgList().get(0).getShop()));
                    } else {
                        goTo(MainActivity.class);
                    }

                    // finish runs after either screen is opened, so the splash is not left on the
                    // back stack.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed ad response falls back to the main screen, the same as a network
                    // error.
                    goTo(MainActivity.class);
                    finish();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    // sdk 23 需要用户实时授予权限
    // 此时要跳转activity 就一起写到新写的方法中如 goWhatActivity
    private void goWhatActivity() {
        boolean ifInstalled = SharedPreferencesUtils.readNewbie(this);
        // When readNewbie returns false, keepNewbie is written before the newbie screen is shown.
        if (ifInstalled) {
            // Both branches wait 1000 ms, so the splash layout stays up for about a second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 自动登录
                    doLogin();
                }
            }, 1000);
        } else {
            SharedPreferencesUtils.keepNewbie(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doNewbie();
                }
            }, 1000);
        }
    }

    private void login() {
        String userName = SharedPreferencesUtils.readUser(this);
        String password = SharedPreferencesUtils.readPwd(this);

        // If either stored value is empty, no request is made and the login screen opens.
        if ("".equals(userName) || "".equals(password)) {
            goTo(LoginActivity.class);
            finish();
        } else {
            // The stored user name and password are trimmed before sending; the remaining three
            // arguments are passed empty.
            Global.login(this, false, userName.trim(), password.trim(), "", "", "", new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    goTo(LoginActivity.class);
                    finish();
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        String data = response.getString("data");// 获得data节点
                        User user = JsonUtils.parse2Obj(data, User.class);
                        // The user is stored globally before the calls below, and the alias line
                        // reads it back through getUserInstance.
                        Global.setUserInstance(user);

                        // getSplashAd only starts an asynchronous request, so the push setup below
                        // runs without waiting for it.
                        getSplashAd();

                        if (JPushInterface.isPushStopped(getApplicationContext())) {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                        // 别名
                        JPushInterface.setAlias(SplashActivity.this, 0, MTextUtils.uuid(Global.getUserInstance().getUserId()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();

        // sdk23需要实时权限授予
        if (!PermissionUtil.isOverMarshmallow()) {
            // Below Marshmallow no runtime grant is needed, so routing starts at once.
            goWhatActivity();
        } else {
            // 6.0以上需要程序运行时授权
            PermissionUtil.requestPermission(this, new PermissionInterface() {
                @Override
                public PermissionInterface failed() {
                    // A refused permission closes the splash without opening any other screen.
                    finish();
                    return null;
                }

                @Override
                public PermissionInterface success() {
                    // 成功后跳转 需要定义一个goWhatActivity来处理
                    goWhatActivity();
                    return null;
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
