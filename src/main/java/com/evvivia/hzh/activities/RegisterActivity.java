package com.evvivia.hzh.activities;

import android.os.Bundle;

import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.json.JSONObject;

/**
 * 注册. Opened by LoginActivity (request code 1) after a WeChat sign-in whose identity the server
 * does not know (wxUserCheck status "0"). A new account is made from phone, SMS code and password
 * together with the WeChat identity (extras userName, userIcon, unionid, openid); on success the
 * new user is logged in like LoginActivity.login does, the main screen opens and result 1 makes
 * LoginActivity finish.
 */
public class RegisterActivity extends SmsCodeActivity {

    /**
     * 注册
     */
    @Override
    protected void submit() {
        final String phone = phone(), code, password;
        if (phone != null && (code = code()) != null && (password = password(R.string.login_str7)) != null) {
            Global.register(this, true, phone, code, password, getIntent().getStringExtra("userName"),
                    getIntent().getStringExtra("openid"), getIntent().getStringExtra("unionid"),
                    getIntent().getStringExtra("userIcon"), new Answer() {
                        @Override
                        void done(JSONObject response) {
                            loggedIn(response, phone, password, "注册成功");
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_register, R.string.account_title_register, R.id.et_phone);
        aq.find(R.id.tv_name).text(getIntent().getStringExtra("userName"));
    }
}
