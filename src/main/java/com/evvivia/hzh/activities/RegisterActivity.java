package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.User;
import com.evvivia.hzh.ui.CodeCountDownTimer;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.MTextUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册. Opened by LoginActivity (request code 1) after a WeChat sign-in whose identity the server
 * does not know (wxUserCheck status "0"). A new account is made from phone, SMS code and password
 * together with the WeChat identity (extras userName, userIcon, unionid, openid); on success the
 * new user is logged in like LoginActivity.login does, the main screen opens and result 1 makes
 * LoginActivity finish.
 */
public class RegisterActivity extends BaseActivity {

    private String userName;
    private String userIcon;
    private String unionid;
    private String openid;
    private CodeCountDownTimer timer;

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.account_title_register);
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        String phone = aq.find(R.id.et_phone).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_str6);
        } else if (phone.length() != 11) {
            showToast(R.string.reg_str24);
        } else {
            Global.sendSmsCode(this, true, phone, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        showToast(response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    timer.begin();
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            });
        }
    }

    /**
     * 注册
     */
    private void register() {
        final String phone = aq.find(R.id.et_phone).getText().toString().trim();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String sPassword = aq.find(R.id.et_password).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_str6);
        } else if (phone.length() != 11) {
            showToast(R.string.reg_str24);
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(sPassword)) {
            showToast(R.string.login_str7);
        } else if (!MTextUtils.ispsd(sPassword)) {
            showToast(R.string.psd_620);
        } else {
            final String password = MD5Util.MD5(MD5Util.MD5(sPassword));
            Global.register(this, true, phone, code, password, userName, openid, unionid, userIcon,
                    new MStringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(JSONObject objResult, int id) {
                            try {
                                User mUser = JsonUtils.parse2Obj(objResult.getString("data"), User.class);
                                loggedIn(RegisterActivity.this, mUser, phone, password);
                                showToast("注册成功");
                                goTo(MainActivity.class);
                                setResult(1);
                                finish();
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

    /**
     * Keeps the signed-in user as LoginActivity.login does: session, cached user, saved login
     * (phone and double-MD5 password, for the automatic login of SplashActivity) and push alias.
     */
    static void loggedIn(BaseActivity activity, User mUser, String phone, String password) {
        Global.setUserInstance(mUser);
        Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
        Global.keepLoginInfo(phone.trim(), password.trim(), Global.getUserInstance().getUserId());
        if (JPushInterface.isPushStopped(activity.getApplicationContext())) {
            JPushInterface.resumePush(activity.getApplicationContext());
        }
        JPushInterface.setAlias(activity, 0, MTextUtils.uuid(Global.getUserInstance().getUserId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        userName = getIntent().getStringExtra("userName");
        userIcon = getIntent().getStringExtra("userIcon");
        unionid = getIntent().getStringExtra("unionid");
        openid = getIntent().getStringExtra("openid");
        initTitlebar();
        aq.find(R.id.tv_name).text(userName);
        timer = new CodeCountDownTimer((TextView) findViewById(R.id.btn_code));
        aq.find(R.id.btn_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                sendCode();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                register();
            }
        });
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
