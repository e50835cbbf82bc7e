// Alipay stand-in (a billing host, not served): it takes the order string the vendor service's
// prepay gave and answers unpaid, as a CloubOrderPayRet on EventBus (PayActivity shows it).
package com.cymedex.smartaquariumpro.currency.pay;

import android.app.Activity;

import com.cymedex.smartaquariumpro.utils.CloubOrderPayRet;

import org.greenrobot.eventbus.EventBus;

public class AliPayP {

    public AliPayP(Activity activity) {
    }

    public void payInfoTo(int type, String orderInfo) {
        EventBus.getDefault().post(new CloubOrderPayRet(false));
    }
}
