/*
 * Holds app-wide static settings: service base addresses, product id lists, permission request
 * codes and flags that any code can read or change. It also keeps a thread-safe set of offline
 * device ids. Three checks are offered: storage writability by a probe file, a runtime permission
 * request, and record permission by a short test recording. The i8Pid slots stay null until
 * setI8Pid fills them from blueCrane.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cymedex.smartaquariumpro.utils.ShareUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class Constants {

    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int EXTERNAL_AUDIO_REQ_CODE = 11;
    public static boolean formalEnvironment = true;
    public static String uMengPushTitle;
    public static String uMengPushText;

    public static String wx_appid = "YOUR_WECHAT_APP_ID";
    public static String bind_type = "WECHAT";
    public static int Img_Max_Size = 9;
    public static boolean blueCrane;
    public static String sz_web = "https://api.vendor.example/intelligent-aquarium/";
    public static String sz_auth = "https://api.vendor.example/intelligent-aquarium-auth/";
    public static String yhxy = "http://web.vendor.example/android_pro_yhxy.html";
    public static String yszc = "http://web.vendor.example/android_pro_yszc.html";
    public static String zk_web = "https://api.vendor.example/blue-crane/";
    public static String zk_auth = "https://api.vendor.example/blue-crane-auth/";

    public static String puth_web = "https://api.vendor.example/intelligent-aquarium/";
    public static String puth_auth = "https://api.vendor.example/intelligent-aquarium-auth/";
    public static String jiyinfile = "https://files.vendor.example/";
    public static String as_urlCon = "/q/";
    public static String webUrl = "http://pages.vendor.example/smartaquariumpro_html/";


    /**
     * Fills the two i8Pid slots based on blueCrane. In the blueCrane branch slot 1 changes only
     * for one stored account; otherwise it keeps whatever it held before, which is null on the
     * first call.
     */
    public static void setI8Pid(Context context) {
        if (blueCrane) {
            String account = ShareUtils.getString(context, "account");
            i8Pid[0] = "xfeughoyj5axa7jq";
            if (!TextUtils.isEmpty(account) && account.equals("13800000000")) {
                i8Pid[1] = "ophkaukr9hw8kmaa";
            }
        } else {
            i8Pid[0] = "ophkaukr9hw8kmaa";
            i8Pid[1] = "dz8tgaddbaykwcab";
        }


    }

    /**
     * Index 0 picks the web base; every other value, negative ones too, picks the auth base.
     */
    public static String getHttpLine(int index) {
        if (index == 0)
            return puth_web;
        return puth_auth;
    }

    public static int yzm_action;
    public static String third_temporarycode;
    public static String countryCode = "86";
    public static String delAddressId;

    public static String i8ErrorId = "";

    /**
     * Two slots, null until setI8Pid writes them.
     */
    public static String[] i8Pid = new String[2];

    public static String[] i8Pid_New = {"7twdriffeaawqiye"};
    /**
     * A copy-on-write list lets threads read and change it without locking. An id is stored at
     * most once, so a single delete clears it.
     */
    private static CopyOnWriteArrayList<String> devOffLines = new CopyOnWriteArrayList<>();

    public static void addOffLineDev(String devid) {
        // addIfAbsent keeps each id stored once, so a repeated add changes nothing.
        devOffLines.addIfAbsent(devid);
    }

    public static void delOffLineDev(String devid) {
        if (OffLineDveContai(devid))
            devOffLines.remove(devid);
    }

    public static boolean OffLineDveContai(String devid) {
        return devOffLines.contains(devid);
    }

    public static String[] ilWifiNoM = {
            "osdegzyrcslsgts0",
            "zabwkbyyssbs3ncq",
            "4vyFlNarPqM5IofI",
            "xw28secn4mhtwrue",
            "8jta9oqiwba0vyob",
            "rbrddu3ubt5d6wh0",
            "ikexr8eol2ly2zjs",
            "x9rf9pvvbsw5ow8j",
    };
    public static String[] ilWifiM = {"3PKUtiVKaLYSDHcS"};
    public static String[] wifiSocket3 = {"euNx0v0rtBBNOYle","mqgdewlwcfr0crlv"};//智能wifi插座3
    public static String[] wifiSocket4 = {"tfzdwtnsod8ptesb","ucx2yfhk9noomkkg"};//智能wifi插座4

    // 通过在外部存储创建临时文件检测是否可写
    public static synchronized boolean hasStoragePermission() {
        // If the probe file already exists it is deleted and the call reports whether that
        // succeeded. Any exception gives false. Synchronized
        // so concurrent calls do not race on the same file.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "a.log";
        try {
            File logFile = new File(path);
            // When the file is absent the result is true only if it could be created; it is then
            // removed so the probe leaves nothing behind.
            if (!logFile.exists()) {
                if (logFile.createNewFile()) {
                    logFile.delete();
                    return true;
                }
            } else {
                return logFile.delete();
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }

    static public synchronized boolean requestPermission(Context context, String permission, int code, String tips) {

        // Runtime permissions start at API 23, so earlier versions count as granted.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // The cast means context must be an Activity. When a rationale is due, the tips text
            // is shown and no request is made. Otherwise the system dialog is requested and the
            // answer arrives later through the activity's permission callback with code. Either
            // way false means not granted yet.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    permission)) {
                Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{permission},
                        code);
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean hasRecordPermission() {
        int minBufSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // 640 bytes at 8000 Hz mono 16-bit is 320 samples, or 40 ms of audio; one read of that
        // size shows whether any data flows.
        byte[] data = new byte[640];
        AudioRecord mRecorder = null;
        try {
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize);
            mRecorder.startRecording();
        } catch (Exception ex) {
            if (mRecorder != null) {
                mRecorder.release();
            }
            return false;
        }
        // Each of the three outcomes stops and releases the recorder before returning, so the
        // microphone is freed whichever way the check ends.
        if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mRecorder.stop();
            mRecorder.release();
            return false;
        } else if (mRecorder.read(data, 0, data.length) <= 0) {
            mRecorder.stop();
            mRecorder.release();
            Log.e("ss", "没有获取到录音数据，无录音权限");
            return false;
        } else {
            mRecorder.stop();
            mRecorder.release();
            return true;
        }
    }
}
