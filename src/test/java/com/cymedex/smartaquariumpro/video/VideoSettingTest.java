/*
 * Robolectric tests for the camera settings screen. Its QMUI rows are found by label through a
 * depth-first walk of the window. Switch rows and ModeActivity pickers publish data points to
 * cam1, which are read back with lastPublished. Reports that reach the screen through EventBus
 * update the storage rows. The dialogs for formatting, renaming, sharing, firmware and removal are
 * driven by tapping their OK buttons. Starting values come from CameraTestBase's DPS and
 * ValueUtils fields, and each test adds only the cloud state it needs, such as wifi signal, users,
 * upgrade info or sharing.
 */
package com.cymedex.smartaquariumpro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoSettingTest extends CameraTestBase {

    /** Settings as the live view opens them (no extras). */
    private VideoSettingActivity openSettings() {
        // Opened with no extras; the screen finds its device through ValueUtils, as seeded in
        // CameraTestBase.
        VideoSettingActivity activity = open(VideoSettingActivity.class, intent(VideoSettingActivity.class));
        // Idle so the values loaded when the screen opens are in the rows before they are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static QMUICommonListItemView row(Activity activity, int label) {
        // Matches the row's visible text against the string resource, so rewording a label in
        // resources needs no change here.
        return find(activity.getWindow().getDecorView(), activity.getString(label));
    }

    private static QMUICommonListItemView find(View view, String label) {
        // Returns the first matching row in depth-first order, or null when no row has that text;
        // aSharedCameraHasNoShareRowAndIsGivenBack relies on the null.
        if (view instanceof QMUICommonListItemView && ((QMUICommonListItemView) view).getText().toString().equals(label)) {
            return (QMUICommonListItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QMUICommonListItemView found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String detail(Activity activity, int label) {
        // Throws NullPointerException when no row has the label.
        return row(activity, label).getDetailText().toString();
    }

    private static Object published(String dp) {
        // The latest value published for that data point on cam1; typed Object because these tests
        // see both Booleans and Strings.
        return TuyaCloudStandIn.lastPublished("cam1").get(dp);
    }

    /** Taps the row, picks an option in ModeActivity and hands its answer back; the picker's rows. */
    private String[] pick(VideoSettingActivity activity, int label, int option, int highlighted) {
        row(activity, label).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picker must get the row's label as its title extra.
        assertEquals(activity.getString(label), started.intent.getStringExtra("title"));
        ModeActivity mode = open(ModeActivity.class, started.intent);
        ListView list = mode.findViewById(R.id.list_view);
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            TextView tv = (TextView) list.getChildAt(i);
            texts[i] = tv.getText().toString();
            // Only the row at index highlighted may be blue and all others black, so a wrong
            // starting value shows up as a wrong color.
            assertEquals(i == highlighted ? Color.BLUE : Color.BLACK, tv.getCurrentTextColor());
        }
        shadowOf(list).performItemClick(option);
        ShadowActivity result = shadowOf(mode);
        // ModeActivity must answer 99 after a pick. Robolectric does not deliver the result by
        // itself, so it is handed to the settings screen on the next line.
        assertEquals(99, result.getResultCode());
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // The texts were read before the pick, so callers can check the whole option list.
        return texts;
    }

    private static Dialog dialog() {
        // Each dialog step reads the latest dialog again, since OK may replace one dialog with
        // another.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void switchesSendTheirDps() {
        VideoSettingActivity activity = openSettings();
        // Starting values from DPS: 110 at 1 reads as normal, and 109 gives 30.00GB total and
        // 1.00GB used.
        assertEquals(activity.getString(R.string.normal), detail(activity, R.string.sd_card_status));
        assertEquals("30.00GB", detail(activity, R.string.total_capacity));
        assertEquals("1.00GB", detail(activity, R.string.used));
        assertTrue(row(activity, R.string.status_indicator).getSwitch().isChecked());

        // 101 starts true, so tapping its switch publishes false.
        row(activity, R.string.status_indicator).getSwitch().performClick();
        assertEquals(false, published("101"));
        // Screen flip and watermark are tapped as whole rows. Each tap flips the value from DPS
        // and publishes it, 103 starting false and 104 starting true.
        row(activity, R.string.screen_flip).performClick();
        assertEquals(true, published("103"));
        row(activity, R.string.screen_flip).performClick();
        assertEquals(false, published("103"));
        row(activity, R.string.time_watermarking).performClick();
        assertEquals(false, published("104"));
        row(activity, R.string.time_watermarking).performClick();
        assertEquals(true, published("104"));
        // 134 starts false in DPS, so the first tap publishes true.
        row(activity, R.string.vmd).getSwitch().performClick();
        assertEquals(true, published("134"));
    }

    @Test
    public void modeAndSensitivityPickersSendTheirDps() {
        VideoSettingActivity activity = openSettings();
        // 151 starts at "1", shown as event video.
        assertEquals(activity.getString(R.string.event_video), detail(activity, R.string.video_mode));

        String[] modes = pick(activity, R.string.video_mode, 1, 0);
        assertEquals(activity.getString(R.string.event_video), modes[0]);
        assertEquals(activity.getString(R.string.continuous_video_recording), modes[1]);
        // Picking index 1 on the mode picker publishes "2" on 151.
        assertEquals("2", published("151"));
        assertEquals(activity.getString(R.string.continuous_video_recording), detail(activity, R.string.video_mode));

        // The sensitivity picker has three options; index 2 publishes "2" on 106 and the row then
        // reads label_height.
        assertEquals(3, pick(activity, R.string.detection_sensitivity, 2, 0).length);
        assertEquals("2", published("106"));
        assertEquals(activity.getString(R.string.label_height), detail(activity, R.string.detection_sensitivity));

        String[] nights = pick(activity, R.string.infrared_night_vision_function, 1, 0);
        // On the night vision picker, index 1 publishes "1" on 108 and the row shows close, while
        // the third option reads open2.
        assertEquals(activity.getString(R.string.open2), nights[2]);
        assertEquals("1", published("108"));
        assertEquals(activity.getString(R.string.close), detail(activity, R.string.infrared_night_vision_function));
    }

    @Test
    public void formattingTheCardWaitsForTheCapacityReport() {
        VideoSettingActivity activity = openSettings();

        row(activity, R.string.format_memory_card).performClick();
        // Confirming the first dialog must publish 111 as true and leave a progress dialog
        // showing.
        dialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(true, published("111"));
        Dialog progress = dialog();

        // The device list hands this device's reports on as they come.
        TuyaCloudStandIn.reportDps("cam1", "{\"109\":\"31457280|0|31457280\"}");
        // The post carries the same JSON the device reported. A used value of 0 must close the
        // progress dialog and show 0.00GB.
        EventBus.getDefault().post("{\"109\":\"31457280|0|31457280\"}");
        assertFalse(progress.isShowing());
        assertEquals("0.00GB", detail(activity, R.string.used));

        TuyaCloudStandIn.reportDps("cam1", "{\"110\":5}");
        EventBus.getDefault().post("{\"110\":5}");
        // 110 at 5 must show the no SD card status and hide the storage group list_view4.
        assertEquals(activity.getString(R.string.no_sd_cord), detail(activity, R.string.sd_card_status));
        assertEquals(View.GONE, activity.findViewById(R.id.list_view4).getVisibility());
    }

    @Test
    public void renameCopyIdSignalAndShare() {
        // The signal and a second user are set before opening, so the signal row shows "-52dBm"
        // and sharing can find 13800000001.
        TuyaCloudStandIn.setWifiSignal("cam1", "-52");
        TuyaCloudStandIn.addUser("13800000001", "pw", "Friend", null);
        VideoSettingActivity activity = openSettings();
        assertEquals("-52dBm", detail(activity, R.string.signal_intensity));

        row(activity, R.string.equipment_name).performClick();
        ((EditText) dialog().findViewById(R.id.et)).setText("Front cam");
        // After idling, the new name must be on the row and in ValueUtils.devName.
        dialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Front cam", detail(activity, R.string.equipment_name));
        assertEquals("Front cam", ValueUtils.devName);

        row(activity, R.string.device_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the device id row must copy "cam1" to the clipboard.
        assertEquals("cam1", clipboard.getText().toString());

        row(activity, R.string.dev_share).performClick();
        // OK with an empty number gives the phone_no_null toast and leaves the dialog open for the
        // next tries.
        dialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(activity.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.et)).setText("13900000009");
        dialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // An unknown number must fail with the cloud's error code, USER_NOT_EXIST, appended to the
        // failure text.
        assertEquals(activity.getString(R.string.dev_share_failure) + "USER_NOT_EXIST", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.et)).setText("13800000001");
        dialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // Collections.singletonList's toString gives "[cam1]", so the expected line is "share
        // [cam1] 13800000001".
        assertTrue(logged("share " + Collections.singletonList("cam1") + " 13800000001"));
        assertEquals(activity.getString(R.string.dev_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareCheckOffersTheUpgradeAndRemovingLeavesForMain() {
        // Upgrade info is set before opening, so the firmware row shows "1.0.0".
        TuyaCloudStandIn.setOtaInfo("cam1", new UpgradeInfoBean(0, 0, "1.2.0", "", ""),
                new UpgradeInfoBean(9, 1, "1.0.0", "1.1.0", "fixes"));
        VideoSettingActivity activity = openSettings();
        assertEquals("1.0.0", detail(activity, R.string.firmware_update));

        row(activity, R.string.firmware_update).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the row checks for an upgrade and opens a dialog whose MCU line reads mcu_module
        // plus "1.1.0".
        assertEquals(activity.getString(R.string.current_firmware_upgradable), ((TextView) dialog().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(activity.getString(R.string.mcu_module) + "1.1.0", ((TextView) dialog().findViewById(R.id.mcu_tv)).getText().toString());
        dialog().findViewById(R.id.ok_tv).performClick();
        // Confirming must start FirmwareUpdateFir.
        assertEquals(FirmwareUpdateFir.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View unbind = activity.findViewById(R.id.unbind_tv);
        // Unbind is pressed and released as touch events rather than with performClick.
        touch(unbind, MotionEvent.ACTION_DOWN, 10);
        touch(unbind, MotionEvent.ACTION_UP, 10);
        dialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming must remove cam1 in the cloud and then start MainActivity.
        assertTrue(logged("remove cam1"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharedCameraHasNoShareRowAndIsGivenBack() {
        // The camera is marked shared both on TuyaCloudStandIn and in ValueUtils, which the screen
        // reads.
        TuyaCloudStandIn.share(homeId, "cam1");
        ValueUtils.isShare = true;
        VideoSettingActivity activity = openSettings();
        // row returns null when no row has that label, so this asserts the share row is absent.
        assertEquals(null, row(activity, R.string.dev_share));
        assertEquals(activity.getString(R.string.removal_of_equipment), ((TextView) activity.findViewById(R.id.unbind_tv)).getText().toString());

        View unbind = activity.findViewById(R.id.unbind_tv);
        touch(unbind, MotionEvent.ACTION_DOWN, 10);
        touch(unbind, MotionEvent.ACTION_UP, 10);
        dialog().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        // A shared camera must be given back with unshare and never removed.
        assertTrue(logged("unshare cam1"));
        assertTrue(TuyaCloudStandIn.log().stream().noneMatch(l -> l.startsWith("remove")));
    }
}
