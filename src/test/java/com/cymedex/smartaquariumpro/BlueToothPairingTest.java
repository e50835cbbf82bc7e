/*
 * Drives Bluetooth batch pairing under Robolectric against TuyaCloudStandIn. Devices registered
 * with bleNearby are found by the automatic scan and announced in a dialog, then listed and paired
 * into the home one at a time. Pairing outcomes come from calling activate or failPairing on
 * TuyaCloudStandIn and then idling the main looper, so the callbacks reach the list. On the Dart
 * side, the DartExecutor of MainActivity's Flutter engine collects the method calls the native
 * code sends, and the appLog calls among them are checked.
 */
package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.user.OpenBlueToothSearchActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Bluetooth batch pairing: the devices a search found join the home one after another. */
@RunWith(RobolectricTestRunner.class)
public class BlueToothPairingTest {

    /**
     * The home created in setUp. Dart passes it as home_id, and each pairing must carry it.
     */
    private long homeId;

    @Before
    public void setUp() {
        // Starts every test with an empty TuyaCloudStandIn, so pairings().get(0) is this test's
        // first pairing.
        TuyaCloudStandIn.reset();
        homeId = TuyaCloudStandIn.addHome("家");
        // Pairing reads the current Wi-Fi: the SSID Home appears in the pair log and is the key
        // the password is saved under. 2437 MHz is in the 2.4 GHz band.
        PairingTest.onWifi("Home", 2437);
    }

    private static MainActivity openMain() {
        // Stores clause=true before LoadActivity starts. The intent LoadActivity then starts is
        // used to build MainActivity, whose Flutter engine the tests call into.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "clause", true);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Lets LoadActivity's queued work run, so its next activity has been started before the
        // intent is taken.
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
    }

    private static String status(ListView list, int position) {
        // Builds a fresh row from the adapter, so the status read reflects the adapter's current
        // data rather than a row drawn earlier.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.dev_status)).getText().toString();
    }

    private static List<String> logs(DartExecutor dart) {
        List<String> logs = new ArrayList<>();
        // Only appLog calls count. Their log argument is the message, and the messages are kept in
        // the order they were sent.
        for (MethodCall call : dart.received) if (call.method.equals("appLog")) logs.add(call.argument("log"));
        return logs;
    }

