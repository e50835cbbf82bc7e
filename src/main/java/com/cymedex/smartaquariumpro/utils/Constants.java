/*
 * Holds process-wide mutable settings that other classes read and write directly: server base
 * URLs, product ID arrays, a shared set of offline device IDs, a parsed device schema list and
 * permission helpers. The URL fields are fixed when the class initializes, while setI8Pid and
 * fillSchemas change state at runtime that every later reader sees. fillSchemas must run before
 * the one-argument getDbId, which reads Schemas. The storage and microphone helpers test access by
 * trying the real operation instead of only querying permission state.
 */
package com.cymedex.smartaquariumpro.utils;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.currency.os0.SchemaBean;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Constants {

    //网页地址
    public static String webUrl = "http://pages.vendor.example/aquarium_html/";

    public static String bind_type = "WECHAT";

    public static String third_temporarycode;
    public static String countryCode = "86";

    public static String delAddressId;

    public static String uMengPushTitle;

    public static String uMengPushText;


    //微信ID
    public static String wx_appid = "YOUR_WECHAT_APP_ID";

    //选择 1为正式环境 ，0为测试环境
    public static boolean formalEnvironment = true; //正式环境

    //网络请求地址
    public static String sz_web = formalEnvironment ? "https://api.vendor.example/intelligent-aquarium/" : "http://test.api.vendor.example/intelligent-aquarium/";
    /**
     * sz_web and sz_auth are computed once at class initialization, so changing formalEnvironment
     * afterwards does not switch them.
     */
    public static String sz_auth = formalEnvironment ? "https://api.vendor.example/intelligent-aquarium-auth/" : "http://test.api.vendor.example/intelligent-aquarium-auth/";

    public static String i8ErrorId = "";


    //网络请求地址
    public static String zk_web = "https://api.vendor.example/blue-crane/";
    public static String zk_auth = "https://api.vendor.example/blue-crane-auth/";

    //传统化可正式环境地址
    public static String puth_web = sz_web;
    /**
     * These copy the sz values at class initialization, and getHttpLine returns these copies, so
     * later reassigning sz_web or sz_auth does not reach getHttpLine.
     */
    public static String puth_auth = sz_auth;

    //文件服务器地址
    public static String jiyinfile = "https://files.vendor.example/";

    /**
     * Selects which set of IDs setI8Pid writes into i8Pid.
     */
    public static boolean blueCrane = false;

    //导入信息
    public static String as_urlCon = "/q/";

    //盒子图片限制数
    public static int Img_Max_Size = 9;

    //编辑框类型
    public static int yzm_action = 0;

    //PID数组
    public static String[] i8Pid = new String[2];
    public static String[] i8Pid_New = {"7twdriffeaawqiye"};

    /**
     * A CopyOnWriteArrayList lets several threads add, remove and check IDs without extra locking.
     * It is a raw type that holds the String device IDs.
     */
    private static CopyOnWriteArrayList devOffLines = new CopyOnWriteArrayList();

    public static void addOffLineDev(String id) {
        // addIfAbsent keeps each ID at most once, so one delOffLineDev call removes it completely.
        devOffLines.addIfAbsent(id);
    }

    public static void delOffLineDev(String id) {
        if (OffLineDveContai(id)) {
            devOffLines.remove(id);
        }
    }

    public static boolean OffLineDveContai(String id) {
        return devOffLines.contains(id);
    }

    /**
     * 绑定PID 需要根据不同App和线上版本绑定
     *
     * @param context
     */
    public static void setI8Pid(Context context) {
        // With blueCrane on, slot 1 is written only when the stored account equals the given
        // number; otherwise it keeps its earlier value, which is null on the first call. With
        // blueCrane off, both slots are set.
        if (Constants.blueCrane) {
            String account = ShareUtils.getString(context, "account");

            i8Pid[0] = "xfeughoyj5axa7jq";
            if (!TextUtils.isEmpty(account) && account.equals("13900000000")) {//测试账号
                i8Pid[1] = "ophkaukr9hw8kmaa";
            }
        } else {
            i8Pid[0] = "ophkaukr9hw8kmaa";
            i8Pid[1] = "dz8tgaddbaykwcab";
        }
    }


    public static List<SchemaBean> Schemas;

    /**
     * 0 gives the web base and any other value, negative ones included, gives the auth base.
     */
    public static String getHttpLine(int i) {
        if (i == 0) {
            return puth_web;
        } else {
            return puth_auth;
        }
    }

    //填充FormattingSchema
    public static void fillSchemas(String schemas) {
        Type type = new TypeToken<List<SchemaBean>>() {
        }.getType();

        // Gson turns the JSON array into a SchemaBean list. A null or empty string leaves Schemas
        // null, and the one-argument getDbId requires it to be non-null.
        Schemas = new Gson().fromJson(schemas, type);
    }

    //获得当前设备对应的id
    public static int getDbId(String devCode) {
        // Scans in list order and returns the id of the first schema whose code contains devCode
        // as a substring. For example, a code "ABC123" matches a devCode of "C12". Returns -100
        // when nothing matches.
        for (int i = 0; i < Schemas.size(); i++) {
            if (Schemas.get(i).code.contains(devCode)) {
                return Schemas.get(i).id;
            }
        }
        return -100;
    }

    /**
     * Runs the same search on JSON parsed fresh for each call, and leaves Schemas unchanged.
     */
    public static int getDbId(String schemas, String devCode) {
        Type type = new TypeToken<List<SchemaBean>>() {
        }.getType();

        List<SchemaBean> schemasBeans = new Gson().fromJson(schemas, type);

        for (int i = 0; i < schemasBeans.size(); i++) {
            if (schemasBeans.get(i).code.contains(devCode)) {
                return schemasBeans.get(i).id;
            }
        }
        return -100;
    }

    public static String[] ilWifiNoM = {
            "osdegzyrcslsgts0", "zabwkbyyssbs3ncq", "4vyFlNarPqM5IofI", "xw28secn4mhtwrue", "8jta9oqiwba0vyob", "rbrddu3ubt5d6wh0", "ikexr8eol2ly2zjs", "x9rf9pvvbsw5ow8j"};

    public static String[] ilWifiM = {"3PKUtiVKaLYSDHcS"};

    public static String[] wifiSocket3 = {"euNx0v0rtBBNOYle", "mqgdewlwcfr0crlv"};//云端3路插座OEM
    public static String[] wifiSocket4 = {"tfzdwtnsod8ptesb", "ucx2yfhk9noomkkg"}; //云端4路插座OEM


    /**
     * Distinct request codes let the Activity tell storage results apart from audio results in its
     * permission callback.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int EXTERNAL_AUDIO_REQ_CODE = 11;

    //判读是否有读写权限
    public static synchronized boolean hasStoragePermission() {
        // Tests write access by creating a.log at the root of external storage and deleting it. It
        // returns true if the create succeeds, or if an existing file can be deleted. Any
        // exception, such as a SecurityException, gives false. synchronized keeps two callers from
        // racing on the same file.
        File f = null;
        boolean result;
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String whatPath = basePath + File.separator + "a.log";
        try {
            f = new File(whatPath);
            if (!f.exists()) {
                if (f.createNewFile()) {
                    result = true;
                    // The delete result is ignored because the create already proved write access.
                    f.delete();
                } else {
                    result = false;
                }

            } else {
                result = f.delete();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * 申请权限
     *
     * @param perName           需要申请的权限名（比如读写sd卡权限）
     * @param permissionContent 申请权限后的提示信息
     */
    public static synchronized boolean requestPermission(Context context, String perName, int permissionId, String permissionContent) {
        //版本判断。当手机系统大于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //大于等于23 检查是否有调用相机拍照or读写手机存储的内容的权限
            if (ContextCompat.checkSelfPermission(context, perName) != PackageManager.PERMISSION_GRANTED) {
                //检查权限(参数：上下文，需要检查的权限）返回值：PERMISSION_DENIED or PERMISSION_GRANTED
                //ContextCompat.checkSelfPermission()方法指明当前app是否拥有该权限
                //当手机SDK在23以上，并且app没有权限时，激活申请权限对话框
                //如果应用之前请求过此权限但用户拒绝此请求，则返回true，第一次没有申请返回false
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, perName)) {
                    // If the user denied this before, only the message is shown and no new request
                    // is made. The caller gets false and must ask again later.
                    Toast.makeText(context, permissionContent, Toast.LENGTH_SHORT).show();
                } else {
                    //申请权限，第三个参数是一个区分不同权限的具体识别码
                    ActivityCompat.requestPermissions((Activity) context, new String[]{perName}, permissionId);
                }
            } else {
                //权限已经被授予，开启录音录像等一系列操作
                return true;
            }
        } else {
            //小于 23 直接激活，因为 app 安装时就已经赋予权限
            return true;
        }
        // Reached after the toast or after a request starts. A grant from the dialog arrives later
        // through the Activity's permission callback, not through this return value. context must
        // be an Activity, or the casts above throw ClassCastException.
        return false;
    }

    /**
     * @return 是否有录音权限
     */

    public static boolean hasRecordPermission() {
        //AudioFormat.CHANNEL_CONFIGURATION_MONO is deprecated
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // 640 bytes are 320 16-bit mono samples. At 8000 Hz that is 16000 bytes a second, so 640 /
        // 16000 = 40 ms of audio.
        byte[] mAudioBuffer = new byte[640];//该buffer不需要填入数据，和write不同
        AudioRecord mAudioRecord = null;// 用于采集手机麦克风的音频数据
        try {
            // The constructor or startRecording can throw without microphone access. The catch
            // releases any recorder that was created and reports no permission.
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
            }
            return false;
        }
        // A recorder that did not enter the recording state is treated as having no permission.
        if (mAudioRecord.getRecordingState() !=
                AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
            mAudioRecord.release();
            return false;
        }
        // read returns the number of bytes read, or a negative error code. Zero or less means no
        // audio arrived.
        int readSize = mAudioRecord.read(mAudioBuffer, 0, mAudioBuffer.length);
        if (readSize <= 0) {
            mAudioRecord.stop();
            mAudioRecord.release();
            Log.e("ss", "没有获取到录音数据，无录音权限");
            return false;
        }
        // Every path that created a recorder stops and releases it, so the microphone is not left
        // held.
        mAudioRecord.stop();
        mAudioRecord.release();
        return true;
    }

}
