/*
 * Confirms shipment of an order. The user picks a courier from ExpressListActivity, enters or
 * scans a waybill number with CaptureActivity, then submits. orderno and type come from the
 * starting intent, and type "1" sends the deliverGoods action while any other value sends
 * departmentdeliverGoods. On success the server's message is shown, result code 1 is set for the
 * caller, and the screen closes.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvivia.hzh.baseact.BaseActivity2;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.hzh.utils.StatusBarUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.runtime.Permission;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressActivity extends BaseActivity2 {

    /**
     * Courier id returned by the picker; while it is empty, submission is refused.
     */
    private String codeType = "";
    private String number = "";
    private String type="";
    private String orderno;


    private void initTitlebar() {
        orderno = getIntent().getStringExtra("orderno");
        type = getIntent().getStringExtra("type");
        aq.find(R.id.titlebar_title).text("确认发货");
        aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));
        ImageTextView iv = (ImageTextView) findViewById(R.id.itv_1);
        iv.setImageResource(R.mipmap.back_white);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    private void init(){
        aq.find(R.id.tv_expname).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1; the picker answers with result code 1 plus expname and expid.
                goToForResult(ExpressListActivity.class,1);
            }
        });
        aq.find(R.id.iv_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Marshmallow no runtime permission is needed, so the scanner opens
                // directly; otherwise the camera group must be granted, and a refusal does
                // nothing.
                if(!PermissionUtil.isOverMarshmallow()){
                    goToForResult(CaptureActivity.class,2);
                }else {
                    PermissionUtil.requestPermissionGroups(ExpressActivity.this, new PermissionInterface() {
                                @Override
                                public PermissionInterface failed() {
                                    return null;
                                }

                                @Override
                                public PermissionInterface success() {
                                    goToForResult(CaptureActivity.class,2);
                                    return null;
                                }
                            },
                            Permission.Group.CAMERA
                    );
                }
            }
        });
        aq.find(R.id.ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a field holding only spaces counts as empty.
                number = aq.find(R.id.et_expnum).getText().toString().trim();
                // The courier is checked before the number, so only one missing item is reported
                // at a time.
                if(codeType.equals("")){
                    showToast("请选择快递公司");
                }else {
                    if(number.equals("")){
                        showToast("请输入或扫描运单号");
                    }else {
                        send(orderno,codeType,number);
                    }
                }
            }
        });
    }

    private void send(String orderno,String codeType,String number){
        // The last argument chooses the server action from type.
        Global.sendGoods(this,true,orderno,codeType,number,type.equals("1")?"deliverGoods":"departmentdeliverGoods", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                    // Result code 1 tells the caller the shipment was accepted.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 is treated as a courier pick whatever the request code, so a scan
        // result is read only when its result code is something else.
        if(resultCode==1){
            String expname = data.getStringExtra("expname");
            codeType = data.getStringExtra("expid");
            aq.find(R.id.tv_expname).text(expname);
        }else if(requestCode==2){
            if(data!=null){
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                if(bundle==null){
                    return;
                }
                // Only a successful scan fills the number field; a failed scan leaves the typed
                // text alone.
                if(bundle.getInt(CodeUtils.RESULT_TYPE)== CodeUtils.RESULT_SUCCESS){
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    aq.find(R.id.et_expnum).text(result);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        initTitlebar();
        init();
    }

}
