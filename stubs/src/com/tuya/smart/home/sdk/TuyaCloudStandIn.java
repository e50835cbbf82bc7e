// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the cloud's state and the control
// that runs and tests use to play the cloud and its devices.
package com.tuya.smart.home.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.panel.TuyaPanelSDK;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in cloud. It keeps users, homes, rooms, devices with their dp values, pairings, cloud
 * timers, firmware info, request answers and one camera; it answers no device logic of its own.
 * Every answer and listener call of the SDK (and of the control below) is posted to the main
 * looper, as the SDK delivers them: a test idles the main looper (ShadowLooper.idleMainLooper())
 * after the app's call or a control call. State is static: call {@link #reset()} before each run.
 *
 * <p>Control (runs and tests only):
 * <ul>
 * <li>reset() - forget everything (users, homes, devices, listeners, logs, answers, camera).
 * <li>addUser(uid, password, nickName, headPic) - a known account; loginWithUid checks its password.
 * <li>signIn(uid) - make that user (added if unknown) the signed-in one; currentUser() reads it.
 * <li>addHome(name) -> homeId; addRoom(homeId, name) -> roomId.
 * <li>addDevice(homeId, roomId or 0, devId, name, productId, online, dpsJson, schema) -> its
 *     DeviceBean (set iconUrl, localKey, skills "p2pType" on it directly).
 * <li>share(homeId, devId) - the device becomes one shared into that home (not its own).
 * <li>reportDps(devId, dpsJson) - the device reports: values stored, listeners get onDpUpdate.
 * <li>setOnline(devId, online) - listeners get onStatusChanged.
 * <li>lastPublished(devId) / published(devId) - what the app's publishDps sent (parsed), last / all.
 * <li>log() - every call the app made that reached the cloud, in order ("publish dev1 {..}", ...).
 * <li>pairings() - started pairings still running; activate(devId, name, productId) makes the
 *     oldest succeed (device joins the token's home, online, no dps) and failPairing(code, msg)
 *     makes it fail.
 * <li>bleNearby(scanDeviceBean, productInfo) - a Bluetooth device waiting to pair near the phone: a
 *     running (or the next) scan finds it, and the cloud knows its product by the bean's productId.
 *     bleScanning() - whether the app's scan runs.
 * <li>answerRequest(apiName, result) - the request API answers that object for that API (none
 *     stored: onFailure "NO_DATA"); requests(apiName) - the params of each call.
 * <li>setOtaInfo(devId, infos...); otaProgress / otaSucceed / otaFail(devId, type, ...) - tell the
 *     app's OTA listener how its upgrade goes.
 * <li>timers(devId) - the cloud timers added / updated; feedbacks() - feedback sent.
 * <li>cameraConnect(ok) - the camera's P2P connect succeeds (onChannel0StartSuccess) or fails.
 * <li>setRecordDay(year, month, day, slices...) - recordings that day (else the query fails).
 *     A snapshot succeeds only in a mode that is playing (LIVE: preview, PLAYBACK: playback).
 * <li>setWifiSignal(devId, signal) - the device's Wi-Fi signal (dBm) for requestWifiSignal.
 * <li>pressPanelRightMenu(menuId) - the user taps the right menu of the opened device panel.
 * </ul>
 * publishDps stores the values, reports the new ones to the device's listeners (onDpUpdate) and
 * answers onSuccess; a dp whose schema entry has type "raw" (a command frame) is stored and logged
 * but not reported: the run plays the device's answer with reportDps; an offline or unknown
 * device answers onError. Home queries answer USER_SESSION_LOSS while no user is signed in.
 */
public final class TuyaCloudStandIn {

    static final class Home {
        final long id;
        final String name;
        final List<Long> rooms = new ArrayList<>();
        final List<String> devices = new ArrayList<>();
        final List<String> shared = new ArrayList<>();
        final List<ITuyaHomeStatusListener> listeners = new ArrayList<>();

        Home(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Room {
        final long id;
        final long homeId;
        String name;
        final List<String> devices = new ArrayList<>();

        Room(long id, long homeId, String name) {
            this.id = id;
            this.homeId = homeId;
            this.name = name;
        }
    }

    /** A started pairing: kind "EZ", "AP", "QR" (camera) or "BLE", and what it was started with. */
    public static final class Pairing {
        public final String kind;
        public final String ssid;
        public final String password;
        public final String token;
        public final long homeId;
        boolean running;
        final Object builder;
        final IMultiModeActivatorListener bleListener;

        Pairing(String kind, String ssid, String password, String token, long homeId, Object builder, IMultiModeActivatorListener bleListener) {
            this.kind = kind;
            this.ssid = ssid;
            this.password = password;
            this.token = token;
            this.homeId = homeId;
            this.builder = builder;
            this.bleListener = bleListener;
        }
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    static User currentUser;
    static final Map<Long, Home> homes = new LinkedHashMap<>();
    static final Map<Long, Room> rooms = new LinkedHashMap<>();
    static final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    static final Map<String, List<IDevListener>> devListeners = new HashMap<>();
    static final List<ITuyaHomeChangeListener> homeChangeListeners = new ArrayList<>();
    static final Map<String, List<Map<String, Object>>> publishedDps = new HashMap<>();
    static final List<String> log = new ArrayList<>();
    static final Map<String, Object> answers = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> requestParams = new HashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final List<Pairing> pairings = new ArrayList<>();
    static final Map<String, List<UpgradeInfoBean>> otaInfo = new HashMap<>();
    static final Map<String, IOtaListener> otaListeners = new HashMap<>();
    static final Map<String, List<Timer>> timerLists = new HashMap<>();
    static final List<FeedbackMsgBean> feedbackList = new ArrayList<>();
    private static final Map<String, List<TimePieceBean>> recordDays = new HashMap<>();
    static final Map<String, String> wifiSignals = new HashMap<>();
    private static Camera camera;
    private static TuyaPanelSDK.OnPressedRightMenuListener panelMenuListener;
    private static long nextId = 1000;
    static final List<ScanDeviceBean> nearbyBle = new ArrayList<>();
    static final Map<String, ConfigProductInfoBean> products = new HashMap<>();
    private static TyBleScanResponse bleScan;

    private TuyaCloudStandIn() {
    }

    // ---- control (runs and tests)

    public static void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, passwords, homes, rooms, devices, devListeners, publishedDps, answers,
                requestParams, tokens, otaInfo, otaListeners, timerLists, recordDays, products, wifiSignals}) {
            m.clear();
        }
        homeChangeListeners.clear();
        log.clear();
        pairings.clear();
        feedbackList.clear();
        nearbyBle.clear();
        bleScan = null;
        currentUser = null;
        camera = null;
        panelMenuListener = null;
        nextId = 1000;
        AbsBizBundleFamilyService family = MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        family.setCurrentHomeId(0);
    }

    public static User addUser(String uid, String password, String nickName, String headPic) {
        User user = new User(uid, nickName, headPic);
        users.put(uid, user);
        passwords.put(uid, password);
        return user;
    }

    public static User signIn(String uid) {
        if (!users.containsKey(uid)) addUser(uid, null, uid, null);
        return currentUser = users.get(uid);
    }

    public static User currentUser() {
        return currentUser;
    }

    public static long addHome(String name) {
        Home home = new Home(nextId++, name);
        homes.put(home.id, home);
        for (ITuyaHomeChangeListener l : new ArrayList<>(homeChangeListeners)) post(() -> l.onHomeAdded(home.id));
        return home.id;
    }

    public static long addRoom(long homeId, String name) {
        Room room = new Room(nextId++, homeId, name);
        rooms.put(room.id, room);
        homes.get(homeId).rooms.add(room.id);
        return room.id;
    }

    public static DeviceBean addDevice(long homeId, long roomId, String devId, String name, String productId,
                                       boolean online, String dpsJson, String schema) {
        DeviceBean bean = new DeviceBean();
        bean.devId = devId;
        bean.name = name;
        bean.productId = productId;
        bean.isOnline = online;
        bean.schema = schema;
        if (dpsJson != null) bean.dps.putAll(parse(dpsJson));
        devices.put(devId, bean);
        Home home = homes.get(homeId);
        home.devices.add(devId);
        if (roomId != 0) rooms.get(roomId).devices.add(devId);
        for (ITuyaHomeStatusListener l : new ArrayList<>(home.listeners)) post(() -> l.onDeviceAdded(devId));
        return bean;
    }

    public static void share(long homeId, String devId) {
        forget(devId);
        devices.get(devId).isShare = true;
        homes.get(homeId).shared.add(devId);
    }

    public static void reportDps(String devId, String dpsJson) {
        devices.get(devId).dps.putAll(parse(dpsJson));
        for (IDevListener l : listenersOf(devId)) post(() -> l.onDpUpdate(devId, dpsJson));
    }

    public static void setOnline(String devId, boolean online) {
        devices.get(devId).isOnline = online;
        for (IDevListener l : listenersOf(devId)) post(() -> l.onStatusChanged(devId, online));
    }

    public static Map<String, Object> lastPublished(String devId) {
        List<Map<String, Object>> list = published(devId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static List<Map<String, Object>> published(String devId) {
        List<Map<String, Object>> list = publishedDps.get(devId);
        return list == null ? new ArrayList<>() : list;
    }

    public static List<String> log() {
        return log;
    }

    public static List<Pairing> pairings() {
        List<Pairing> running = new ArrayList<>();
        for (Pairing p : pairings) if (p.running) running.add(p);
        return running;
    }

    public static DeviceBean activate(String devId, String name, String productId) {
        Pairing p = pairings().get(0);
        pairings.remove(p);
        DeviceBean bean = addDevice(p.homeId, 0, devId, name, productId, true, null, null);
        post(() -> {
            if (p.bleListener != null) p.bleListener.onSuccess(bean);
            else if (p.builder instanceof ActivatorBuilder) ((ActivatorBuilder) p.builder).listener.onActiveSuccess(bean);
            else ((TuyaCameraActivatorBuilder) p.builder).listener.onActiveSuccess(bean);
        });
        return bean;
    }

    public static void failPairing(String code, String msg) {
        Pairing p = pairings().get(0);
        pairings.remove(p);
        post(() -> {
            if (p.bleListener != null) p.bleListener.onFailure(-1, msg, code);
            else if (p.builder instanceof ActivatorBuilder) ((ActivatorBuilder) p.builder).listener.onError(code, msg);
            else ((TuyaCameraActivatorBuilder) p.builder).listener.onError(code, msg);
        });
    }

    public static void bleNearby(ScanDeviceBean bean, ConfigProductInfoBean product) {
        nearbyBle.add(bean);
        products.put(bean.getProductId(), product);
        if (bleScan != null) reportFound(bleScan, bean);
    }

    public static boolean bleScanning() {
        return bleScan != null;
    }

    public static void answerRequest(String apiName, Object result) {
        answers.put(apiName, result);
    }

    public static List<Map<String, Object>> requests(String apiName) {
        List<Map<String, Object>> list = requestParams.get(apiName);
        return list == null ? new ArrayList<>() : list;
    }

    public static void setOtaInfo(String devId, UpgradeInfoBean... infos) {
        List<UpgradeInfoBean> list = new ArrayList<>();
        for (UpgradeInfoBean info : infos) list.add(info);
        otaInfo.put(devId, list);
    }

    public static void otaProgress(String devId, int otaType, int progress) {
        IOtaListener l = otaListeners.get(devId);
        post(() -> l.onProgress(otaType, progress));
    }

    public static void otaSucceed(String devId, int otaType) {
        for (UpgradeInfoBean info : otaInfo.containsKey(devId) ? otaInfo.get(devId) : new ArrayList<UpgradeInfoBean>()) {
            if (info.getType() == otaType) info.upgraded();
        }
        IOtaListener l = otaListeners.get(devId);
        post(() -> l.onSuccess(otaType));
    }

    public static void otaFail(String devId, int otaType, String code, String msg) {
        IOtaListener l = otaListeners.get(devId);
        post(() -> l.onFailure(otaType, code, msg));
    }

    public static List<Timer> timers(String devId) {
        List<Timer> list = timerLists.get(devId);
        return list == null ? new ArrayList<>() : list;
    }

    public static List<FeedbackMsgBean> feedbacks() {
        return feedbackList;
    }

    public static void cameraConnect(boolean ok) {
        Camera c = camera;
        c.connected = ok;
        c.report(l -> {
            if (ok) l.onChannel0StartSuccess();
            else l.connectFail("-3", "connect failed");
        });
    }

    public static void setRecordDay(int year, int month, int day, TimePieceBean... slices) {
        List<TimePieceBean> list = new ArrayList<>();
        for (TimePieceBean s : slices) list.add(s);
        recordDays.put(dayKey(year, month, day), list);
    }

    public static void setWifiSignal(String devId, String signal) {
        wifiSignals.put(devId, signal);
    }

    public static void pressPanelRightMenu(String menuId) {
        TuyaPanelSDK.OnPressedRightMenuListener l = panelMenuListener;
        post(() -> l.onPressedRightMenu(menuId));
    }

    // ---- used by the SDK side of the stand-in (its other packages), not by runs

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static ITuyaSmartCamera camera(int p2pType) {
        log.add("camera " + p2pType);
        return camera = new Camera();
    }

    public static void setPanelMenuListener(TuyaPanelSDK.OnPressedRightMenuListener listener) {
        panelMenuListener = listener;
    }

    /** The app opens a device's panel: it loads (the stand-in draws none) if the device exists. */
    public static boolean openPanel(long homeId, String devId) {
        log.add("panel " + homeId + " " + devId);
        return devices.containsKey(devId);
    }

    // ---- helpers for TuyaHomeSdk

    static Map<String, Object> parse(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, o.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not dp JSON: " + json, e);
        }
        return map;
    }

    /** The ids of the dps that the device's schema types "raw". */
    static List<String> rawDps(DeviceBean bean) {
        List<String> raw = new ArrayList<>();
        try {
            JSONArray schema = new JSONArray(bean.schema == null ? "[]" : bean.schema);
            for (int i = 0; i < schema.length(); i++) {
                JSONObject dp = schema.getJSONObject(i);
                if ("raw".equals(dp.optString("type"))) raw.add(String.valueOf(dp.getInt("id")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a schema: " + bean.schema, e);
        }
        return raw;
    }

    static List<IDevListener> listenersOf(String devId) {
        List<IDevListener> list = devListeners.get(devId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The device leaves every home and room (it stays known to the cloud as a bean). */
    static void forget(String devId) {
        for (Home h : homes.values()) {
            h.devices.remove(devId);
            h.shared.remove(devId);
        }
        for (Room r : rooms.values()) r.devices.remove(devId);
    }

    static void startPairing(String kind, String ssid, String password, String token, Object builder, IMultiModeActivatorListener bleListener) {
        Long homeId = tokens.get(token);
        Pairing p = new Pairing(kind, ssid, password, token, homeId == null ? 0 : homeId, builder, bleListener);
        p.running = true;
        pairings.add(p);
        log.add("pair " + kind + " " + ssid);
    }

    static void startBlePairing(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        Pairing p = new Pairing("BLE", bean.ssid, bean.pwd, bean.token, bean.homeId, null, listener);
        p.running = true;
        pairings.add(p);
        log.add("pair BLE " + bean.uuid + " " + bean.ssid);
    }

    static void startBleScan(TyBleScanResponse response) {
        bleScan = response;
        log.add("ble scan");
        for (ScanDeviceBean bean : nearbyBle) reportFound(response, bean);
    }

    static void stopBleScan() {
        if (bleScan != null) log.add("ble scan stop");
        bleScan = null;
    }

    /** A scan stopped (or replaced) before the report is delivered reports nothing. */
    private static void reportFound(TyBleScanResponse response, ScanDeviceBean bean) {
        post(() -> {
            if (bleScan == response) response.onResult(bean);
        });
    }

    static void stopPairing(Object builder) {
        for (Pairing p : pairings) if (p.builder == builder) p.running = false;
    }

    static void dropPairing(Object builder) {
        stopPairing(builder);
        for (Iterator<Pairing> it = pairings.iterator(); it.hasNext(); ) if (it.next().builder == builder) it.remove();
    }

    private static String dayKey(int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month, day);
    }

    /** The one camera: it answers what it is asked as a camera would, and draws nothing. */
    static final class Camera implements ITuyaSmartCamera {
        private OnDelegateCameraListener listener;
        boolean connected;
        private boolean previewing;
        private boolean playingBack;
        private int clarity = 2;

        interface Report {
            void to(OnDelegateCameraListener l);
        }

        /** Posts a report to the listener registered when it is delivered. */
        void report(Report r) {
            post(() -> {
                if (listener != null) r.to(listener);
            });
        }

        @Override
        public void createDevice(String p2pId, String initStr, String p2pKey, boolean b) {
            log.add("camera create " + p2pId);
            report(OnDelegateCameraListener::onCreateDeviceSuccess);
        }

        @Override
        public void registorOnDelegateCameraListener(OnDelegateCameraListener l) {
            listener = l;
        }

        @Override
        public void unRegistorOnDelegateCameraListener() {
            listener = null;
        }

        @Override
        public void generateCameraView(Object view) {
        }

        @Override
        public void connect(String p2pId, String password, String localKey) {
            log.add("camera connect " + p2pId + " " + localKey);
        }

        @Override
        public void connectPlayback() {
            log.add("camera connectPlayback");
            if (connected) report(OnDelegateCameraListener::onChannel1StartSuccess);
        }

        @Override
        public void disconnect() {
            connected = previewing = playingBack = false;
            log.add("camera disconnect");
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void destroyCameraView() {
        }

        @Override
        public void startPreview() {
            log.add("camera preview");
            previewing = connected;
            report(l -> {
                if (connected) l.onPreviewSuccess();
                else l.onPreviewFail(-1);
            });
        }

        @Override
        public void stopPreview() {
            log.add("camera stopPreview");
            previewing = false;
            report(OnDelegateCameraListener::onStopPreviewSuccess);
        }

        @Override
        public void getVideoClarity() {
            report(l -> l.onDefinitionStatusCallback(true, clarity));
        }

        @Override
        public void setVideoClarity(int clarity) {
            this.clarity = clarity;
            log.add("camera clarity " + clarity);
            report(l -> l.onDefinitionStatusCallback(true, clarity));
        }

        @Override
        public void setMute(ICameraP2P.PLAYMODE mode, int mute, OnDelegateCameraListener callback) {
            log.add("camera mute " + mute);
            post(() -> callback.onMuteOperateSuccess(mode, mute));
        }

        @Override
        public void snapshot(String path, OnDelegateCameraListener callback, ICameraP2P.PLAYMODE mode) {
            log.add("camera snapshot " + mode + " " + path);
            File file = new File(path);
            boolean written = false;
            if (mode == ICameraP2P.PLAYMODE.LIVE ? previewing : playingBack) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    written = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    written = false;
                }
            }
            boolean ok = written;
            post(() -> {
                if (ok) callback.onSnapshotSuccessCallback();
                else callback.onSnapshotFailCallback();
            });
        }

        @Override
        public void startRecordLocalMp4WithoutAudio(String folder, String name, OnDelegateCameraListener callback) {
            log.add("camera record " + folder + name);
        }

        @Override
        public void stopRecordLocalMp4() {
            log.add("camera record stop");
        }

        @Override
        public void startAudioTalk() {
            log.add("camera talk");
            report(OnDelegateCameraListener::onSpeakSuccessCallback);
        }

        @Override
        public void stopAudioTalk() {
            log.add("camera talk stop");
            report(OnDelegateCameraListener::onStopSpeakSuccessCallback);
        }

        @Override
        public void queryRecordTimeSliceByDay(int year, int month, int day) {
            String key = dayKey(year, month, day);
            log.add("camera records " + key);
            List<TimePieceBean> slices = recordDays.get(key);
            report(l -> {
                if (slices != null) l.onQueryPlaybackDataSuccessByDay(key, new ArrayList<>(slices));
                else l.onQueryPlaybackDataFailureByDay(-1, "no record on " + key);
            });
        }

        @Override
        public void startPlayBack(int startTime, int endTime, int playTime) {
            log.add("camera playback " + startTime + " " + endTime + " " + playTime);
            playingBack = true;
            report(OnDelegateCameraListener::onPlaybackStartSuccess);
        }

        @Override
        public void pausePlayBack() {
            log.add("camera playback pause");
            report(OnDelegateCameraListener::onPlaybackPauseSuccess);
        }

        @Override
        public void resumePlayBack() {
            log.add("camera playback resume");
            report(OnDelegateCameraListener::onPlaybackResumeSuccess);
        }

        @Override
        public void stopPlayBack() {
            log.add("camera playback stop");
            playingBack = false;
        }
    }
}
