package com.evvivia.hzh.activities;

import android.os.Bundle;

import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import org.json.JSONObject;

/**
 * 绑定手机号. Opened by LoginActivity (request code 1) when wxUserCheck answers status "2": the
 * WeChat identity (extras userName, userIcon, unionid, openid) is bound to an existing phone
 * account, proven by an SMS code. The server answers with that account, which is then logged in
 * like LoginActivity.login does; the main screen opens and result 1 makes LoginActivity finish.
 */
public class RegisterActivity2 extends SmsCodeActivity {

    /**
     * 绑定微信
     */
    @Override
    protected void submit() {
        final String phone = phone(), code;
        if (phone != null && (code = code()) != null) {
            Global.wxBind(this, true, phone, code, getIntent().getStringExtra("openid"),
                    getIntent().getStringExtra("unionid"), getIntent().getStringExtra("userIcon"), new Answer() {
                        @Override
                        void done(JSONObject response) {
                            // The account's stored (double-MD5) password is kept for the automatic
                            // login, as wxUserCheck's status "1" hands it to login().
                            loggedIn(response, phone, null, "绑定成功");
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_register2, R.string.account_title_bind, R.id.et_phone);
        aq.find(R.id.tv_name).text(getIntent().getStringExtra("userName"));
    }
}
