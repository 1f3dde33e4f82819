/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this project from its callers;
 * it contacts no outside host and never pays.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Creates the IWXAPI. The device has no WeChat client that can pay: registering the app id is a
 * no-op that succeeds, the supported API level is 0, and sendReq sends nothing and answers false,
 * so nothing is ever paid. handleIntent reads intents with the served WeChat open SDK, which
 * accepts only intents that really come from WeChat, and passes a payment response on as PayResp.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId, checkSignature);
    }

    private static class Api implements IWXAPI {

        private final com.tencent.mm.opensdk.openapi.IWXAPI openApi;

        Api(Context context, String appId, boolean checkSignature) {
            openApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature);
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
            return openApi.handleIntent(intent, new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
                @Override
                public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
                    if (resp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                        PayResp payResp = new PayResp();
                        payResp.errCode = resp.errCode;
                        payResp.extData = ((com.tencent.mm.opensdk.modelpay.PayResp) resp).extData;
                        handler.onResp(payResp);
                    }
                }
            });
        }
    }
}
