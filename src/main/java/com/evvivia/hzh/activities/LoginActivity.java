/*
 * Login screen offering phone-and-password login and login through the Wechat platform via
 * ShareSDK. Each entry action first checks the stored consent flag from
 * SharedPreferencesUtils.readInfo and shows the agreement popup until the user accepts. Password
 * login checks the input, hashes the password, and calls Global.login. A successful login stores
 * the user, enables JPush with an alias, and then fetches the splash ad, which decides between
 * AdActivity and MainActivity. For Wechat, the ShareSDK callbacks (onComplete, onError, onCancel)
 * post a Message through UIHandler to handleMessage. On success that method checks the unionid on
 * the server and then either logs in or opens a registration screen.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.Adver;
import com.evvivia.hzh.entities.User;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.MTextUtils;
import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements
        Handler.Callback, PlatformActionListener {

    private EditText et_password;
    /**
     * Used as the message's what value. handleMessage, however, switches only on arg1.
     */
    private static final int MSG_ACTION_CALLBACK = 0;
    /**
     * openid, unionid, userName and userIcon are filled in by onComplete from the platform
     * database. They are read later by handleMessage, wxUserCheck and the registration intents.
     */
    private String openid;
    private String unionid;
    private String userName;
    private String userIcon;
    private PopupLayout popupLayout;
    /**
     * Chooses the path in handleMessage after a successful authorization. With 1 the unionid is
     * checked on the server. With any other value the typed credentials are sent together with the
     * Wechat ids. It starts at 1, and the Wechat button sets it to 1.
     */
    private int flag =1;
    /**
     * Filled in by getSplashAd. Its status decides which screen follows login.
     */
    private Adver splashAd; // 开屏广告实体类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Shows the agreement popup on first display until the user has accepted it once.
        if (!SharedPreferencesUtils.readInfo(this)) {
            showPop();
        }

        et_password = (EditText) findViewById(R.id.et_password);

        aq.find(R.id.btn_login).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.readInfo(LoginActivity.this)) {
                    showPop();
                } else {
                    // When no network is reported, the click does nothing more here.
                    if (Global.isNetworkAvailable(LoginActivity.this)) {
                        String sUserName = aq.find(R.id.et_username).getText().toString().trim();
                        String sPassword = aq.find(R.id.et_password).getText().toString().trim();
                        if (TextUtils.isEmpty(sUserName)) {
                            showToast(R.string.login_str6);
                        } else if (sUserName.length() != 11) {
                            showToast(R.string.reg_str24);
                        } else if (TextUtils.isEmpty(sPassword)) {
                            showToast(R.string.login_str7);
                        } else {
                            // The password is sent as the MD5 of its MD5. handleMessage uses the
                            // same double hash, so the two places must stay in step.
                            String password = MD5Util.MD5(MD5Util.MD5(sPassword));
                            login(sUserName, password, "", "", "");
                        }
                    }
                }

            }
        });

        aq.find(R.id.tv_forget).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.readInfo(LoginActivity.this)) {
                    showPop();
                } else {
                    goTo(ForgetPasswordActivity.class);
                }
            }

        });
        // The register button goes through Wechat authorization too. It does not reset flag.
        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.readInfo(LoginActivity.this)) {
                    showPop();
                } else {
                    wxLogin();
                }
            }
        });

        // Pre-fills the account field with the last saved user name.
        aq.find(R.id.et_username).text(SharedPreferencesUtils.readUser(this));

        et_password
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Repeats the login button's checks when the keyboard's Go action or the
                        // Enter key is used. The keyboard is hidden and the event is consumed even
                        // when a check fails.
                        if (actionId == EditorInfo.IME_ACTION_GO
                                || (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) // event有可能为null
                        {
                            if (!SharedPreferencesUtils.readInfo(LoginActivity.this)) {
                                showPop();
                            } else if (Global.isNetworkAvailable(LoginActivity.this)) {
                                String sUserName = aq.find(R.id.et_username).getText().toString().trim();
                                String sPassword = aq.find(R.id.et_password).getText().toString().trim();
                                if (TextUtils.isEmpty(sUserName)) {
                                    showToast(R.string.login_str6);
                                } else if (sUserName.length() != 11) {
                                    showToast(R.string.reg_str24);
                                } else if (TextUtils.isEmpty(sPassword)) {
                                    showToast(R.string.login_str7);
                                } else {
                                    String password = MD5Util
                                            .MD5(MD5Util.MD5(sPassword));
                                    login(sUserName, password, "", "", "");
                                }
                            }
                            hideSoftInput();
                            return true;
                        }
                        return false;
                    }
                });

        aq.find(R.id.login_wx).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.readInfo(LoginActivity.this)) {
                    showPop();
                } else {
                   flag = 1;
                    wxLogin();
                }
            }
        });

    }

    /**
     * 登录接口
     *
     * @param sUserName
     * @param password
     */
    private void login(final String sUserName, final String password,
                       String openid, String unionid, String icon) {
        // Used for both password and Wechat logins. Password login passes empty strings for
        // openid, unionid and icon.
        Global.login(this, true, sUserName.trim(), password, openid, unionid,
                icon, new MStringCallback() {

                    @Override
                    public void onResponse(JSONObject response, int id) {

                        try {
                            // On success the user from data is made the global instance, cached
                            // under its userId, and the trimmed name and password hash are saved.
                            // getSplashAd then decides the next screen. A JSON error is only
                            // printed, so the user stays on this screen.
                            User user = JsonUtils.parse2Obj(
                                    response.getString("data"), User.class);
                            Global.setUserInstance(user);
                            Global.writeCachedUserInfo(
                                    Global.getUserInstance().getUserId(),
                                    Global.getUserInstance());
                            Global.keepLoginInfo(
                                    sUserName.trim(),
                                    password.trim(),
                                    Global.getUserInstance()
                                            .getUserId());
               getSplashAd();
                            // Push is resumed if it was stopped, and the alias is set to
                            // MTextUtils.uuid of the userId so the device is tied to this user.
                            if (JPushInterface.isPushStopped(getApplicationContext())) {
                                JPushInterface.resumePush(getApplicationContext());
                            }
                            JPushInterface.setAlias(LoginActivity.this, 0, MTextUtils.uuid(Global
                                    .getUserInstance().getUserId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e,
                                        int id) {


                    }

                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }
                });
    }

    /**
     * 广告接口
     */
    private void getSplashAd() {
        // Every path here, including the error callback and a JSON failure, finishes this activity
        // after starting the next screen.
        Global.getSplashAd(this,false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Without the ad the logged-in user still goes on to the main screen.
                goTo(MainActivity.class);
                finish();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    splashAd = JsonUtils.parse2Obj(response.getString("data"), Adver.class);
                    // Status "1" opens AdActivity with the URL and shop of the first image in the
                    // list. Any other status goes straight to MainActivity.
                    if (splashAd.getStatus().equals("1")) {
                        goTo(AdActivity.class,
                                new Intent().putExtra("imgurl", splashAd.getImgList().get(0).getImgurl())
                                        .putExtra("shopId", splashAd.getImgList().get(0).getShop()));
                    } else {
                        goTo(MainActivity.class);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 显示弹窗
     */
    private void showPop() {
        View view = View.inflate(this,
                R.layout.popup_info, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        // The two ClickableSpans link parts of the pop_info text to the service agreement page and
        // the privacy policy page.
        SpannableString spanText = new SpannableString(getString(R.string.pop_info));

        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goTo(WhiteTitleForWebActivity.class,
                        new Intent().putExtra("title", "服务协议")
                                .putExtra("url",
                                        "https://www.service-portal.example/z_html_page/user_service.jsp"));
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goTo(WhiteTitleForWebActivity.class,
                        new Intent().putExtra("title", "隐私权政策")
                                .putExtra("url",
                                        "https://www.service-portal.example/z_html_page/privacy_policy.jsp"));
            }
        };
        // The spans use fixed character ranges of the pop_info string (36 to 42 and 43 to 50). If
        // that text changes, the ranges must move with it. setSpan throws if an end index is past
        // the string's length.
        spanText.setSpan(service, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(privacy, 43, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#00C657"));
        spanText.setSpan(colorSpan1, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(colorSpan1, 43, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanText);
        popupLayout = PopupLayout.init(this,
                view);
        popupLayout.setUseRadius(true);
        // The popup cannot be dismissed by touching outside it. Cancel only closes it, so the
        // popup returns on the next guarded action. Only OK records acceptance through keepInfo.
        popupLayout.setCanceledOnTouchOutside(false);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.dismiss();
                SharedPreferencesUtils.keepInfo(LoginActivity.this);
            }
        });
    }

    /**
     * 第三方微信登录
     */
    private void wxLogin() {
        // The loading dialog shown here is hidden in handleMessage. Any existing authorization is
        // removed first, so the user always authorizes afresh. showUser(null) then starts
        // authorization and delivers the outcome to this activity's three PlatformActionListener
        // methods.
        showLoadingDialog();
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        if (wx.isAuthValid()) {
            wx.removeAccount(true);
        }
        wx.setPlatformActionListener(this);
        wx.showUser(null);
    }

    /**
     * 微信登录后用户存在性验证
     *
     * @param unionid
     */
    private void wxUserCheck(String unionid) {
        // Server status "1" means the unionid is already registered. The phone and password
        // returned are passed to login as they are, without hashing. Status "0" opens
        // RegisterActivity and status "2" opens RegisterActivity2, both with request code 1 and
        // the Wechat profile data. Any other status does nothing.
        Global.wxUserCheck(this, true, unionid, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("status");
                    if (status.equals("1")) { // 已经注册直接登录
                        String phone = data.getString("phone").trim();
                        String password = data.getString("password").trim();
                        login(phone, password, openid, LoginActivity.this.unionid, userIcon);
                    } else if (status.equals("0")) { // 未注册跳转注册页进行注册
                        goToForResult(RegisterActivity.class, new Intent()
                                .putExtra("userName", userName)
                                .putExtra("userIcon", userIcon)
                                .putExtra("unionid", LoginActivity.this.unionid)
                                .putExtra("openid", openid), 1);
                    } else if (status.equals("2")) {
                        goToForResult(RegisterActivity2.class, new Intent()
                                .putExtra("userName", userName)
                                .putExtra("userIcon", userIcon)
                                .putExtra("unionid", LoginActivity.this.unionid)
                                .putExtra("openid", openid), 1);
                    }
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

    @Override
    public boolean handleMessage(Message msg) {
        // Runs through UIHandler with arg1 set by the listener callbacks: 1 for complete, 2 for
        // error and 3 for cancel. Each case hides the loading dialog.
        switch (msg.arg1) {
            case 1: // 登录成功
                hideLoadingDialog();
                if (flag == 1) {
                    wxUserCheck(unionid);
                } else {
                    // Reached only when flag is not 1. The typed password gets the same double MD5
                    // as the login button, but the account is not trimmed or checked here.
                    String sUserName = aq.find(R.id.et_username).getText().toString();
                    String sPassword = aq.find(R.id.et_password).getText().toString();
                    String password = MD5Util
                            .MD5(MD5Util.MD5(sPassword));
                    login(sUserName, password, openid, unionid, userIcon);
                }
                break;
            case 2: // 失败
            {
                hideLoadingDialog();
                showToast("失败");
                // In the failure case, obj holds the Throwable from onError. Its simple class name
                // is compared to detect the cases where the Wechat client is missing or does not
                // support the action.
                String className = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(className)
                        || "WechatTimelineNotSupportedException".equals(className)
                        || "WechatFavoriteNotSupportedException".equals(className)) {
                    showToast("请安装微信客户端");
                }
            }
            break;
            case 3: { // 取消
                hideLoadingDialog();
                showToast("取消");
            }
            break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // The profile fields are copied before the message is sent, so handleMessage already sees
        // them. The account is then removed so the next login authorizes again.
        userName = platform.getDb().getUserName();
        userIcon = platform.getDb().getUserIcon();
        unionid = platform.getDb().get("unionid");
        openid = platform.getDb().getUserId();
        UIHandler.sendMessage(msg, this);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // Carries the error to handleMessage for the client-missing check.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A registration screen returning result code 1 closes the login screen as well. The
        // request code is not checked.
        if (resultCode == 1) {
            finish();
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling also clears any authorization, so a later attempt starts fresh.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }
}
