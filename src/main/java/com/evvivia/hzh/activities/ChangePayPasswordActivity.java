/*
 * Changes the payment password. The screen shows the user's phone number and, on confirm, checks
 * that the old password is non-empty and that the new one passes MTextUtils.isValidPassword. It
 * then sends both, with the phone number, to Global.updatePayPassword. Any response shows a
 * success toast and closes the screen. A network error shows nothing.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.MTextUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class ChangePayPasswordActivity extends BaseActivity {
    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("修改支付密码");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The displayed phone number is read back in changePayPassword() as the account identifier.
        aq.find(R.id.tv_phonenum).text(Global.getUserInstance().getPhone());
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayPassword();
            }
        });
    }

    /**
     * oldPassword is only required to be non-empty. newPassword must pass MTextUtils.isValidPassword, or the psd_620
     * message is shown. Unlike the login password change, the session is kept and the screen just
     * closes.
     */
    private void changePayPassword() {
        // Read back from the view set in initTitlebar, so that method must have run first.
        String tel = aq.find(R.id.tv_phonenum).getText().toString().trim();
        String oldPassword = aq.find(R.id.et1).getText().toString().trim();
        String newPassword = aq.find(R.id.et2).getText().toString().trim();
        if("".equals(oldPassword)){
            // The empty old password message here is reg_str8, not the login screen's
            // changepwd_str2.
            showToast(R.string.reg_str8);
        }else {
            if(MTextUtils.isValidPassword(newPassword)){
                Global.updatePayPassword(this, tel, oldPassword,newPassword, new MStringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        // The response content is not checked before success is reported.
                        showToast("修改支付密码成功");
                        finish();
                    }
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }
                });
            }else{
                showToast(R.string.psd_620);
            }
        }
    }

    /**
     * Returns true when every character equals the first. For example, "1111" gives true and
     * "1121" gives false at index 2. An empty or one-character string gives true because the loop
     * never runs.
     */
    public boolean allEqual(String str) {
        boolean eq = true;
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0)) {
                eq = false;
                break;
            }
        }
        return eq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaypwd);
        initTitlebar();
    }
}
