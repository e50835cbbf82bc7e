// EZVIZ SDK stand-in (a camera cloud and its devices; not rebuilt): the cloud's state, which a run
// or a test plays. The SDK classes (EZOpenSDK, EZPlayer) answer from it; it has no device logic.
//
//   EZCloudStandIn.reset();                                   // empty cloud, no token, SDK ready
//   Camera c = EZCloudStandIn.addCamera("D12345678", "ABCDEF", "C6H");  // online, not in an account
//   c.account = EZCloudStandIn.ADDED_HERE;  c.status = 2;     // in this account, offline
//   c.sdStatus = -1;  c.probeError = 120002;  c.playError = 400903;  c.record(startMs, stopMs);
//   c.wifiStates.clear();                                     // a Wi-Fi configuration reports nothing
//   c.sent                                                    // commands the app sent, in order
//
// probeDeviceInfo answers (unless probeError is set): unknown serial 120022; in this account 120020
// (online) / 120029 (offline); in another account 120029 / 120024; offline, in no account 120023;
// else the device's status (1 online, another value: abnormal). A Wi-Fi configuration reports
// wifiStates in order on the main looper, and on DEVICE_PLATFORM_REGISTED the camera is online.
// SDK calls on a camera that is not in this account fail with 120022, on an offline one with 120023.
// While the SDK holds no access token (setAccessToken), the calls to the cloud (probe, device calls,
// live view and playback) fail with 110002 first.
// Live view fails (message 103) with 400901 (not in this account), playError, 400034 (offline) or
// 400035 (verify code differs). A format runs FORMAT_MILLIS, then the card is normal. The open
// API (HTTP) is not here: the local service that answers it may read and change these cameras too.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EZCloudStandIn {
    public static final int NOT_ADDED = 0;
    public static final int ADDED_HERE = 1;
    public static final int ADDED_ELSEWHERE = 2;
    /** How long an SD card format runs. */
    public static final long FORMAT_MILLIS = 3000;

    private static final Map<String, Camera> cameras = new ConcurrentHashMap<>();

    public static class Camera {
        public final String serial;
        public final String verifyCode;
        public volatile String name;
        public volatile String version = "V5.3.0 build 200101";
        /** 1 online, 2 offline; another value: online but abnormal. */
        public volatile int status = 1;
        /** NOT_ADDED, ADDED_HERE or ADDED_ELSEWHERE: whose account holds it. */
        public volatile int account = NOT_ADDED;
        /** SD card: -1 none, 0 normal, 1 medium error, 2 unformatted, 3 formatting. */
        public volatile int sdStatus = 0;
        public volatile int videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
        public volatile boolean supportZoom;
        /** When non-zero, probeDeviceInfo answers this code. */
        public volatile int probeError;
        /** When non-zero, live view fails with this code. */
        public volatile int playError;
        /** What a Wi-Fi configuration reports, in order. */
        public final List<EZConstants.EZWifiConfigStatus> wifiStates =
                new CopyOnWriteArrayList<>(EZConstants.EZWifiConfigStatus.values());
        /** Recordings on the SD card: {startMillis, stopMillis}. */
        public final List<long[]> records = new CopyOnWriteArrayList<>();
        /** Commands the app sent, e.g. "ptz EZPTZCommandLeft EZPTZActionSTART 1", "level 2", "format 0", "wifi ssid pwd", "talk", "playback START_MILLIS", "playback stop". */
        public final List<String> sent = new CopyOnWriteArrayList<>();
        volatile long formatStarted;

        Camera(String serial, String verifyCode, String name) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.name = name;
        }

        public Camera record(long startMillis, long stopMillis) {
            records.add(new long[]{startMillis, stopMillis});
            return this;
        }

        boolean online() {
            return status != 2;
        }

        /** Percent done of a running format; a finished format leaves the card normal. */
        synchronized int formatRate() {
            if (sdStatus != 3) return 0;
            int rate = (int) Math.min(100, (System.currentTimeMillis() - formatStarted) * 100 / FORMAT_MILLIS);
            if (rate >= 100) sdStatus = 0;
            return rate;
        }
    }

    /** Empties the cloud, drops the access token, turns the SDK's sound off, makes sure the SDK has an instance. */
    public static void reset() {
        cameras.clear();
        EZOpenSDK.resetStandIn();
        LocalInfo.getInstance().setSoundOpen(false);
    }

    /** A camera the cloud knows: online, in no account, a normal SD card. */
    public static Camera addCamera(String serial, String verifyCode, String name) {
        Camera camera = new Camera(serial, verifyCode, name);
        cameras.put(key(serial), camera);
        return camera;
    }

    public static Camera camera(String serial) {
        return serial == null ? null : cameras.get(key(serial));
    }

    public static List<Camera> cameras() {
        return new ArrayList<>(cameras.values());
    }

    private static String key(String serial) {
        return serial.trim().toUpperCase(Locale.ROOT);
    }

    /** The cloud refuses a call without the access token. */
    static BaseException tokenError() {
        String token = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        return token == null || token.isEmpty() ? new BaseException(110002, "accessToken过期或异常") : null;
    }

    /** The camera of this account, or the error the cloud answers for it. */
    static Camera mine(String serial, boolean mustBeOnline) throws BaseException {
        BaseException noToken = tokenError();
        if (noToken != null) throw noToken;
        Camera camera = camera(serial);
        if (camera == null || camera.account != ADDED_HERE) {
            throw new BaseException(120022, "device " + serial + " is not in this account");
        }
        if (mustBeOnline && !camera.online()) throw new BaseException(120023, "device " + serial + " is offline");
        return camera;
    }

    /** Why live view of a camera fails, or null when it plays. */
    static BaseException playError(String serial, String verifyCode) {
        BaseException noToken = tokenError();
        if (noToken != null) return noToken;
        Camera camera = camera(serial);
        if (camera == null || camera.account != ADDED_HERE) return new BaseException(400901, "device does not exist");
        if (camera.playError != 0) return new BaseException(camera.playError, "play failed");
        if (!camera.online()) return new BaseException(400034, "cannot connect to the device");
        if (camera.verifyCode != null && !camera.verifyCode.isEmpty() && !camera.verifyCode.equals(verifyCode)) {
            return new BaseException(400035, "verify code is wrong");
        }
        return null;
    }
}
