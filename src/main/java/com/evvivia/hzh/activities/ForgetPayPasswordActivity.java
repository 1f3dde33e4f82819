package com.evvivia.hzh.activities;

import android.os.Bundle;

import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.json.JSONObject;

/**
 * Sets the pay password of the signed-in user after an SMS code to the account's phone is
 * checked. Opened from SafetyActivity with extra "flag": "1" when no pay password is set yet
 * (设置支付密码, started for result 100 so SafetyActivity asks ifSetPwd again), "2" when it was
 * forgotten (忘记支付密码). Success closes with result 100.
 */
public class ForgetPayPasswordActivity extends SmsCodeActivity {

    /**
     * 设置支付密码
     */
    @Override
    protected void submit() {
        String code, payPassword;
        if ((code = code()) != null && (payPassword = password(R.string.reg_str8)) != null) {
            Global.setPayPassword(this, true, text(R.id.tv_phonenum), code, payPassword, new Answer() {
                @Override
                void done(JSONObject response) {
                    showMsg(response);
                    setResult(100);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_forgetpaypwd, "1".equals(getIntent().getStringExtra("flag"))
                ? R.string.account_title_setpaypwd : R.string.account_title_forgetpaypwd, R.id.tv_phonenum);
        // The displayed phone number is read back as the account identifier.
        aq.find(R.id.tv_phonenum).text(Global.getUserInstance().getPhone());
    }
}
