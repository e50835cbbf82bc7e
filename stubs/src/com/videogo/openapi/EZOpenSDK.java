// EZVIZ SDK stand-in (a camera cloud and its devices; not rebuilt): the SDK's entry point. Its calls
// are synchronous (the app calls them off the main thread) and answer from EZCloudStandIn's state;
// Wi-Fi configuration states reach the callback on the main looper.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK instance;

    /** Keeps the access token across starts, as the SDK does; null when no app context was given. */
    private final SharedPreferences prefs;
    private String accessToken;
    /** The running Wi-Fi configuration; a new one or stopConfigWiFi ends it. */
    private volatile Object wifiSession;

    private EZOpenSDK(Application application) {
        prefs = application == null ? null : application.getSharedPreferences("ezviz_stand_in", Context.MODE_PRIVATE);
        accessToken = prefs == null ? null : prefs.getString("accessToken", null);
    }

    public static boolean initLib(Application application, String appKey) {
        instance = new EZOpenSDK(application);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    static void resetStandIn() {
        if (instance == null) instance = new EZOpenSDK(null);
        instance.setAccessToken(null);
        instance.stopConfigWiFi();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        if (prefs != null) prefs.edit().putString("accessToken", accessToken).apply();
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EZCloudStandIn.Camera c = EZCloudStandIn.mine(deviceSerial, false);
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(c.serial, 1, c.videoLevel));
        return new EZDeviceInfo(c.serial, c.name, c.online() ? 1 : 2, c.version, null, c.supportZoom, cameras);
    }

    /** What the cloud knows of a serial: an error code (see EZCloudStandIn) or the device's status. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        BaseException noToken = EZCloudStandIn.tokenError();
        if (noToken != null) return new EZProbeDeviceInfoResult(noToken, null);
        EZCloudStandIn.Camera c = EZCloudStandIn.camera(deviceSerial);
        int code;
        if (c == null) code = 120022;
        else if (c.probeError != 0) code = c.probeError;
        else if (c.account == EZCloudStandIn.ADDED_HERE) code = c.online() ? 120020 : 120029;
        else if (c.account == EZCloudStandIn.ADDED_ELSEWHERE) code = c.online() ? 120029 : 120024;
        else if (!c.online()) code = 120023;
        else return new EZProbeDeviceInfoResult(null, new EZProbeDeviceInfo(c.status));
        return new EZProbeDeviceInfoResult(new BaseException(code, "probe " + deviceSerial), null);
    }

    /**
     * Sends the Wi-Fi to the camera: reports the camera's wifiStates in order on the main looper;
     * with DEVICE_PLATFORM_REGISTED the camera is online. A serial the cloud does not know reports
     * nothing.
     */
    public boolean startConfigWifi(Context context, final String deviceSerial, String ssid, String password,
                                   final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        final Object session = new Object();
        wifiSession = session;
        final EZCloudStandIn.Camera c = EZCloudStandIn.camera(deviceSerial);
        if (c == null) return true;
        c.sent.add("wifi " + ssid + " " + password);
        Handler main = new Handler(Looper.getMainLooper());
        for (final EZConstants.EZWifiConfigStatus state : c.wifiStates) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (wifiSession != session) return;
                    if (state == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) c.status = 1;
                    callback.onStartConfigWifiCallback(deviceSerial, state);
                }
            });
        }
        return true;
    }

    public boolean stopConfigWiFi() {
        wifiSession = null;
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZCloudStandIn.mine(deviceSerial, true).sent.add("ptz " + command + " " + action + " " + speed);
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        EZCloudStandIn.Camera c = EZCloudStandIn.mine(deviceSerial, true);
        c.videoLevel = videoLevel;
        c.sent.add("level " + videoLevel);
        return true;
    }

    /** The SD card's recordings that overlap [start, end]. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start,
                                                               Calendar end) throws BaseException {
        EZCloudStandIn.Camera c = EZCloudStandIn.mine(deviceSerial, true);
        List<EZDeviceRecordFile> files = new ArrayList<>();
        if (c.sdStatus < 0) return files;
        for (long[] r : c.records) {
            if (r[1] < start.getTimeInMillis() || r[0] > end.getTimeInMillis()) continue;
            files.add(new EZDeviceRecordFile(calendar(r[0]), calendar(r[1])));
        }
        return files;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** The SD card (index 0), or an empty list when there is none. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        EZCloudStandIn.Camera c = EZCloudStandIn.mine(deviceSerial, true);
        if (c.sdStatus < 0) return Collections.emptyList();
        int rate = c.formatRate();
        return Collections.singletonList(new EZStorageStatus(0, c.sdStatus, rate));
    }

    /** Starts formatting the SD card; false when there is no card of that index. */
    public boolean formatStorage(String deviceSerial, int storageIndex) throws BaseException {
        EZCloudStandIn.Camera c = EZCloudStandIn.mine(deviceSerial, true);
        if (c.sdStatus < 0 || storageIndex != 0) return false;
        synchronized (c) {
            c.sdStatus = 3;
            c.formatStarted = System.currentTimeMillis();
        }
        c.sent.add("format " + storageIndex);
        return true;
    }
}
