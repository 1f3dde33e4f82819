/*
 * Adds a new delivery address or edits an existing one. onCreate reads the optional MyAddress
 * extra, titles the screen by it and prefills the six fields, and the OK button hides the keyboard
 * and calls save. save checks the fields in order and sends either an add or an update request
 * through Global. On a response it toasts the server message and closes with RESULT_OK so the
 * caller can reload its list.
 */
package com.evvivia.hzh.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.entities.MyAddress;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增 / 编辑收货地址, opened from MyAddressActivity (and ChooseAddressActivity). With extra
 * "address" (a MyAddress) that address is edited, without it a new one is added. A save closes
 * with RESULT_OK so the list reloads.
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Null in add mode, otherwise the address being edited; both the title and save branch on it.
     */
    private MyAddress address;

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(address == null ? R.string.account_title_addaddress
                : R.string.account_title_editaddress);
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
     * 保存地址
     */
    private void save() {
        // All six inputs are trimmed, so a field holding only spaces counts as empty below.
        String contact = aq.find(R.id.et_contact).getText().toString().trim();
        String telno = aq.find(R.id.et_tel).getText().toString().trim();
        String province = aq.find(R.id.et_province).getText().toString().trim();
        String city = aq.find(R.id.et_city).getText().toString().trim();
        String districtq = aq.find(R.id.et_district).getText().toString().trim();
        String detail = aq.find(R.id.et_address).getText().toString().trim();
        // Only the first failing check shows a toast, and nothing is sent; for example, a filled
        // contact with an empty phone gives only the phone prompt. The region needs province, city
        // and district all filled.
        if (TextUtils.isEmpty(contact)) {
            showToast("请输入收货人");
        } else if (TextUtils.isEmpty(telno)) {
            showToast("请输入联系电话");
        } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(districtq)) {
            showToast("请输入所在地区");
        } else if (TextUtils.isEmpty(detail)) {
            showToast("请输入详细地址");
        } else {
            MStringCallback callback = new MStringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    // A missing msg only skips the toast; the screen still closes with RESULT_OK.
                    try {
                        showToast(response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public JSONObject parseNetworkResponse(Response response, int id) {
                    return null;
                }
            };
            // The edited address keeps its aid, which tells the server which record to update.
            if (address == null) {
                Global.addAddress(this, true, contact, telno, province, city, districtq, detail, callback);
            } else {
                Global.updateAddress(this, true, address.getAid(), contact, telno, province, city,
                        districtq, detail, callback);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);
        // Must be read before initTitlebar, which picks the add or edit title from it.
        address = (MyAddress) getIntent().getSerializableExtra("address");
        initTitlebar();
        if (address != null) {
            aq.find(R.id.et_contact).text(address.getContact());
            aq.find(R.id.et_tel).text(address.getTelno());
            aq.find(R.id.et_province).text(address.getProvince());
            aq.find(R.id.et_city).text(address.getCity());
            aq.find(R.id.et_district).text(address.getDistrictq());
            aq.find(R.id.et_address).text(address.getAddress());
        }
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating, whether or not the save goes ahead.
                hideSoftInput();
                save();
            }
        });
    }
}
