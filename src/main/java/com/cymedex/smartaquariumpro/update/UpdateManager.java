/*
 * Downloads an update APK into the app's cache directory and installs it. The file takes one of
 * two fixed names, chosen by Constants.blueCrane. While copying, downLoadFile reports progress to
 * the caller's ProgressBar and, through a Handler, to a TextView. It then calls installApk, which
 * opens the system installer only if the file's set of signing certificates equals the installed
 * app's set. installApk starts the installer through mContext, which downLoadFile or
 * readNativeAPkInfo sets, so one of them must run first. One shared instance is created on the
 * first call to instance().
 */
package com.cymedex.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.wdight.UpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 业务:apk更新实现
 **/

public class UpdateManager {

    /**
     * Created lazily by instance() and kept for the life of the process.
     */
    public static UpdateManager instance;
    private TextView progressTv;
    private int length;
    private ProgressBar seekBar;
    private int progress;
    private Context mContext;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the UpdateManager; the
     * text update runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTv.setText(progress + "%");
        }
    };

    public static UpdateManager instance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }


    /**
     * 安装apk
     *
     * @param context
     */
    public void installApk(Context context) {//安装
        File file;
        if (Constants.blueCrane) {
            file = new File(context.getCacheDir() + "/" + "蓝鹤智控.apk");
        } else {
            file = new File(context.getCacheDir() + "/" + "智能水族专业版.apk");
        }
        // With no downloaded file, the method returns without feedback.
        if (!file.exists()) {
            return;
        }
        // A file that cannot be parsed, or whose signing certificates differ from the running
        // app's, is deleted so it is not offered again.
        if (!hasInstalledAppSignatures(context, file)) {
            file.delete();
            return;
        }
        String packName = Constants.blueCrane ? "com.bluecrane.smartplugin" : "com.cymedex.smartaquariumpro";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, packName + ".fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }


    /**
     * Compares the certificates as sets, so order and duplicates do not matter. For example,
     * installed {A} and archive {A} give true, while archive {A, B} gives false. An empty or
     * unreadable side, or a missing package, gives false.
     */
    private boolean hasInstalledAppSignatures(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /*
     *更新apk*/
    public File downLoadFile(String httpUrl, Context context, ProgressBar seekBar, TextView progressTv, UpdateView updateDialog) {
        // Stores the context and views for installApk and the Handler. The method does blocking
        // network and file I/O, so it must be called on a background thread.
        mContext = context;
        this.seekBar = seekBar;
        this.progressTv = progressTv;
        String name = Constants.blueCrane ? "蓝鹤智控.apk" : "智能水族专业版.apk";
        File dir = new File(context.getCacheDir() + "/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(context.getCacheDir() + "/" + name);
        // 下载函数
        URL url = null;
        try {
            url = new URL(httpUrl);
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                inputStream = urlConnection.getInputStream();
                outputStream = new FileOutputStream(file);
                // The length is -1 when the server sends no content length.
                length = urlConnection.getContentLength();
                byte[] bytes = new byte[256];
                double temp = 0;
                int len;
                // The connection is already open from getInputStream, so connect() has no further
                // effect here.
                urlConnection.connect();
                if (urlConnection.getResponseCode() < 400) {
                    // Copies in 256-byte chunks. The progress is a truncated percentage: with a
                    // length of 10000, four reads give temp 1024 and 1024 / 10000 × 100 = 10.24,
                    // so 10. The copy stops when read returns -1 or 0, or when progress reaches
                    // 100.
                    do {
                        len = inputStream.read(bytes);
                        temp += len;
                        progress = (int) (((float) temp / (float) length) * 100);
                        if (seekBar != null) {
                            seekBar.setProgress(progress);
                            handler.sendEmptyMessage(0);
                        }
                        if (len <= 0) {
                            break;
                        }
                        outputStream.write(bytes, 0, len);
                    } while (progress != 100);

                }
                // Runs after the copy whether or not the response was below 400; installApk's
                // signature check then decides.
                installApk(context);
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O failure the dialog is closed and no install is attempted.
                updateDialog.dismissDialog();
            } finally {
                // Each stream is closed in its own try, so a failure to close one still lets the
                // other close and the connection disconnect.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            updateDialog.dismissDialog();
        }
        // Returns the target file whatever happened, so it may be missing or partly written.
        return file;
    }

    /**
     * @api 获取下载下来的APK文件信息
     */
    public int readNativeAPkInfo(Context context) {
        // Sets mContext, which installApk relies on. The method returns 0 in every case.
        this.mContext = context;
        String apkPath = Constants.blueCrane ? context.getCacheDir() + "/" + "蓝鹤智控.apk" : context.getCacheDir() + "/" + "智能水族专业版.apk";
        PackageManager pm = this.mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_PROVIDERS);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

        }
        return 0;
    }


}
