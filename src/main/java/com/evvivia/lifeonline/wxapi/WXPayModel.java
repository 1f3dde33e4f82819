package com.evvivia.lifeonline.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay parameters the server answers in "data" for a WeChat payment (JsonUtils.parse2Obj
 * fills it with Gson): appid, partnerid, prepayid, noncestr, timestamp, package and sign. PayUtils
 * copies them into the PayReq. "package" is a Java keyword, so its field is package1.
 */
public class WXPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String package1;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage1() {
        return package1;
    }

    public String getSign() {
        return sign;
    }
}
