/*
 * Serves as an uncaught-exception handler. For a non-null throwable, a worker thread gathers the
 * app version, crash time and every declared field of android.os.Build into infos, appends the
 * stack trace and its cause chain, and passes the text to sendM. sendM saves it as a LeanCloud
 * "push_crash" AVObject with device and app details. Meanwhile the crashing thread sleeps two
 * seconds, schedules MainActivity to relaunch with the extra "errorto" through AlarmManager, and
 * kills the process. The previous default handler is used only when the throwable is null.
 */
package com.cymedex.smartaquariumpro.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.leancloud.AVObject;

import com.cymedex.smartaquariumpro.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * app发生未捕获的异常时，收集设备信息和异常信息并上传，
 * 随后重新启动APP
 */
@SuppressLint("SimpleDateFormat")
public class CrashManager implements UncaughtExceptionHandler {
    // 系统默认的UncaoughtException处理类
    private UncaughtExceptionHandler mDefaultHandler;
    private Context application;

    // 存储设备信息和异常信息
    private Map<String, String> infos;


    /**
     * 记录文件名
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Captures whatever handler was the default when this object is constructed, so it should be
     * built before it is installed.
     */
    public CrashManager(Context application) {
        super();
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.application = application;
    }


    /**
     * Returns true as soon as the worker starts, not when the report is sent. Looper.loop never
     * returns, so the worker runs until the process is killed.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread(() -> {
            Looper.prepare();

            flushBufferedUrlsAndReturn();
            // infos is rebuilt here, so writeCrash must run after it on the same thread.
            collectDeviceAndUserInfo(application);
            writeCrash(ex);
            Looper.loop();
        }).start();
        return true;
    }

    private void flushBufferedUrlsAndReturn() {
    }


    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    private void collectDeviceAndUserInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        infos = new HashMap<String, String>();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null", which keeps null values out of
                // infos.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
                // 记录导致崩溃的时间
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                infos.put("crashTime", sd.format(new Date()));
            }
        } catch (NameNotFoundException e) {
            Log.e("CrashManager", e.getMessage());
        }
        // 存储导致异常的设备信息
        Field[] fields = Build.class.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                // field.get(null) reads the static fields of Build, such as MODEL or BRAND, as
                // text. An IllegalAccessException ends the loop but keeps the fields read so far.
                infos.put(field.getName(), field.get(null).toString());
            }
        } catch (IllegalAccessException e) {
            Log.e("CrashManager", e.getMessage());
        }
    }

    /**
     * 整理设备信息和异常信息并写入日志
     *
     * @param ex
     */
    private void writeCrash(Throwable ex) {
        // Each entry becomes a "key=value\r\n" line, in HashMap order, which is unspecified.
        StringBuffer sb = new StringBuffer();
        for (Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();// 记得关闭
        String result = writer.toString();
        sb.append(result + "\r\n");

        // The report is passed on only when external storage is mounted; otherwise nothing is
        // sent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            Log.i("路径：", Environment.getExternalStorageDirectory().getPath() + "");
            path += "//kantu/crash/";

            writeLog(sb.toString(), path);
        }
    }

    /**
     * 写入日志记录（上传崩溃信息）
     *
     * @param strBuff 写入内容
     * @param dir     文件夹路径
     */
    private void writeLog(String strBuff, String dir) {

        sendM(strBuff);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Only a null throwable reaches the previous handler. Every real crash takes the
            // relaunch branch.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);

                Log.i("打印：", "1111");
            } else {
                Log.i("打印：", "222");
                try {
                    // The 2000 ms pause gives the worker time to collect the data and start the
                    // upload before the process dies.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.w("CrashManager", e.getMessage());
                }

                Intent intent = new Intent(application.getApplicationContext(), MainActivity.class);
                intent.putExtra("errorto", true);
                PendingIntent restartIntent = PendingIntent.getActivity(
                        application.getApplicationContext(), 0, intent, 0);
                AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm is set one second ahead, so it fires after the process is gone and
                // relaunches MainActivity through the PendingIntent.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

                // Killing the process ends every thread, including an upload that has not
                // finished.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向外部存储写入测试文件
     */
    private void uploadExceptionToServer() {


        // Writes fixed text to test.txt at the root of external storage. The finally block closes
        // the stream whether or not the write succeeded.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "test.txt");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write("hello world".getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    fos = null;
                }
            }
        }

    }


    /**
     * The save runs on its own thread, and blockingSubscribe makes that thread wait for the
     * result. If the package lookup fails, the version fields are left out but the object is still
     * saved.
     */
    public void sendM(String s) {


        try {
            new Thread(() -> {

                AVObject push_crash = new AVObject("push_crash");

                push_crash.put("dev_Name", SystemUtil.getDeviceBrand());

                push_crash.put("dev_Model", SystemUtil.getSystemModel());

                push_crash.put("system_Version", SystemUtil.getSystemVersion());

                push_crash.put("data", s);

                String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);

                push_crash.put("androidId", androidId);

                try {
                    push_crash.put("version_Number", "" + application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                    push_crash.put("version_Name", "" + application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                push_crash.saveInBackground().blockingSubscribe();
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
