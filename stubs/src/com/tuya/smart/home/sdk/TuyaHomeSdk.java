// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the SDK's entry point. It keeps
// in memory what the app sets on it.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.sdk.api.INeedLoginListener;

public class TuyaHomeSdk {
    private static Application application;
    private static INeedLoginListener needLoginListener;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    /** The session expired: tells the app's need-login listener, as the cloud would. */
    public static void needLogin() {
        if (needLoginListener != null) needLoginListener.onNeedLogin(application);
    }
}
