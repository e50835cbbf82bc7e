package com.cymedex.smartaquariumpro;

import android.content.Intent;

import com.cymedex.smartaquariumpro.ys.CameraPlayActivity;
import com.cymedex.smartaquariumpro.ys.YsPresenter;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The bridge between the Dart UI and the native screens, on one channel: the handler takes the
 * Dart side's calls, the static methods call the Dart side.
 * <p>Dart -> native (method: arguments):
 * <ul>
 * <li>"openDeviceList": "scene_name" (String), "scene_id" (the room's id), "home_id" (its home's
 *     id) - a room's devices (DeviceListActivity), which calls reGetSceneList when it closes.
 * <li>"openCamera": "device_serial" (String) - live view of an EZVIZ camera (ys.CameraPlayActivity).
 * <li>"addCamera": none - add an EZVIZ camera by scanning its label or typing its serial
 *     (ys.dms.YsCodeConfigActivity).
 * <li>"openBlueToothDevList": "home_id" (the home the devices join) - the Bluetooth batch pairing
 *     list (BlueToothDevListActivity) of the devices MainActivity's search found
 *     (ValueUtils.blueTootlBoxBeans).
 * </ul>
 */
public class MethodChannels implements MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "com.cymedex.smartaquariumpro/native";

    private static MethodChannel channel;

    public MethodChannels(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "openDeviceList":
                ValueUtils.homeId = call.<Number>argument("home_id").longValue();
                MainActivity.mainActivity.startActivity(new Intent(MainActivity.mainActivity, DeviceListActivity.class)
                        .putExtra("scene_name", call.<String>argument("scene_name"))
                        .putExtra("scene_id", call.<Number>argument("scene_id").longValue()));
                result.success(null);
                break;
            case "openCamera":
                ysToken(new Intent(MainActivity.mainActivity, CameraPlayActivity.class)
                        .putExtra("device_serial", call.<String>argument("device_serial")));
                result.success(null);
                break;
            case "addCamera":
                ysToken(new Intent(MainActivity.mainActivity, YsCodeConfigActivity.class));
                result.success(null);
                break;
            case "openBlueToothDevList":
                ValueUtils.homeId = call.<Number>argument("home_id").longValue();
                MainActivity.mainActivity.startActivity(new Intent(MainActivity.mainActivity, BlueToothDevListActivity.class));
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /** The EZVIZ screen opens once YsPresenter has the access token (stored, or fetched and handed to EZOpenSDK). */
    private static void ysToken(Intent screen) {
        YsPresenter presenter = new YsPresenter(MainActivity.mainActivity);
        presenter.setYsCallback(new YsPresenter.YsCallback() {
            @Override
            public void onSuccess(Object token) {
                MainActivity.mainActivity.startActivity(screen);
            }

            @Override
            public void setFailed(String msg) {
            }
        });
        presenter.getYsToken2();
    }

    private static void invoke(String method, Object arguments) {
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    /** Back to the Dart home page, after a camera was added or removed. */
    public static void enterHome() {
        invoke("enterHome", null);
    }

    /** The rooms changed: the Dart side loads them again. */
    public static void reGetSceneList() {
        invoke("reGetSceneList", null);
    }

    public static void appLog(Map<String, String> logs) {
        invoke("appLog", logs);
    }

    /** Tuya asked for a login: the Dart side logs in again. */
    public static void tylogin() {
        invoke("tylogin", null);
    }
}
