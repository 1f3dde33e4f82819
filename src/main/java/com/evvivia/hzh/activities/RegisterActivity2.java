package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.User;
import com.evvivia.hzh.ui.CodeCountDownTimer;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.JsonUtils;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号. Opened by LoginActivity (request code 1) when wxUserCheck answers status "2": the
 * WeChat identity (extras userName, userIcon, unionid, openid) is bound to an existing phone
 * account, proven by an SMS code. The server answers with that account, which is then logged in
 * like LoginActivity.login does; the main screen opens and result 1 makes LoginActivity finish.
 */
public class RegisterActivity2 extends BaseActivity {

    private String userName;
    private String userIcon;
    private String unionid;
    private String openid;
    private CodeCountDownTimer timer;

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.account_title_bind);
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
     * 绑定微信
     */
    private void bind() {
        final String phone = aq.find(R.id.et_phone).getText().toString().trim();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_str6);
        } else if (phone.length() != 11) {
            showToast(R.string.reg_str24);
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else {
            Global.wxBind(this, true, phone, code, openid, unionid, userIcon, new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject objResult, int id) {
                    try {
                        User mUser = JsonUtils.parse2Obj(objResult.getString("data"), User.class);
                        // The account's stored (double-MD5) password is kept for the automatic
                        // login, as wxUserCheck's status "1" hands it to login().
                        RegisterActivity.loggedIn(RegisterActivity2.this, mUser, phone, mUser.getPassword());
                        showToast("绑定成功");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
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
                bind();
            }
        });
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
