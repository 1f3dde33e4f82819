/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which calls back onResp. onResp reads the extData string that PayUtils.pay attached to the
 * request. It then shows a toast for success, failure or cancel and finishes this activity.
 * Depending on extData, it also opens the order list or closes or refreshes earlier order screens
 * that are reached through their static getInstance.
 */
package com.evvivia.lifeonline.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.evvivia.hzh.activities.OrderActivity;
import com.evvivia.hzh.activities.OrderDetailnoPayActivity;
import com.evvivia.hzh.activities.OrderListActivity;
import com.evvivia.hzh.baseact.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same APPID as PayUtils so that the response is matched to the app that sent the
        // request.
        api = WXAPIFactory.createWXAPI(this, PayUtils.APPID);
        
        api.handleIntent(getIntent(), this);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns the latest payment result instead of
		// the first one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String extData=((PayResp)resp).extData;
        // 5: 微信支付的回调
        if (resp.getType()==5) {
            switch (resp.errCode) {
                // errCode 0 means success. For extData "2", the order list opens with result 2 and
                // OrderActivity is closed. For "4", the unpaid order detail screen is closed.
                case 0:
                    showToast("支付成功");
                    finish();
                    if(extData.equals("2")){
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }
                    if(extData.equals("4")){
                        OrderDetailnoPayActivity.getInstance().finish();
                    }
                    break;
                // -1 means failure; only extData "2" is acted on, and "4" leaves the detail screen
                // open.
                case -1:
                    showToast("支付失败");
                    finish();
                    if(extData.equals("2")){
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }
                    break;
                // -2 means the user cancelled; for "4", the detail screen is kept and its
                // request() is called instead of finishing it.
                case -2:
                    showToast("支付取消");
                    finish();
                    if(extData.equals("2")){
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }
                    if(extData.equals("4")){
                        OrderDetailnoPayActivity.getInstance().request();
                    }
                    break;
            }
        }
    }
}
