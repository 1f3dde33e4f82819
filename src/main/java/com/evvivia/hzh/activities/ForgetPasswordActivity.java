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
 * 忘记密码. Opened from LoginActivity: the login password of the account with this phone is reset
 * on the server after the SMS code is checked; the screen then closes back to login.
 */
public class ForgetPasswordActivity extends BaseActivity {

    private CodeCountDownTimer timer;

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.account_title_forget);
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
     * 重置密码
     */
    private void reset() {
        String phone = aq.find(R.id.et_phone).getText().toString().trim();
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
            String password = MD5Util.MD5(MD5Util.MD5(sPassword));
            Global.forgetPassword(this, true, phone, code, password, new MStringCallback() {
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
        setContentView(R.layout.activity_forgetpwd);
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
                reset();
            }
        });
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
