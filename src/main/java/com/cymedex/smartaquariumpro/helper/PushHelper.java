/*
 * Sets up Umeng with the app key and message secret, then registers this phone for push.
 * Registration answers asynchronously: on success the device token is saved through ShareUtils
 * under "device_token" for the login to send, and on failure only an error is logged, so any token
 * saved earlier stays.
 */
package com.cymedex.smartaquariumpro.helper;

import android.app.Application;
import android.util.Log;

import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push: registers the device, and keeps the device token that the login sends along.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    public static void init(Application application) {
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                ShareUtils.put(application, "device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "register failed: " + s + " " + s1);
            }
        });
    }
}
