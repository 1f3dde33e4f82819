/*
 * Changes the login password. The screen shows the current user's phone number and, on confirm,
 * sends it with the old and new passwords to Global.updatePassword. Any response is treated as
 * success: the user is logged out locally, result 200 is set, and the login screen opens. A
 * network error shows nothing.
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
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("修改密码");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The displayed phone number is read back in changePassword() as the account identifier.
        aq.find(R.id.tv_phonenum).text(Global.getUserInstance().getPhone());
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * oldPassword is only required to be non-empty. newPassword must pass MTextUtils.isValidPassword, or the psd_620
     * message is shown and nothing is sent.
     */
    private void changePassword() {
        // Taken from the TextView filled in initTitlebar, so initTitlebar must run first.
        String tel = aq.find(R.id.tv_phonenum).getText().toString().trim();
        String oldPassword = aq.find(R.id.et1).getText().toString().trim();
        String newPassword = aq.find(R.id.et2).getText().toString().trim();
        if("".equals(oldPassword)){
            showToast(R.string.changepwd_str2);
        }else {
            // An empty old password shows changepwd_str2 and stops before this check.
            if(MTextUtils.isValidPassword(newPassword)){
                Global.updatePassword(this, tel, oldPassword,newPassword, new MStringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(JSONObject object, int id) {
                            // The response body is not inspected, so any response reaching here is
                            // reported as success.
                            showToast("修改密码成功，请重新登录");
                            Global.logout(false);
                        setResult(200);
                        // finish only marks the activity to close, so the goTo call below still
                        // starts LoginActivity.
                        finish();
                        goTo(LoginActivity.class);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initTitlebar();
    }
}
