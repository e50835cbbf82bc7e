package com.cymedex.smartaquariumpro.currency.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps a payment hands over to are on the phone.
 */
public class IsInstallThirdPartyApp {

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