    /** Dart's openBlueToothDevList for the home: the handler answers success (null) and the list opens. */
    private BlueToothDevListActivity openList(DartExecutor dart) {
        // Starts as "none", so a handler that never answers fails the assertNull below.
        // success(null) sets it to null, error stores the code, and notImplemented stores
        // "notImplemented".
        Object[] answer = {"none"};
        dart.callNative(MethodChannels.CHANNEL, new MethodCall("openBlueToothDevList", Collections.singletonMap("home_id", homeId)),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        // Passes only when the handler answered success with null.
        assertNull(answer[0]);
        return Screens.open(BlueToothDevListActivity.class);
    }

    @Test
    public void mainSearchesAndDartsListPairsTheDevicesFound() {
        // The adapter is enabled and the permission granted, so the scan that MainActivity starts
        // can run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        // Three devices are nearby. The found dialog names the first one's product.
        TuyaCloudStandIn.bleNearby(new ScanDeviceBean("u1", "m1", "a1", 1, "p1"), new ConfigProductInfoBean("鱼缸灯", "icon1"));
        TuyaCloudStandIn.bleNearby(new ScanDeviceBean("u2", "m2", "a2", 1, "p2"), new ConfigProductInfoBean("加热棒", "icon2"));
        TuyaCloudStandIn.bleNearby(new ScanDeviceBean("u3", "m3", "a3", 1, "p3"), new ConfigProductInfoBean("水泵", "icon3"));

        MainActivity main = openMain();
        ShadowLooper.idleMainLooper();
        // While the looper idled, the scan found the devices and the dialog about them became the
        // latest one.
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        assertEquals("鱼缸灯", ((TextView) found.findViewById(R.id.dev_name)).getText().toString());
        found.findViewById(R.id.ok).performClick();
        // Confirming the dialog stops the scan and leads on to the device list.
        assertFalse(TuyaCloudStandIn.bleScanning());
        Screens.next(BlueToothDevListActivity.class);

        BlueToothDevListActivity list = openList(main.getFlutterEngine().getDartExecutor());
        // The list holds all three devices found, not only the one named in the dialog.
        assertEquals(3, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
        list.findViewById(R.id.start).performClick();
        // Confirms the Wi-Fi dialog without typing a password. The first pair log then names
        // device u1 and SSID Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TuyaCloudStandIn.log().contains("pair BLE u1 Home"));
    }

    @Test
    public void dartOpensTheListAndItsDevicesPairOneAfterAnother() {
        MainActivity main = openMain();
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();
        // What the last search left (utils.OpenBlueToothSearchUtil).
        ValueUtils.blueTootlBoxBeans = new ArrayList<>();
        ValueUtils.blueTootlBoxBeans.add(new BlueTootlBoxBean(new ScanDeviceBean("u1", "m1", "a1", 1, "p1"), new ConfigProductInfoBean("鱼缸灯", "icon1")));
        // The second device has no product info (null) but still gets a row.
        ValueUtils.blueTootlBoxBeans.add(new BlueTootlBoxBean(new ScanDeviceBean("u2", "m2", "a2", 1, "p2"), null));
        BlueToothDevListActivity list = openList(dart);
        ListView listView = list.findViewById(R.id.list_view);
        // Row 0's type text is the product name from its ConfigProductInfoBean.
        assertEquals("鱼缸灯", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.type_tv)).getText().toString());

        list.findViewById(R.id.start).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_et)).setText("secret5");
        // The typed password is carried into the pairing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // Only the first device is being paired; the second waits until this one ends, so
        // pairings() holds one entry.
        TuyaCloudStandIn.Pairing first = TuyaCloudStandIn.pairings().get(0);
        assertEquals("BLE", first.kind);
        assertEquals(homeId, first.homeId);
        assertEquals("secret5", first.password);
        assertEquals("连接中...", status(listView, 0));
        assertEquals(1, TuyaCloudStandIn.pairings().size());

        // Activating the pending device marks row 0 as connected and starts pairing row 1.
        TuyaCloudStandIn.activate("ble1", "鱼缸灯", "p1");
        ShadowLooper.idleMainLooper();
        assertEquals("连接成功", status(listView, 0));
        assertEquals("连接中...", status(listView, 1));
        // Failing the current pairing marks row 1 as failed. No device is left, so no pairing
        // stays pending.
        TuyaCloudStandIn.failPairing("TIMEOUT", "no answer");
        ShadowLooper.idleMainLooper();
        assertEquals("连接失败", status(listView, 1));
        assertTrue(TuyaCloudStandIn.pairings().isEmpty());
        // The first log is the one sent on entering the pairing screen. The success log and the
        // failure log, which carries the message, follow it.
        assertEquals("进入蓝牙配网页面", logs(dart).get(0));
        assertTrue(logs(dart).contains("蓝牙配网success"));
        assertTrue(logs(dart).contains("蓝牙配网failure：no answer"));
    }

    @Test
    public void theChooserSearchesAndItsListPairsTheDevicesFound() {
        openMain();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        // Sets the home on the utils ValueUtils, a different class from the ValueUtils filled in
        // the previous test.
        com.cymedex.smartaquariumpro.utils.ValueUtils.homeId = homeId;
        TuyaCloudStandIn.bleNearby(new ScanDeviceBean("u1", "m1", "a1", 1, "p1"), new ConfigProductInfoBean("鱼缸灯", "icon1"));
        TuyaCloudStandIn.bleNearby(new ScanDeviceBean("u2", "m2", "a2", 1, "p2"), new ConfigProductInfoBean("加热棒", "icon2"));

        // Opening the chooser starts the automatic scan. Idling lets it find both devices and show
        // the dialog.
        DeviceTypeActivity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("鱼缸灯", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dev_name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(TuyaCloudStandIn.bleScanning());

        // This list is the config package's BlueToothDevListActivity, built from the intent the
        // chooser started.
        com.cymedex.smartaquariumpro.config.BlueToothDevListActivity list = Robolectric.buildActivity(
                com.cymedex.smartaquariumpro.config.BlueToothDevListActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        assertEquals(2, listView.getAdapter().getCount());
        list.findViewById(R.id.start).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_et)).setText("secret6");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // Here the first pairing fails and the second succeeds, the opposite order to the previous
        // test.
        TuyaCloudStandIn.failPairing("TIMEOUT", "no answer");
        ShadowLooper.idleMainLooper();
        TuyaCloudStandIn.activate("ble2", "加热棒", "p2");
        ShadowLooper.idleMainLooper();

        assertEquals("连接失败", status(listView, 0));
        assertEquals("连接成功", status(listView, 1));
        // The typed password is saved with the SSID as its key.
        assertEquals("secret6", ShareUtils.getString(list, "Home"));
    }

    @Test
    public void theAutomaticSearchIsSwitchedInTheSettings() {
        OpenBlueToothSearchActivity settings = Robolectric.buildActivity(OpenBlueToothSearchActivity.class).setup().get();
        // Clicking ns flips openBlueTooth. The default of true passed to the read below makes the
        // check fail if nothing was written.
        settings.findViewById(R.id.ns).performClick();
        assertFalse(ShareUtils.getBoolean(settings, "openBlueTooth", true));

        // With the switch off, opening the chooser starts no scan and shows no dialog.
        Robolectric.buildActivity(DeviceTypeActivity.class).setup();
        assertFalse(TuyaCloudStandIn.bleScanning());
        assertNull(ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.ns).performClick();
        // A second click writes true again. The default of false makes the check fail if nothing
        // was stored.
        assertTrue(ShareUtils.getBoolean(settings, "openBlueTooth", false));
    }
}
