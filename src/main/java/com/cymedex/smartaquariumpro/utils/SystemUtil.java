package com.cymedex.smartaquariumpro.utils;

import android.os.Build;

/**
 * The phone's brand, model and Android version, for the usage records.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
