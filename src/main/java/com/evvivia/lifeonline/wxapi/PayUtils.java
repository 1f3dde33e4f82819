/*
 * Wraps the WeChat SDK to start a payment. The constructor creates the API and registers the app
 * ID. pay first checks that the installed WeChat supports payment, then copies the fields of a
 * WXPayModel into a PayReq and sends it.
 */
package com.evvivia.lifeonline.wxapi;

import android.content.Context;

import com.mic.etoast2.Toast;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayUtils {
    // 商户APP_ID
	public static final String APPID = "YOUR_WECHAT_APP_ID";
    
    // IWXAPI是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private Context context;

    public PayUtils(Context context) {
        this.context = context;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APPID, false);

        // 将该app注册到微信
        api.registerApp(APPID);
    }
    
    /**
     * 检测是否支持微信支付 @return 是否支持true or false
     */
    private boolean isSupportPay() {
        // The API level reported by the installed WeChat is compared with the lowest level that
        // supports payment.
        int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
    }
    
    /**
     * 微信支付
     * @param payArg 支付参数
     * @param extData 附加数据
     */
    public  void pay(WXPayModel payArg, String extData) {
        if (!isSupportPay()) {
            // When the check fails, a toast is shown for 2000 and pay returns without sending
            // anything.
            Toast.makeText(context, "您尚未安装微信，或者微信版本过低，不能完成支付，请安装最新版本微信。", 2000).show();
            return ;
        }
        // 创建支付请求对象
        PayReq request = new PayReq();
        request.appId = payArg.getAppid();  // appid
        request.partnerId = payArg.getPartnerid();
        request.prepayId = payArg.getPrepayid();
        request.nonceStr = payArg.getNoncestr();
        request.timeStamp = payArg.getTimestamp();
        request.packageValue = payArg.getPackage1();
        request.sign = payArg.getSign();
        // extData comes back in the PayResp, and WXPayEntryActivity compares it with "2" and "4"
        // to decide which order screens to close or refresh.
        request.extData = extData;
        api.sendReq(request);
    }
}
