package com.cymedex.smartaquariumpro.utils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtil {

    /** true when the text is not empty and holds only the digits 0-9. */
    public static boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
