/*
 * Registers this app with the WeChat SDK, under the app id held in Constants, each time the
 * receiver gets a broadcast.
 */
package com.cymedex.smartaquariumpro.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播时将本应用注册到微信
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No app id is given here; the registerApp call below supplies it.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp(Constants.wx_appid);
    }
}
