package com.evvivia.hzh.activities;

import android.os.Bundle;

import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.json.JSONObject;

/**
 * 忘记密码. Opened from LoginActivity: the login password of the account with this phone is reset
 * on the server after the SMS code is checked; the screen then closes back to login.
 */
public class ForgetPasswordActivity extends SmsCodeActivity {

    /**
     * 重置密码
     */
    @Override
    protected void submit() {
        String phone = phone(), code, password;
        if (phone != null && (code = code()) != null && (password = password(R.string.login_str7)) != null) {
            Global.forgetPassword(this, true, phone, code, password, new Answer() {
                @Override
                void done(JSONObject response) {
                    showMsg(response);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_forgetpwd, R.string.account_title_forget, R.id.et_phone);
    }
}
