// Tuya SDK utility replacement (not served): its loading dialog. Nothing here shows one (the app
// never calls showLoading), so hiding finds none open.
package com.tuya.smart.utils;

public class ProgressUtil {
    public static void hideLoading() {
    }
}
