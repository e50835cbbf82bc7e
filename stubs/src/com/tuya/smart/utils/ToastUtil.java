// Tuya SDK utility replacement (not served): shows a short toast.
package com.tuya.smart.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String text) {
        showToast(context, text);
    }
}
