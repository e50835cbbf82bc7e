/*
 * Compares the app's own version with a JSON config fetched over HTTP. When the server's version
 * is newer, it shows an UpdateView that can open a browser link or download and install a new APK.
 * requestAppInfo() starts the chain, and isNeedUpdateView() compares the versions with ratioSize()
 * to choose between the dialog and moving on. On a request error, an unreadable package or an
 * up-to-date version, UpdateListener.toNext() is called if a listener was given, and the dialog's
 * own listener calls it too. Each comparison also records LeanCloud statistics on background
 * threads, handled by the two observer classes.
 */
package com.cymedex.smartaquariumpro.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.manager.AppInfoBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.wdight.UpdateView;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class CheckUpdate {
    private UpdateView updateView;
    /**
     * Package-private so the statistics observers can reach its content resolver and package
     * manager.
     */
    Activity context;
    /**
     * Installed version code, stored by isNeedUpdateView() and later compared in installApk().
     */
    private int versionCode;
    private UpdateListener updateListener;


    public CheckUpdate(Activity context, UpdateListener updateListener) {
        this.context = context;
        this.updateListener = updateListener;
    }


    public void requestAppInfo() {
        String blueCraneUrl = "https://updates.example/android/update/brand-b/VersionConfig.json";
        String nativeUrl = "https://updates.example/android/update/VersionConfig.json";
        // Constants.blueCrane chooses which of the two config files is fetched.
        String url = blueCraneUrl;
        if (!Constants.blueCrane) {
            url = nativeUrl;
        }

        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (updateListener != null) {
                            updateListener.toNext();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The body is parsed straight into AppInfoBean. Its version_name,
                        // apk_size, update_version, url and browser fields drive the dialog.
                        AppInfoBean appInfoBean = gson.fromJson(response, AppInfoBean.class);
                        isNeedUpdateView(appInfoBean);
                    }
                });
    }

    private void isNeedUpdateView(AppInfoBean appInfoBean) {
        // Install statistics are recorded on every comparison, before the version check runs.
        recordInstallStatistics();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            Log.i("q23rwerqwerq", "wqwqw");
            Log.i("q23rwerqwerq", packageInfo.versionCode + "");
            Log.i("q23rwerqwerq", packageInfo.versionName + "");

            //大于0表示服务器版本大，需要更新
            int ratioSize = ratioSize(appInfoBean.version_name, packageInfo.versionName);
            // Zero or below means the local version is the same or newer, so no dialog is shown.
            if (ratioSize > 0) {
                if (updateView == null) {
                    updateView = new UpdateView(context);
                }

                // The dialog is shown before setData fills it. The last argument is true when the
                // padded difference is at least 3; for example, 1.2.3 against a local 1.2 gives
                // 123 - 120 = 3.
                updateView.showDialog();
                if (ratioSize >= 3) {//强制更新
                    updateView.setData(appInfoBean.apk_size, appInfoBean.version_name, appInfoBean.update_version, appInfoBean.url, true);
                } else {
                    updateView.setData(appInfoBean.apk_size, appInfoBean.version_name, appInfoBean.update_version, appInfoBean.url, false);
                }
                // When the dialog reports back through this listener, the caller's flow continues.
                updateView.setUpDateViewDialogListener(() -> {
                    if (updateListener != null) {
                        updateListener.toNext();
                    }
                });

                updateView.updateTv.setOnClickListener(view -> {
                    // The browser flag sends the user to the url in an external viewer; otherwise
                    // the APK is installed or downloaded in the app.
                    if (appInfoBean.browser) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url = Uri.parse(appInfoBean.url);
                        intent.setData(url);
                        context.startActivity(intent);
                    } else {
                        installApk(appInfoBean);
                    }
                });

            } else {
                recordLatestVersionStatistics();
                // Without a listener a toast is shown instead, which needs the Activity to be a
                // BaseActivity.
                if (updateListener != null) {
                    updateListener.toNext();
                } else {
                    ((BaseActivity) context).showToast(context.getString(R.string.version_newest));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("q23rwerqwerq", "dd");
            Log.i("oiuadkkkkk", e.toString());
            // If the app's own package can't be read, no dialog is shown and the flow moves on.
            if (updateListener != null) {
                updateListener.toNext();
            }
        }
    }

    /**
     * 记录安装统计信息
     */
    private void recordInstallStatistics() {
        // The query runs on a fresh thread. InstallStatisticsObserver inserts a row only when none
        // with this ANDROID_ID comes back, so a device that already has a row is not added again.
        new Thread(() -> {
            try {
                String tableName = "install_statistics";
                AVQuery<AVObject> query = new AVQuery<>(tableName);
                query.whereEqualTo("androidId", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                query.findInBackground().subscribe(new InstallStatisticsObserver(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 记录最新版本统计信息
     */
    private void recordLatestVersionStatistics() {
        // Uses the same pattern as the install record but is reached only when no update is
        // needed, with a separate table and LatestVersionStatisticsObserver.
        new Thread(() -> {
            try {
                String tableName = "latest_Version_Statistics";
                AVQuery<AVObject> query = new AVQuery<>(tableName);
                query.whereEqualTo("androidId", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                query.findInBackground().subscribe(new LatestVersionStatisticsObserver(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Compares dotted versions by deleting the dots, right-padding the shorter digit string with
     * zeros and subtracting the two integers. For example, 1.2.1 against 1.2.0 gives 121 - 120 =
     * 1, and 2.0 against 1.9.9 gives 200 - 199 = 1. Both strings must be non-null, hold only
     * digits and dots, and fit in an int after padding, or parseInt throws NumberFormatException.
     */
    private int ratioSize(String serverVersion, String localVersion) {
        String str1 = serverVersion.replace(".", "");
        String str2 = localVersion.replace(".", "");
        int l = str1.length() - str2.length();
        if (l != 0) {
            String s = "";
            if (l < 0) {
                for (int i = 0; i < 0 - l; i++) {
                    s = s + "0";
                }
                str1 = str1 + s;
            } else {
                for (int i = 0; i < l; i++) {
                    s = s + "0";
                }
                str2 = str2 + s;
            }
        }
        return Integer.parseInt(str1) - Integer.parseInt(str2);
    }


    /**
     * 下载新版本并安装
     */
    private void installApk(AppInfoBean appInfoBean) {
        File file;
        if (Constants.blueCrane) {
            // The cached APK name depends on Constants.blueCrane, and any old copy is deleted
            // before installing or downloading.
            file = new File(context.getCacheDir() + "/蓝鹤智控.apk");
        } else {
            file = new File(context.getCacheDir() + "/智能水族专业版.apk");
        }
        if (file.exists()) {
            file.delete();
        }
        // When UpdateManager's native APK info reports a version code above the running one, it
        // installs directly without starting a download.
        if (UpdateManager.instance().readNativeAPkInfo(context) > versionCode) {
            UpdateManager.instance().installApk(context);
        } else {
            // Otherwise the update dialog's content is swapped for a download layout, and its
            // progress bar, progress text and the dialog are handed to the download.
            View view = LayoutInflater.from(context).inflate(R.layout.download_view, null);
            view.setBackgroundResource(R.drawable.background_white_radio);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            TextView progressTv = view.findViewById(R.id.progress_tv);
            TextView apkSizeTv = view.findViewById(R.id.apk_size);
            apkSizeTv.setText(appInfoBean.apk_size);
            updateView.dialog.setContentView(view);

            updateView.dialog.getWindow().setContentView(view);

            // The download runs on its own thread with a prepared Looper, so anything in
            // downLoadFile that needs a Looper on this thread has one. Looper.loop() keeps the
            // thread alive until that looper quits.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    UpdateManager.instance().downLoadFile(appInfoBean.url, context, progressBar, progressTv, updateView);
                    Looper.loop();
                }
            }.start();
        }
    }
}
