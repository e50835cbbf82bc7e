/*
 * Robolectric tests of adding an EZVIZ camera, starting from a Dart "addCamera" call and ending,
 * on success, with "enterHome" sent back to Dart. Cameras live in EZCloudStandIn, where tests set
 * a camera's account, status and probe error and later read what was bound or sent to it. The
 * tests reach CameraStateActivity by typing a serial and code into the manual-entry dialog or by
 * decoding a scanned label. From there the state screen shows the probe result, and an offline
 * camera goes through the reset and Wi-Fi screens. wentHome and answered turn screen and Dart
 * state into the conditions the tests wait on and assert.
 */
package com.cymedex.smartaquariumpro.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.ys.dms.CameraConfigActivity;
import com.cymedex.smartaquariumpro.ys.dms.CameraConfigurationActivity;
import com.cymedex.smartaquariumpro.ys.dms.CameraResetActivity;
import com.cymedex.smartaquariumpro.ys.dms.CameraStateActivity;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;
import com.cymedex.smartaquariumpro.ys.dms.YsQRCodeToEquipmentActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.videogo.openapi.EZCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Adding an EZVIZ camera (ys/dms), from the Dart side's "addCamera" on. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    /**
     * Set from Ez.signedIn in openScanner, and read by wentHome for the calls Dart received.
     */
    private DartExecutor dart;

    private YsCodeConfigActivity openScanner() throws Exception {
        dart = Ez.signedIn();
        // The Dart side asks to add a camera with no arguments, which should open the scanner
        // screen.
        Ez.dartCalls(dart, "addCamera", null);
        return Ez.next(MainActivity.mainActivity, YsCodeConfigActivity.class);
    }

    /**
     * Opens the manual-entry dialog with btn_ok, fills the serial (xlh) and the verify code (yzm),
     * confirms, and returns the state screen that follows.
     */
    static CameraStateActivity typeSerial(YsCodeConfigActivity scan, String serial, String code) {
        scan.findViewById(R.id.btn_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.xlh)).setText(serial);
        ((TextView) dialog.findViewById(R.id.yzm)).setText(code);
        dialog.findViewById(R.id.ok_tv).performClick();
        return Ez.next(scan, CameraStateActivity.class);
    }

    /** What the state screen shows until the probe answers. */
    private static final String QUERYING = "正在查询设备状态…";

    /**
     * True once the message text differs from the placeholder, whatever the probe result.
     */
    private static boolean answered(CameraStateActivity state) {
        return !message(state).equals(QUERYING);
    }

    private static String message(CameraStateActivity state) {
        return ((TextView) state.findViewById(R.id.tv_add_result_message)).getText().toString();
    }

    private boolean wentHome() {
        // The isEmpty check guards against reading index -1. Only the last method counts, so an
        // earlier "enterHome" does not.
        return !dart.received.isEmpty() && "enterHome".equals(dart.received.get(dart.received.size() - 1).method);
    }

    @Test
    public void typedSerialOfAnOnlineCameraIsBound() throws Exception {
        YsCodeConfigActivity scan = openScanner();
        EZCloudStandIn.Camera camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H");

        CameraStateActivity state = typeSerial(scan, "123456789", "ABCDEF");
        // Binding ends with "enterHome" sent to Dart, so the test waits for that call before
        // checking the camera's account.
        Ez.await(this::wentHome);

        assertEquals(EZCloudStandIn.ADDED_HERE, camera.account);
        assertEquals(state.getString(R.string.dev_online), message(state));
        assertEquals(state.getString(R.string.added_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedLabelGivesSerialAndCode() throws Exception {
        // The label is read line by line: "ys7", the model, then the serial (987654321) and the
        // verify code (QWERTY), and these last two become intent extras.
        CameraStateActivity state = scanned("ys7\nC6H\n987654321\nQWERTY\n");
        assertEquals("987654321", state.getIntent().getStringExtra("mSerialNoStr"));
        assertEquals("QWERTY", state.getIntent().getStringExtra("mSerialVeryCodeStr"));
    }

    @Test
    public void scannedLabelWithoutCodeGivesTheSerial() throws Exception {
        // Without a fourth line the serial is still taken from the third.
        CameraStateActivity state = scanned("ys7\nC6H\n987654321\n");
        assertEquals("987654321", state.getIntent().getStringExtra("mSerialNoStr"));
    }

    private CameraStateActivity scanned(String label) throws Exception {
        // The camera permission is granted before the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        YsCodeConfigActivity scan = openScanner();
        // Running queued main-thread work lets the capture fragment attach before the lookup by
        // container id.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_capture);

        // The label text is handed to the fragment as if the scanner had decoded it.
        capture.onDecoded(label);

        return Ez.next(scan, CameraStateActivity.class);
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        YsCodeConfigActivity scan = openScanner();
        scan.findViewById(R.id.btn_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.xlh)).setText("123456789");

        // With the verify code empty, confirming neither closes the dialog nor starts a screen.
        dialog.findViewById(R.id.ok_tv).performClick();

        assertTrue(dialog.isShowing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void probeAnswersShowTheCameraState() throws Exception {
        YsCodeConfigActivity scan = openScanner();
        // Cameras 111111111 (bound to another account), 222222222 (probe error 110001) and
        // 333333333 (probe error 120500) are added, while 444444444 is never added.
        EZCloudStandIn.addCamera("111111111", "AAAAAA", "C6H").account = EZCloudStandIn.ADDED_ELSEWHERE;
        EZCloudStandIn.addCamera("222222222", "AAAAAA", "C6H").probeError = 110001;
        EZCloudStandIn.addCamera("333333333", "AAAAAA", "C6H").probeError = 120500;

        CameraStateActivity bound = typeSerial(scan, "111111111", "AAAAAA");
        CameraStateActivity unknown = typeSerial(scan, "444444444", "AAAAAA");
        CameraStateActivity silent = typeSerial(scan, "222222222", "AAAAAA");
        CameraStateActivity other = typeSerial(scan, "333333333", "AAAAAA");
        CameraStateActivity shortSerial = typeSerial(scan, "12345678", "AAAAAA");
        // The 222222222 and short-serial screens are left out of the wait, since neither is
        // checked for an answer.
        Ez.await(() -> answered(other) && answered(unknown) && answered(bound));

        assertEquals(bound.getString(R.string.equipment_has_bound), message(bound));
        assertEquals(View.GONE, bound.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(unknown.getString(R.string.realplay_fail_device_not_exist), message(unknown));
        // Probe error 110001 leaves the placeholder in place.
        assertEquals(QUERYING, message(silent));
        // An unlisted error is shown as the unknown-state text followed by its number, here
        // 120500.
        assertEquals(other.getString(R.string.unknown_state) + 120500, message(other));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_debug_refresh_state).getVisibility());
        // The eight-digit serial hides the serial view.
        assertEquals(View.GONE, shortSerial.findViewById(R.id.tv_serial).getVisibility());
        // A camera bound elsewhere keeps its owner, and nothing reaches "enterHome".
        assertEquals(EZCloudStandIn.ADDED_ELSEWHERE, EZCloudStandIn.camera("111111111").account);
        assertFalse(wentHome());
    }

    @Test
    public void wrongVerifyCodeIsNotBound() throws Exception {
        YsCodeConfigActivity scan = openScanner();
        EZCloudStandIn.Camera camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H");

        CameraStateActivity state = typeSerial(scan, "123456789", "WRONG1");
        Ez.await(() -> answered(state));
        // The pause and service idle give any late bind a chance to happen before the account and
        // screen are checked.
        Thread.sleep(200);
        com.cymedex.smartaquariumpro.LocalService.idle();

        assertEquals(EZCloudStandIn.NOT_ADDED, camera.account);
        assertFalse(state.isFinishing());
        assertFalse(wentHome());
    }

    /** Phone on the Wi-Fi "fish-tank", location on and allowed. */
    private static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission, Wi-Fi enabled, the SSID and a connected Wi-Fi network are all set,
        // so the Wi-Fi screen can show "fish-tank".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("fish-tank");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The GPS provider is switched on as well.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
    }

    /**
     * Set by toWifiScreen so the tests can later read what was sent to the camera and its account.
     */
    private EZCloudStandIn.Camera camera;

    /** An offline camera, not in an account: scanned, reset, up to the Wi-Fi screen with the password typed. */
    private CameraConfigActivity toWifiScreen() throws Exception {
        onWifi();
        YsCodeConfigActivity scan = openScanner();
        camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H");
        // Status 2 makes the probe report the camera without network, which opens the reset path.
        camera.status = 2;
        CameraStateActivity state = typeSerial(scan, camera.serial, camera.verifyCode);
        Ez.await(() -> answered(state));
        assertEquals(state.getString(R.string.dav_no_net), message(state));

        state.findViewById(R.id.btn_ok).performClick();
        CameraResetActivity reset = Ez.next(state, CameraResetActivity.class);
        // The ll_light option is tapped before btn_ok to reach the Wi-Fi screen.
        reset.findViewById(R.id.ll_light).performClick();
        reset.findViewById(R.id.btn_ok).performClick();
        CameraConfigActivity wifi = Ez.next(reset, CameraConfigActivity.class);
        assertEquals("fish-tank", ((TextView) wifi.findViewById(R.id.wifi_name_tv)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_pwd_et)).setText("pw123456");
        return wifi;
    }

    @Test
    public void offlineCameraIsResetGivenTheWifiAndBound() throws Exception {
        CameraConfigActivity wifi = toWifiScreen();

        // ll_right starts configuration with the SSID and password from the Wi-Fi screen.
        wifi.findViewById(R.id.ll_right).performClick();
        CameraConfigurationActivity configuring = Ez.next(wifi, CameraConfigurationActivity.class);
        Ez.await(this::wentHome);

        // The first thing sent to the camera is "wifi", the SSID and the password, joined by
        // spaces.
        assertEquals("wifi fish-tank pw123456", camera.sent.get(0));
        assertEquals(EZCloudStandIn.ADDED_HERE, camera.account);
        assertEquals(configuring.getString(R.string.added_camera_success_txt),
                ((TextView) configuring.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void wifiQrCodeIsShownAndTheCameraBoundOnOk() throws Exception {
        CameraConfigActivity wifi = toWifiScreen();

        // device_connect_tv leads to a screen that shows the Wi-Fi details as a QR code.
        wifi.findViewById(R.id.device_connect_tv).performClick();
        YsQRCodeToEquipmentActivity qr = Ez.next(wifi, YsQRCodeToEquipmentActivity.class);
        ImageView image = qr.findViewById(R.id.rqcode_img);
        // The code image is waited for, since it is not yet set when the screen opens.
        Ez.await(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        camera.status = 1; // the camera read the code and joined the Wi-Fi
        qr.findViewById(R.id.ok_tv).performClick();
        Ez.await(this::wentHome);

        assertEquals(EZCloudStandIn.ADDED_HERE, camera.account);
    }

    @Test
    public void olderWifiScreenBindsWhenTheCameraRegisters() throws Exception {
        // The older configuration screen in the config package is started directly with serial,
        // code and Wi-Fi extras, skipping the scan steps.
        Ez.signedIn();
        EZCloudStandIn.Camera camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.cymedex.smartaquariumpro.config.CameraConfigurationActivity.class)
                .putExtra("mSerialNoStr", "123456789").putExtra("mSerialVeryCodeStr", "ABCDEF")
                .putExtra("wifiName", "fish-tank").putExtra("wifiPwd", "pw123456");
        com.cymedex.smartaquariumpro.config.CameraConfigurationActivity configuring = Robolectric.buildActivity(
                com.cymedex.smartaquariumpro.config.CameraConfigurationActivity.class, intent).setup().get();

        // The screen binds the camera here once it registers, then hands back to MainActivity.
        Ez.await(() -> camera.account == EZCloudStandIn.ADDED_HERE);
        Ez.next(configuring, MainActivity.class);
        assertEquals("wifi fish-tank pw123456", camera.sent.get(0));
    }
}
