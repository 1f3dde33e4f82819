package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketExcActivity extends BaseActivity {

    private void exchange() {
        String code = aq.find(R.id.et).getText().toString().trim();
        // A code that is empty after trimming only shows a prompt, and no request is made.
        if ("".equals(code)) {
            showToast("请输入兑换码");
            return;
        }
        Global.entityCouponExchange(this, code, new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    showToast(msg);
                    // Result code 1 is set whatever msg says; TicketChooseActivity reloads its
                    // list from page 1 when it receives this code.
                    setResult(1);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int i) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        // The titlebar title is set here, and the OK button is also wired here, so exchange can
        // only start once onCreate has run this method.
        aq.find(R.id.titlebar_title).text("兑换");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketexc);
        initTitlebar();
    }

}
