/*
 * Exercises the Wi-Fi pairing screens under Robolectric: the older chooser, the zhongke package's
 * chooser and its EZ pairing, AP mode through the device hotspot, retry after a failure, and the
 * camera's QR code. Every test resets TuyaCloudStandIn, creates a home, starts the local vendor
 * service with a registered account, and puts the phone on the 2.4 GHz network Home. Screens are
 * chained by building each activity from the intent the previous one started. TuyaCloudStandIn
 * records each pairing begun and ends it through activate or failPairing. LocalService.idle or the
 * main looper then delivers the results, including the registration request that lands in the
 * service's deviceTimes table.
 */
package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.config.CodeConfigActivity;
import com.cymedex.smartaquariumpro.config.CodeScanActivity;
import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.config.FirActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;
import com.cymedex.smartaquariumpro.zhongke.CompatibleTip;
import com.cymedex.smartaquariumpro.zhongke.ConnectDevActivity;
import com.cymedex.smartaquariumpro.zhongke.DevSelectActivity;
import com.cymedex.smartaquariumpro.zhongke.SwitchWifiActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/**
 * Wi-Fi pairing: the choosers, EZ mode, AP mode and the Tuya camera's QR code. The pairing screens
 * time out on their own timer thread, which reads System.currentTimeMillis: instrumented, it reads
 * the clock Robolectric keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cymedex.smartaquariumpro.zhongke")
public class PairingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long homeId;

    @Before
    public void setUp() throws Exception {
        TuyaCloudStandIn.reset();
        homeId = TuyaCloudStandIn.addHome("家");
        // The pairing screens take the home from the utils ValueUtils, so it must be the home
        // TuyaCloudStandIn knows.
        com.cymedex.smartaquariumpro.utils.ValueUtils.homeId = homeId;
        // Routes every OkHttpUtils request to the in-JVM service, so the registration after a
        // successful pairing is recorded locally.
        LocalService.start();
        String userId = LocalService.addAccount("13900001111", "pw123456").get("userid").getAsString();
        ShareUtils.put(app, "token", LocalService.start().newToken(userId));
        // The default network for every test. 2437 MHz is in the 2.4 GHz band, which the connect
        // screen accepts.
        onWifi("Home", 2437);
    }

    /** The phone is on that Wi-Fi (the band by its frequency), with location on and allowed. */
    static void onWifi(String ssid, int frequency) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on, the connection's SSID is set and the signal is a strong -50 dBm, so screens
        // reading the current network see this SSID.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // The band comes from a scan result with the same SSID. In the 5 GHz test, 5180 MHz
        // disables connecting.
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        seen.frequency = frequency;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        // ConnectivityManager also reports a connected Wi-Fi network, so checks made through
        // either manager agree.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android returns the SSID only when location is on and permitted, so both are set.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserts that the next started activity has the expected type and builds it from that
        // exact intent, so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View dialogView(int id) {
        // Reads from the newest dialog only, which is the one open after the last click.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    private ConnectDevActivity openConnectDev() {
        DevSelectActivity select = Robolectric.buildActivity(DevSelectActivity.class).setup().get();
        // Clicking arr on the select screen starts ConnectDevActivity.
        select.findViewById(R.id.arr).performClick();
        ConnectDevActivity connect = next(select, ConnectDevActivity.class);
        // select_ll followed by next_tv reaches the step where lin2 is shown with the password
        // field.
        connect.findViewById(R.id.select_ll).performClick();
        connect.findViewById(R.id.next_tv).performClick();
        return connect;
    }

    @Test
    public void theOlderChooserOpensFirActivityWithTheTypeOrTheCameraScanner() {
        // The automatic Bluetooth search is off, so no scan dialog opens over the chooser.
        ShareUtils.put(app, "openBlueTooth", false);
        DeviceTypeActivity types = Robolectric.buildActivity(DeviceTypeActivity.class).setup().get();
        ListView list = types.findViewById(R.id.list_view);
        // Three types are listed: item 1 leads to the socket, item 2 to the camera.
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals(FirActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen type travels as the device_type extra, holding that item's string.
        assertEquals(app.getString(R.string.Intelligence_socket), intent.getStringExtra("device_type"));
        FirActivity fir = Robolectric.buildActivity(FirActivity.class, intent).setup().get();
        // FirActivity picks its instruction text from the type.
        assertEquals(app.getString(R.string.blue_lamp_flicker), ((TextView) fir.findViewById(R.id.tv)).getText().toString());

        shadowOf(list).performItemClick(2);
        ShadowActivity.IntentForResult camera = shadowOf(types).getNextStartedActivityForResult();
        assertEquals(YsCodeConfigActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera item starts YsCodeConfigActivity for a result, with request code 99.
        assertEquals(99, camera.requestCode);
    }

    @Test
    public void ezPairingFromTheZhongKeChooserAddsTheDevice() throws Exception {
        ConnectDevActivity connect = openConnectDev();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.lin2).getVisibility());
        assertEquals("Wi-Fi:Home", ((TextView) connect.findViewById(R.id.wifi_name)).getText().toString());

        ((EditText) connect.findViewById(R.id.pw)).setText("secret1");
        // Connecting with the typed password starts EZ pairing and saves the password under the
        // SSID.
        connect.findViewById(R.id.connect).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, connect.findViewById(R.id.lin3).getVisibility());
        assertEquals("secret1", ShareUtils.getString(app, "Home"));
        TuyaCloudStandIn.Pairing pairing = TuyaCloudStandIn.pairings().get(0);
        assertEquals("EZ", pairing.kind);
        assertEquals("Home", pairing.ssid);
        assertEquals("secret1", pairing.password);

        // Activation ends the pairing. idle waits for the registration request to the local
        // service and delivers its reply.
        TuyaCloudStandIn.activate("dev9", "插座", "pid9");
        LocalService.idle();

        assertEquals("连接成功", ((TextView) connect.findViewById(R.id.linet)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The new device is registered with the service, and the device_time flag is set.
        assertTrue(LocalService.store().table("deviceTimes").containsKey("dev9"));
        assertTrue(ShareUtils.getBoolean(app, "device_time", false));
        // Closing the success dialog goes back to MainActivity.
        dialogView(R.id.ok_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFiveGigahertzNetworkAndAnEmptyPasswordStartNothing() {
        // 5180 MHz is a 5 GHz channel: the connect button stays disabled and shows the notice
        // text.
        onWifi("Home5G", 5180);
        ConnectDevActivity connect = openConnectDev();
        TextView button = connect.findViewById(R.id.connect);
        assertFalse(button.isEnabled());
        assertEquals(connect.getString(R.string.please_use_rs_gwifi), button.getText().toString());

        // Back on 2.4 GHz but with an empty password, a click starts no pairing and lin2 stays
        // visible.
        onWifi("Home", 2437);
        connect = openConnectDev();
        connect.findViewById(R.id.connect).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.lin2).getVisibility());
        assertTrue(TuyaCloudStandIn.pairings().isEmpty());
    }

    @Test
    public void pairingThatHearsNothingFailsAfterItsTime() throws Exception {
        ConnectDevActivity connect = openConnectDev();
        ((EditText) connect.findViewById(R.id.pw)).setText("secret1");
        connect.findViewById(R.id.connect).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TuyaCloudStandIn.pairings().size());

        // The screen's timer thread reads Robolectric's clock, so moving it 99 s ahead reaches the
        // timeout without waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(99));
        // The timer runs on its own thread, so the loop idles the looper until the failed status
        // appears, sleeping at most 300 × 100 ms (30 s of real time).
        for (int i = 0; i < 300 && !"连接失败".contentEquals(((TextView) connect.findViewById(R.id.linet)).getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("连接失败", ((TextView) connect.findViewById(R.id.linet)).getText().toString());
        // The timeout leaves no pairing pending and opens a dialog that offers again_tv.
        assertTrue(TuyaCloudStandIn.pairings().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(dialogView(R.id.again_tv));
    }

    @Test
    public void firActivityRetriesAfterAFailureAndThenSucceeds() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("device_type", app.getString(R.string.Intelligence_socket));
        FirActivity fir = Robolectric.buildActivity(FirActivity.class, new Intent(app, FirActivity.class).putExtras(bundle)).setup().get();
        // next_tv before select_ll opens no dialog; the selection must come first.
        fir.findViewById(R.id.next_tv).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        fir.findViewById(R.id.select_ll).performClick();
        fir.findViewById(R.id.next_tv).performClick();
        // The Wi-Fi dialog shows the current SSID.
        assertEquals("Wi-Fi:Home", dialogText(R.id.ssid_tv));
        ((EditText) dialogView(R.id.password_et)).setText("secret2");
        dialogView(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("secret2", TuyaCloudStandIn.pairings().get(0).password);

        // A failure ends the pairing. Clicking again_tv then starts a new one, so exactly one is
        // pending again.
        TuyaCloudStandIn.failPairing("TIMEOUT", "device not found");
        ShadowLooper.idleMainLooper();
        assertTrue(TuyaCloudStandIn.pairings().isEmpty());
        dialogView(R.id.again_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TuyaCloudStandIn.pairings().size());

        TuyaCloudStandIn.activate("dev7", "插座", "pid7");
        LocalService.idle();
        // On success the dialog's ok_tv text changes, and the device is registered with the
        // service.
        assertEquals("完成", dialogText(R.id.ok_tv));
        assertTrue(LocalService.store().table("deviceTimes").containsKey("dev7"));
    }

    @Test
    public void apModePairsOnceThePhoneIsOnTheDeviceHotspot() {
        ConnectDevActivity connect = openConnectDev();
        // jrpw leads to CompatibleTip, the start of the AP path.
        connect.findViewById(R.id.jrpw).performClick();
        CompatibleTip tip = next(connect, CompatibleTip.class);
        tip.findViewById(R.id.enter).performClick();
        ((EditText) dialogView(R.id.password_et)).setText("secret3");
        // Confirming finishes the tip and stores the home SSID under ssid for the later pairing.
        dialogView(R.id.ok_tv).performClick();
        assertTrue(tip.isFinishing());
        assertEquals("Home", ShareUtils.getString(app, "ssid"));

        Intent intent = shadowOf(tip).getNextStartedActivity();
        ActivityController<SwitchWifiActivity> controller = Robolectric.buildActivity(SwitchWifiActivity.class, intent).setup();
        // While the phone is still on the home network, SwitchWifiActivity starts no pairing.
        ShadowLooper.idleMainLooper();
        assertTrue(TuyaCloudStandIn.pairings().isEmpty());

        // The phone moves to the device's hotspot SSID, and the activity is cycled through restart
        // and resume, so it checks the network again and starts AP pairing.
        onWifi("SmartLife-3F2A", 2437);
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        // AP pairing sends the home SSID and password saved earlier, not the hotspot's.
        TuyaCloudStandIn.Pairing pairing = TuyaCloudStandIn.pairings().get(0);
        assertEquals("AP", pairing.kind);
        assertEquals("Home", pairing.ssid);
        assertEquals("secret3", pairing.password);

        TuyaCloudStandIn.activate("dev8", "插座", "pid8");
        ShadowLooper.idleMainLooper();
        dialogView(R.id.ok_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraQrCodeCarriesTheWifiAndTokenAndTheCameraJoins() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("device_type", app.getString(R.string.smart_camera));
        FirActivity fir = Robolectric.buildActivity(FirActivity.class, new Intent(app, FirActivity.class).putExtras(bundle)).setup().get();
        fir.findViewById(R.id.select_ll).performClick();
        fir.findViewById(R.id.next_tv).performClick();
        ((EditText) dialogView(R.id.password_et)).setText("secret4");
        dialogView(R.id.ok_tv).performClick();
        // With the camera type, confirming the dialog leads to CodeScanActivity instead of
        // starting a pairing.
        CodeScanActivity scan = next(fir, CodeScanActivity.class);
        scan.findViewById(R.id.next_tv).performClick();
        CodeConfigActivity code = next(scan, CodeConfigActivity.class);
        // Lets queued work run, so the QR image is in place before it is read.
        ShadowLooper.idleMainLooper();

        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
        // All pixels are read and decoded with ZXing. The decoded text is JSON with s (the SSID),
        // p (the password) and t (a value starting with "token").
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        JSONObject text = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        assertEquals("Home", text.getString("s"));
        assertEquals("secret4", text.getString("p"));
        assertTrue(text.getString("t").startsWith("token"));

        // next_tv starts the QR-kind pairing, and activating the camera ends it.
        code.findViewById(R.id.next_tv).performClick();
        assertEquals("QR", TuyaCloudStandIn.pairings().get(0).kind);
        TuyaCloudStandIn.activate("cam1", "摄像头", "pidc");
        ShadowLooper.idleMainLooper();
        dialogView(R.id.ok_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }
}
