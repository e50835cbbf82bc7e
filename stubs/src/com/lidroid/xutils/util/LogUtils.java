// Replacement of xUtils 2's LogUtils (not served): writes to Android's log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
