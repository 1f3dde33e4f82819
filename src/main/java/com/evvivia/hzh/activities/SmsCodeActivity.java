package com.evvivia.hzh.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

import cn.jpush.android.api.JPushInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the account screens that prove a phone with an SMS code (RegisterActivity,
 * RegisterActivity2, ForgetPasswordActivity, ForgetPayPasswordActivity): title bar with back,
 * btn_code sending the code to the phone of the form and counting down, btn_ok calling submit(),
 * and the form checks they share (each shows its message and answers null when it fails).
 */
public abstract class SmsCodeActivity extends BaseActivity {

    private CodeCountDownTimer timer;
    private int phoneView;

    /** Shows the layout with its title; codes go to the phone typed or shown in phoneView. */
    protected void setUp(int layout, int title, int phoneView) {
        setContentView(layout);
        this.phoneView = phoneView;
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        timer = new CodeCountDownTimer((TextView) findViewById(R.id.btn_code));
        aq.find(R.id.btn_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                String phone = phone();
                if (phone != null) {
                    Global.sendSmsCode(SmsCodeActivity.this, true, phone, new Answer() {
                        @Override
                        void done(JSONObject response) {
                            showMsg(response);
                            timer.begin();
                        }
                    });
                }
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                submit();
            }
        });
    }

    /** Checks the form and sends it. */
    protected abstract void submit();

    protected String text(int id) {
        return aq.find(id).getText().toString().trim();
    }

    /** The form's phone if it has 11 digits. */
    protected String phone() {
        String phone = text(phoneView);
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_str6);
        } else if (phone.length() != 11) {
            showToast(R.string.reg_str24);
        } else {
            return phone;
        }
        return null;
    }

    protected String code() {
        String code = text(R.id.et_code);
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return null;
        }
        return code;
    }

    /** The password typed in et_password as MD5(MD5(plain)) if it is 6 to 20 letters and digits; emptyMsg asks for it. */
    protected String password(int emptyMsg) {
        String password = text(R.id.et_password);
        if (TextUtils.isEmpty(password)) {
            showToast(emptyMsg);
        } else if (!MTextUtils.isValidPassword(password)) {
            showToast(R.string.psd_620);
        } else {
            return MD5Util.MD5(MD5Util.MD5(password));
        }
        return null;
    }

    /**
     * Keeps the user the answer signed in as LoginActivity.login does: session, cached user, saved
     * login (phone and double-MD5 password, null for the account's own, for the automatic login of
     * SplashActivity) and push alias; then says msg, opens the main screen and closes with result 1.
     */
    protected void loggedIn(JSONObject response, String phone, String password, String msg) {
        try {
            User user = JsonUtils.parse2Obj(response.getString("data"), User.class);
            Global.setUserInstance(user);
            Global.writeCachedUserInfo(user.getUserId(), user);
            Global.keepLoginInfo(phone, password == null ? user.getPassword() : password, user.getUserId());
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
            JPushInterface.setAlias(this, 0, MTextUtils.uuid(user.getUserId()));
            showToast(msg);
            goTo(MainActivity.class);
            setResult(1);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows the server's message of an answer. */
    protected void showMsg(JSONObject response) {
        showToast(response.optString("msg"));
    }

    /** A request's answer; errors are shown by MCallback already. */
    abstract static class Answer extends MStringCallback {
        abstract void done(JSONObject response);

        @Override
        public void onResponse(JSONObject response, int id) {
            done(response);
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
        }

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
