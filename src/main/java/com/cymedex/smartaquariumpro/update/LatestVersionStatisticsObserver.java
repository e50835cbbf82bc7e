/*
 * RxJava observer for the LeanCloud query that looks up this device's ANDROID_ID in the
 * latest_Version_Statistics table, which CheckUpdate queries only when the app is up to date. A
 * null or empty result means the device has no row yet. A background thread then builds one with
 * the device brand, model, system version, ANDROID_ID and the app's version code and name, and
 * blocks until the save finishes. The error and the other callbacks are empty, so a failed query
 * records nothing.
 */
package com.cymedex.smartaquariumpro.update;

import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.leancloud.AVObject;

import com.cymedex.smartaquariumpro.utils.SystemUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class LatestVersionStatisticsObserver implements Observer<List<AVObject>> {
    final CheckUpdate checkUpdate;

    LatestVersionStatisticsObserver(CheckUpdate checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<AVObject> aVObjects) {
        if (aVObjects == null || aVObjects.size() == 0) {
            new Thread(() -> {
                String tableName = "latest_Version_Statistics";
                AVObject gameScore = new AVObject(tableName);
                gameScore.put("dev_Name", SystemUtil.getDeviceBrand());
                gameScore.put("dev_Model", SystemUtil.getSystemModel());
                gameScore.put("system_Version", SystemUtil.getSystemVersion());
                gameScore.put("androidId", Settings.Secure.getString(checkUpdate.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                // A missing package leaves out only the two version fields, and the row is still
                // saved.
                try {
                    gameScore.put("version_Number", "" + checkUpdate.context.getPackageManager().getPackageInfo(checkUpdate.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                    gameScore.put("version_Name", "" + checkUpdate.context.getPackageManager().getPackageInfo(checkUpdate.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                gameScore.saveInBackground().blockingSubscribe();
            }).start();

        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {

    }
}
