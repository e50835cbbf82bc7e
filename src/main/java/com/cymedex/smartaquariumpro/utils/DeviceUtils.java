package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The phone's id that the vendor service keeps with the signed-in user.
 */
public class DeviceUtils {

    /** ANDROID_ID, or an id made from the build's fingerprint where the phone has none. */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes()).toString();
        }
        return id;
    }
}
