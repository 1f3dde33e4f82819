package com.evvivia.lifeonline.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The outcome of an Alipay payment as PayTask.payV2 hands it back: the map's "resultStatus"
 * ("9000" is paid), "result" (the signed text the server checks) and "memo" (a note). A missing
 * key, or a null map, leaves the value null.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
