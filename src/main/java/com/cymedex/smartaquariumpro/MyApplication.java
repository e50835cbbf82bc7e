/*
 * Sets up process-wide pieces when the app starts: a crash handler, LeanCloud's cache folders and
 * client, and a static handle on the Application that other code reaches through getInstance.
 * startInitSdk passes that handle to LoadActivity, so it depends on onCreate having run first.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.app.Application;

import com.cymedex.smartaquariumpro.utils.CrashManager;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed first, so an exception thrown by the LeanCloud setup below already reaches
        // CrashManager.
        Thread.setDefaultUncaughtExceptionHandler(new CrashManager(this));
        // LeanCloud (storage-core) keeps its files below the working directory unless told the app's.
        String leanCloud = getFilesDir() + "/leancloud/";
        // Each cache gets its own subfolder of files/leancloud; for example, the key-value cache
        // goes to <filesDir>/leancloud/PaasKeyValueCache. This is set before initialize is called
        // below.
        AppConfiguration.configCacheSettings(leanCloud + "persistFiles", leanCloud + "data", leanCloud + "file",
                leanCloud + "PaasKeyValueCache", leanCloud + "command", leanCloud + "stats", AppConfiguration.getDefaultSetting());
        AVOSCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key), getString(R.string.leancloud_server_url));
    }

    /** Starts the SDKs as LoadActivity does once the terms are accepted (welcome/LoadingActivity). */
    public static void startInitSdk() {
        LoadActivity.initSdk(instance);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
