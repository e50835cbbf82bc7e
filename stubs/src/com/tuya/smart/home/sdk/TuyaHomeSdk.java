// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the SDK's entry point. It keeps
// in memory what the app sets on it; the cloud's state and its control are TuyaCloudStandIn.
package com.tuya.smart.home.sdk;

import static com.tuya.smart.home.sdk.TuyaCloudStandIn.devListeners;
import static com.tuya.smart.home.sdk.TuyaCloudStandIn.devices;
import static com.tuya.smart.home.sdk.TuyaCloudStandIn.homes;
import static com.tuya.smart.home.sdk.TuyaCloudStandIn.log;
import static com.tuya.smart.home.sdk.TuyaCloudStandIn.post;
import static com.tuya.smart.home.sdk.TuyaCloudStandIn.rooms;

import android.app.Application;

import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaCloudStandIn.Home;
import com.tuya.smart.home.sdk.TuyaCloudStandIn.Room;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK, which answers over the network, every call here reads or changes the
 * in-memory maps of TuyaCloudStandIn and hands its answer to the callback through post, so a test
 * run steers the cloud through that class.
 */
public class TuyaHomeSdk {
    private static Application application;
    private static INeedLoginListener needLoginListener;

    /**
     * The flag is ignored in this stub, while the real SDK turns its debug logging on or off with
     * it.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only the Application is kept for the need-login callback; appKey and appSecret are ignored
     * in this stub, whereas the real SDK uses them to authorize the app with the cloud.
     */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    /** The session expired: tells the app's need-login listener, as the cloud would. */
    public static void needLogin() {
        if (needLoginListener != null) needLoginListener.onNeedLogin(application);
    }

    /** Releases the SDK; the stand-in holds no connection open, so nothing is left to close. */
    public static void onDestroy() {
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new HomeInstance(homeId);
    }

    public static RoomInstance newRoomInstance(long roomId) {
        return new RoomInstance(roomId);
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return new DataManager();
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new DeviceInstance(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new OtaInstance(devId);
    }

    public static ShareInstance getDeviceShareInstance() {
        return new ShareInstance();
    }

    public static ActivatorInstance getActivatorInstance() {
        return new ActivatorInstance();
    }

    public static Activator getActivator() {
        return new Activator();
    }

    public static BleOperator getBleOperator() {
        return new BleOperator();
    }

    public static TimerManager getTimerManagerInstance() {
        return new TimerManager();
    }

    public static FeedbackInstance getTuyaFeekback() {
        return new FeedbackInstance();
    }

    public static RequestInstance getRequestInstance() {
        return new RequestInstance();
    }

    // ---- copies of the cloud's state as the SDK hands them out

    private static List<DeviceBean> beans(List<String> devIds) {
        List<DeviceBean> list = new ArrayList<>();
        for (String id : devIds) list.add(devices.get(id));
        return list;
    }

    private static RoomBean roomBean(Room room) {
        return new RoomBean(room.id, room.name, beans(room.devices));
    }

    private static List<RoomBean> roomBeans(Home home) {
        List<RoomBean> list = new ArrayList<>();
        for (long id : home.rooms) list.add(roomBean(rooms.get(id)));
        return list;
    }

    private static HomeBean homeBean(Home home) {
        return new HomeBean(home.id, home.name, roomBeans(home), beans(home.shared));
    }

    private static void fail(IResultCallback callback, String code) {
        post(() -> callback.onError(code, code));
    }

    /** The device leaves the account: its homes and listeners are told. */
    private static void remove(String devId) {
        for (Home home : homes.values()) {
            if (home.devices.contains(devId) || home.shared.contains(devId)) {
                for (ITuyaHomeStatusListener l : new ArrayList<>(home.listeners)) post(() -> l.onDeviceRemoved(devId));
            }
        }
        TuyaCloudStandIn.forget(devId);
        devices.remove(devId);
        for (IDevListener l : TuyaCloudStandIn.listenersOf(devId)) post(() -> l.onRemoved(devId));
    }

    // ---- users

    public static class UserInstance {
        /**
         * The request is only logged before success is reported; no verification code is sent to
         * the phone in this stub, unlike the real SDK.
         */
        public void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
            log.add("code " + countryCode + " " + phone);
            post(callback::onSuccess);
        }

        /** A known uid must give its password; an unknown one is registered with it. */
        public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            String known = TuyaCloudStandIn.passwords.get(uid);
            if (known != null && !known.equals(password)) {
                post(() -> callback.onError("USER_PASSWD_WRONG", "wrong password"));
                return;
            }
            if (!TuyaCloudStandIn.users.containsKey(uid)) TuyaCloudStandIn.addUser(uid, password, uid, null);
            User user = TuyaCloudStandIn.signIn(uid);
            log.add("login " + uid);
            post(() -> callback.onSuccess(user));
        }

