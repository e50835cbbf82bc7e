/*
 * Starts a WeChat app payment from the prepay fields the server returned. If WeChat is installed,
 * it registers the app id from Constants, fills a PayReq and sends it to WeChat from a new thread.
 * Otherwise it only shows a toast asking the user to install WeChat.
 */
package com.cymedex.smartaquariumpro.currency.pay;

import android.content.Context;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.currency.pay.bean.PayInfoBean;
import com.cymedex.smartaquariumpro.currency.pay.util.IsInstallThirdPartyApp;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayP {
    private IWXAPI iwxapi;
    private Context context;
    public WeChatPayP(Context context) {
        this.context = context;
    }

    public void payInfoTo(int type, PayInfoBean.WxPayInfo  wxPayInfo) {
        if (IsInstallThirdPartyApp.isWeixinAvilible(context)){
            iwxapi = WXAPIFactory.createWXAPI(context, null);
            // Registration with the app id comes before sendReq, as the WeChat SDK requires.
            iwxapi.registerApp(Constants.wx_appid);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayReq request = new PayReq();
                    request.appId = wxPayInfo.getAppId();
                    request.partnerId = wxPayInfo.getPartnerId();
                    request.prepayId = wxPayInfo.getPrepayId();
                    // This fixed value is what the WeChat SDK expects in packageValue for app
                    // payments; every other field comes straight from the server reply.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = wxPayInfo.getNonceStr();
                    request.timeStamp = wxPayInfo.getTimeStamp();
                    request.sign = wxPayInfo.getSign();
                    iwxapi.sendReq(request);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

}
