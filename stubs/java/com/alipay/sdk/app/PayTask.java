/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), written for this project from its callers; it
 * contacts no outside host and never pays.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment. There is no Alipay here, so every payment ends unpaid as if the user cancelled:
 * resultStatus "6001", memo "用户取消", result "".
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the payment of orderInfo (blocking; callers run it off the main thread) and answers the
     * result map read by PayResult.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
