package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.app.Application;

import com.cymedex.smartaquariumpro.utils.CrashManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashManager(this));
    }

    /** Starts the SDKs as LoadActivity does once the terms are accepted (welcome/LoadingActivity). */
    public static void startInitSdk() {
        LoadActivity.initSdk(instance);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
