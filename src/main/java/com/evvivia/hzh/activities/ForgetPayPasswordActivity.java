package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.CodeCountDownTimer;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.MTextUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the pay password of the signed-in user after an SMS code to the account's phone is
 * checked. Opened from SafetyActivity with extra "flag": "1" when no pay password is set yet
 * (设置支付密码, started for result 100 so SafetyActivity asks ifSetPwd again), "2" when it was
 * forgotten (忘记支付密码). Success closes with result 100.
 */
public class ForgetPayPasswordActivity extends BaseActivity {

    private CodeCountDownTimer timer;

    private void initTitlebar() {
        if ("1".equals(getIntent().getStringExtra("flag"))) {
            aq.find(R.id.titlebar_title).text(R.string.account_title_setpaypwd);
        } else {
            aq.find(R.id.titlebar_title).text(R.string.account_title_forgetpaypwd);
        }
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The displayed phone number is read back as the account identifier.
        aq.find(R.id.tv_phonenum).text(Global.getUserInstance().getPhone());
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        String phone = aq.find(R.id.tv_phonenum).getText().toString().trim();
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

    /**
     * 设置支付密码
     */
    private void submit() {
        String phone = aq.find(R.id.tv_phonenum).getText().toString().trim();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String sPassword = aq.find(R.id.et_password).getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(sPassword)) {
            showToast(R.string.reg_str8);
        } else if (!MTextUtils.ispsd(sPassword)) {
            showToast(R.string.psd_620);
        } else {
            String payPassword = MD5Util.MD5(MD5Util.MD5(sPassword));
            Global.setPayPassword(this, true, phone, code, payPassword, new MStringCallback() {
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
                    setResult(100);
                    finish();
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
        setContentView(R.layout.activity_forgetpaypwd);
        initTitlebar();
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
                submit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