        public void logout(ILogoutCallback callback) {
            TuyaCloudStandIn.currentUser = null;
            log.add("logout");
            post(callback::onSuccess);
        }

        public User getUser() {
            return TuyaCloudStandIn.currentUser;
        }
    }

    // ---- homes and rooms

    static class HomeManager implements ITuyaHomeManager {
        @Override
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            if (TuyaCloudStandIn.currentUser == null) {
                post(() -> callback.onError("USER_SESSION_LOSS", "session lost"));
                return;
            }
            List<HomeBean> list = new ArrayList<>();
            for (Home home : homes.values()) list.add(homeBean(home));
            post(() -> callback.onSuccess(list));
        }

        @Override
        public void createHome(String name, double lon, double lat, String geoName, List<String> roomNames, ITuyaHomeResultCallback callback) {
            if (TuyaCloudStandIn.currentUser == null) {
                post(() -> callback.onError("USER_SESSION_LOSS", "session lost"));
                return;
            }
            long id = TuyaCloudStandIn.addHome(name);
            for (String room : roomNames) TuyaCloudStandIn.addRoom(id, room);
            log.add("home add " + name);
            HomeBean bean = homeBean(homes.get(id));
            post(() -> callback.onSuccess(bean));
        }

        @Override
        public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
            TuyaCloudStandIn.homeChangeListeners.add(listener);
        }

        @Override
        public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
            TuyaCloudStandIn.homeChangeListeners.remove(listener);
        }
    }

    static class HomeInstance implements ITuyaHome {
        private final long homeId;

        HomeInstance(long homeId) {
            this.homeId = homeId;
        }

        @Override
        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            Home home = homes.get(homeId);
            if (home == null) {
                post(() -> callback.onError("HOME_NOT_FOUND", "no such home"));
                return;
            }
            HomeBean bean = homeBean(home);
            post(() -> callback.onSuccess(bean));
        }

        @Override
        public void queryRoomList(ITuyaGetRoomListCallback callback) {
            Home home = homes.get(homeId);
            if (home == null) {
                post(() -> callback.onError("HOME_NOT_FOUND", "no such home"));
                return;
            }
            List<RoomBean> list = roomBeans(home);
            post(() -> callback.onSuccess(list));
        }

        @Override
        public void addRoom(String name, ITuyaRoomResultCallback callback) {
            if (!homes.containsKey(homeId)) {
                post(() -> callback.onError("HOME_NOT_FOUND", "no such home"));
                return;
            }
            RoomBean bean = roomBean(rooms.get(TuyaCloudStandIn.addRoom(homeId, name)));
            log.add("room add " + name);
            post(() -> callback.onSuccess(bean));
        }

        @Override
        public void removeRoom(long roomId, IResultCallback callback) {
            Room room = rooms.get(roomId);
            if (room == null || room.homeId != homeId) {
                fail(callback, "ROOM_NOT_FOUND");
                return;
            }
            rooms.remove(roomId);
            homes.get(homeId).rooms.remove(roomId);
            log.add("room remove " + roomId);
            post(callback::onSuccess);
        }

        @Override
        public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
            Home home = homes.get(homeId);
            if (home != null) home.listeners.add(listener);
        }

        @Override
        public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
            Home home = homes.get(homeId);
            if (home != null) home.listeners.remove(listener);
        }

        /** Releases this home instance; it holds nothing open. */
        @Override
        public void onDestroy() {
        }
    }

    public static class RoomInstance {
        private final long roomId;

        RoomInstance(long roomId) {
            this.roomId = roomId;
        }

        /** The device (of the room's home) moves into this room from any other. */
        public void addDevice(String devId, IResultCallback callback) {
            Room room = rooms.get(roomId);
            if (room == null || !homes.get(room.homeId).devices.contains(devId)) {
                fail(callback, room == null ? "ROOM_NOT_FOUND" : "DEVICE_NOT_FOUND");
                return;
            }
            for (Room other : rooms.values()) other.devices.remove(devId);
            room.devices.add(devId);
            log.add("room " + roomId + " add " + devId);
            post(callback::onSuccess);
        }

        public void removeDevice(String devId, IResultCallback callback) {
            Room room = rooms.get(roomId);
            if (room == null || !room.devices.remove(devId)) {
                fail(callback, room == null ? "ROOM_NOT_FOUND" : "DEVICE_NOT_FOUND");
                return;
            }
            log.add("room " + roomId + " remove " + devId);
            post(callback::onSuccess);
        }

        public void updateRoom(String name, IResultCallback callback) {
            Room room = rooms.get(roomId);
            if (room == null) {
                fail(callback, "ROOM_NOT_FOUND");
                return;
            }
            room.name = name;
            log.add("room " + roomId + " name " + name);
            post(callback::onSuccess);
        }
    }

    static class DataManager implements ITuyaHomeDataManager {
        @Override
        public List<DeviceBean> getHomeDeviceList(long homeId) {
            Home home = homes.get(homeId);
            return home == null ? new ArrayList<>() : beans(home.devices);
        }

        @Override
        public List<DeviceBean> getRoomDeviceList(long roomId) {
            Room room = rooms.get(roomId);
            return room == null ? new ArrayList<>() : beans(room.devices);
        }

        @Override
        public List<RoomBean> getHomeRoomList(long homeId) {
            Home home = homes.get(homeId);
            return home == null ? new ArrayList<>() : roomBeans(home);
        }

        @Override
        public DeviceBean getDeviceBean(String devId) {
            return devices.get(devId);
        }
    }

    // ---- devices

    static class DeviceInstance implements ITuyaDevice {
        private final String devId;
        private final List<IDevListener> mine = new ArrayList<>();

        DeviceInstance(String devId) {
            this.devId = devId;
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            mine.add(listener);
            if (!devListeners.containsKey(devId)) devListeners.put(devId, new ArrayList<>());
            devListeners.get(devId).add(listener);
        }

        @Override
        public void unRegisterDevListener() {
            List<IDevListener> all = devListeners.get(devId);
            if (all != null) all.removeAll(mine);
            mine.clear();
        }

        /**
         * Stores the values and reports the new ones back to the device's listeners, as the device
         * would; a dp that the device's schema types "raw" is a command frame, which the device
         * answers with a frame of its own (played by the run), so it is not reported back.
         */
        @Override
        public void publishDps(String dps, IResultCallback callback) {
            log.add("publish " + devId + " " + dps);
            Map<String, Object> values = TuyaCloudStandIn.parse(dps);
            if (!TuyaCloudStandIn.publishedDps.containsKey(devId)) TuyaCloudStandIn.publishedDps.put(devId, new ArrayList<>());
            TuyaCloudStandIn.publishedDps.get(devId).add(values);
            DeviceBean bean = devices.get(devId);
            if (bean == null || !bean.isOnline) {
                fail(callback, bean == null ? "DEVICE_NOT_FOUND" : "DEVICE_OFFLINE");
                return;
            }
            bean.dps.putAll(values);
            JSONObject reported = new JSONObject(values);
            for (String raw : TuyaCloudStandIn.rawDps(bean)) reported.remove(raw);
            String report = reported.length() == values.size() ? dps : reported.toString();
            if (reported.length() > 0) {
                for (IDevListener l : TuyaCloudStandIn.listenersOf(devId)) post(() -> l.onDpUpdate(devId, report));
            }
            post(callback::onSuccess);
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            DeviceBean bean = devices.get(devId);
            if (bean == null) {
                fail(callback, "DEVICE_NOT_FOUND");
                return;
            }
            bean.name = name;
            log.add("rename " + devId + " " + name);
            post(callback::onSuccess);
            for (IDevListener l : TuyaCloudStandIn.listenersOf(devId)) post(() -> l.onDevInfoUpdate(devId));
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            leave("remove", callback);
        }

        /** The device is reset to factory settings and so leaves the account. */
        @Override
        public void resetFactory(IResultCallback callback) {
            leave("reset", callback);
        }

        private void leave(String what, IResultCallback callback) {
            if (!devices.containsKey(devId)) {
                fail(callback, "DEVICE_NOT_FOUND");
                return;
            }
            log.add(what + " " + devId);
            post(callback::onSuccess);
            remove(devId);
        }

        /** Answers the signal the run gave the device (TuyaCloudStandIn.setWifiSignal). */
        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
            String signal = TuyaCloudStandIn.wifiSignals.get(devId);
            DeviceBean bean = devices.get(devId);
            if (bean == null || !bean.isOnline || signal == null) {
                post(() -> listener.onError("NO_SIGNAL", "no signal from " + devId));
            } else {
                post(() -> listener.onSignalValueFind(signal));
            }
        }
    }

    static class OtaInstance implements ITuyaOta {
        private final String devId;
        private IOtaListener listener;

        OtaInstance(String devId) {
            this.devId = devId;
        }

        @Override
        public void getOtaInfo(IGetOtaInfoCallback callback) {
            if (!devices.containsKey(devId)) {
                post(() -> callback.onFailure("DEVICE_NOT_FOUND", "no such device"));
                return;
            }
            List<UpgradeInfoBean> stored = TuyaCloudStandIn.otaInfo.get(devId);
            List<UpgradeInfoBean> list = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
            post(() -> callback.onSuccess(list));
        }

        @Override
        public void setOtaListener(IOtaListener listener) {
            this.listener = listener;
            TuyaCloudStandIn.otaListeners.put(devId, listener);
        }

        /** Recorded; the run tells its progress and end (TuyaCloudStandIn.otaProgress etc.). */
        @Override
        public void startOta() {
            log.add("ota " + devId);
        }

        @Override
        public void onDestroy() {
            if (listener != null && TuyaCloudStandIn.otaListeners.get(devId) == listener) TuyaCloudStandIn.otaListeners.remove(devId);
        }
    }

    public static class ShareInstance {
        /** Gives back a device that was shared with this user. */
        public void removeReceivedDevShare(String devId, IResultCallback callback) {
            for (Home home : homes.values()) {
                if (home.shared.remove(devId)) {
                    log.add("unshare " + devId);
                    post(callback::onSuccess);
                    return;
                }
            }
            fail(callback, "NOT_SHARED");
        }

        /** Shares the devices with a known account. */
        public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, IResultCallback callback) {
            if (!TuyaCloudStandIn.users.containsKey(userAccount)) {
                fail(callback, "USER_NOT_EXIST");
                return;
            }
            // Only logged: no device becomes visible to the other account, and devIds and homeId
            // are not checked in this stub, whereas the real SDK creates the share in the cloud.
            log.add("share " + devIds + " " + userAccount);
            post(callback::onSuccess);
        }
    }

    // ---- pairing

    public static class ActivatorInstance {
        /** A token binds the pairings started with it to that home. */
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            if (!homes.containsKey(homeId)) {
                post(() -> callback.onFailure("HOME_NOT_FOUND", "no such home"));
                return;
            }
            String token = "token" + (TuyaCloudStandIn.tokens.size() + 1);
            TuyaCloudStandIn.tokens.put(token, homeId);
            post(() -> callback.onSuccess(token));
        }

        public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
            return new WifiActivator(builder);
        }

        public ITuyaActivator newActivator(ActivatorBuilder builder) {
            return new WifiActivator(builder);
        }

        public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder) {
            return new CameraActivator(builder);
        }

        /** The product (name, icon) of a device a scan found. */
        public void getActivatorDeviceInfo(String productId, String uuid, String mac, ITuyaDataCallback<ConfigProductInfoBean> callback) {
            ConfigProductInfoBean product = TuyaCloudStandIn.products.get(productId);
            post(() -> {
                if (product == null) callback.onError("PRODUCT_NOT_FOUND", "no such product " + productId);
                else callback.onSuccess(product);
            });
        }
    }

    static class WifiActivator implements ITuyaActivator {
        private final ActivatorBuilder builder;

        WifiActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            String kind = builder.model == ActivatorModelEnum.TY_AP ? "AP" : "EZ";
            TuyaCloudStandIn.startPairing(kind, builder.ssid, builder.password, builder.token, builder, null);
        }

        @Override
        public void stop() {
            TuyaCloudStandIn.stopPairing(builder);
        }

        @Override
        public void onDestroy() {
            TuyaCloudStandIn.dropPairing(builder);
        }
    }

    static class CameraActivator implements ITuyaCameraDevActivator {
        private final TuyaCameraActivatorBuilder builder;

        CameraActivator(TuyaCameraActivatorBuilder builder) {
            this.builder = builder;
        }

        /** The QR code carries the Wi-Fi and the token for the camera to read. */
        @Override
        public void createQRCode() {
            Map<String, String> qr = new HashMap<>();
            qr.put("s", builder.ssid);
            qr.put("p", builder.password);
            qr.put("t", builder.token);
            String text = new JSONObject(qr).toString();
            post(() -> builder.listener.onQRCodeSuccess(text));
        }

        @Override
        public void start() {
            TuyaCloudStandIn.startPairing("QR", builder.ssid, builder.password, builder.token, builder, null);
        }

        @Override
        public void stop() {
            TuyaCloudStandIn.stopPairing(builder);
        }

        @Override
        public void onDestroy() {
            TuyaCloudStandIn.dropPairing(builder);
        }
    }

    public static class Activator {
        public MultiModeActivator newMultiModeActivator() {
            return new MultiModeActivator();
        }
    }

    public static class MultiModeActivator {
        public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
            TuyaCloudStandIn.startBlePairing(bean, listener);
        }
    }

    /** The phone's Bluetooth scan for devices waiting to pair; the stand-in scans until stopped. */
    public static class BleOperator {
        public void startLeScan(int timeoutMillis, ScanType type, TyBleScanResponse response) {
            TuyaCloudStandIn.startBleScan(response);
        }

        public void stopLeScan() {
            TuyaCloudStandIn.stopBleScan();
        }
    }

    // ---- cloud timers, feedback, request API

    public static class TimerManager {
        public void addTimerWithTask(String taskName, String devId, String loops, Map<String, Object> dps, String time, IResultStatusCallback callback) {
            if (!devices.containsKey(devId)) {
                post(() -> callback.onError("DEVICE_NOT_FOUND", "no such device"));
                return;
            }
            if (!TuyaCloudStandIn.timerLists.containsKey(devId)) TuyaCloudStandIn.timerLists.put(devId, new ArrayList<>());
            List<Timer> list = TuyaCloudStandIn.timerLists.get(devId);
            list.add(new Timer(devId + "-" + (list.size() + 1), taskName, loops, time, new JSONObject(dps).toString(), true));
            log.add("timer add " + devId + " " + time);
            post(callback::onSuccess);
        }

        public void updateTimerWithTask(String taskName, String loops, String devId, String timerId, String dps, String time,
                                        boolean isOpen, IResultStatusCallback callback) {
            for (Timer timer : TuyaCloudStandIn.timers(devId)) {
                if (timer.getTimerId().equals(timerId)) {
                    timer.set(taskName, loops, time, dps, isOpen);
                    log.add("timer update " + devId + " " + timerId);
                    post(callback::onSuccess);
                    return;
                }
            }
            post(() -> callback.onError("TIMER_NOT_FOUND", "no such timer"));
        }

        /** All the device's timers (every task), in the order they were added. */
        public void getAllTimerWithDeviceId(String devId, ITuyaDataCallback<List<Timer>> callback) {
            if (!devices.containsKey(devId)) {
                post(() -> callback.onError("DEVICE_NOT_FOUND", "no such device"));
                return;
            }
            List<Timer> list = new ArrayList<>(TuyaCloudStandIn.timers(devId));
            post(() -> callback.onSuccess(list));
        }
    }

    public static class FeedbackInstance {
        public FeedbackManager getFeedbackManager() {
            return new FeedbackManager();
        }
    }

    public static class FeedbackManager {
        public void addFeedback(String message, String contact, String hdId, int hdType, ITuyaDataCallback<FeedbackMsgBean> callback) {
            FeedbackMsgBean bean = new FeedbackMsgBean(message, contact, hdId, hdType);
            TuyaCloudStandIn.feedbackList.add(bean);
            log.add("feedback " + message);
            post(() -> callback.onSuccess(bean));
        }
    }

    public static class RequestInstance {
        /** Answers what the run stored for that API (TuyaCloudStandIn.answerRequest), else NO_DATA. */
        public void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback) {
            log.add("request " + apiName);
            if (!TuyaCloudStandIn.requestParams.containsKey(apiName)) TuyaCloudStandIn.requestParams.put(apiName, new ArrayList<>());
            TuyaCloudStandIn.requestParams.get(apiName).add(new HashMap<>(params));
            Object answer = TuyaCloudStandIn.answers.get(apiName);
            post(() -> {
                if (answer == null) callback.onFailure("NO_DATA", "no answer for " + apiName);
                else callback.onSuccess(answer);
            });
        }
    }
}
