/*
 * Exercises SetActivity, the device settings screen, against TuyaCloudStandIn. seed() resets the
 * cloud, signs in, and adds a second user, a home and the device "sock" with a signal of -56. It
 * also writes that home and device into the ValueUtils statics the screen reads on start. Each
 * test opens the screen, finds rows by their Chinese titles and taps them or confirms dialogs. It
 * then checks what the cloud recorded (published maps, log lines, device names) or which activity
 * started next.
 */
package com.cymedex.smartaquariumpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Device settings, opened from the device list (or a panel) with the device in ValueUtils. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    /**
     * Id of the home created in seed. The sharing test passes it to TuyaCloudStandIn.share.
     */
    private long home;

    @Before
    public void seed() {
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("13800000000");
        TuyaCloudStandIn.addUser("13900000000", "pw", "Friend", null);
        home = TuyaCloudStandIn.addHome("jyhome");
        TuyaCloudStandIn.addDevice(home, 0, "sock", "Socket", "7twdriffeaawqiye", true, "{\"1\":true}", null);
        TuyaCloudStandIn.setWifiSignal("sock", "-56");
        // ValueUtils fields are static and outlive a test, so each one is reset here. This
        // includes isShare false, which the shared-device test overrides before opening.
        ValueUtils.homeId = home;
        ValueUtils.devId = "sock";
        ValueUtils.devName = "Socket";
        ValueUtils.isShare = false;
    }

    /**
     * Idling after setup runs the callbacks posted while the screen loads, such as those that fill
     * the signal and firmware rows.
     */
    private SetActivity open() {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The settings rows by their title. */
    private static QMUICommonListItemView row(SetActivity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        ((QMUIGroupListView) activity.findViewById(R.id.list_view)).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the title, and the first match in
        // tree order is used. The loop climbs parent by parent to the enclosing list item. No
        // match at all makes found.get(0) throw.
        for (View view = found.get(0); view != null; view = (View) view.getParent()) {
            if (view instanceof QMUICommonListItemView) return (QMUICommonListItemView) view;
        }
        throw new AssertionError(title);
    }

    /**
     * Idling after each click runs the work the click posts, so dialogs and row updates exist
     * before the next lookup.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opening the screen publishes {122=04} and shows the signal as -56dBm. Renaming through the
     * dialog changes the cloud's device bean and the row, then closes the dialog. Tapping the id
     * row copies "sock" to the clipboard.
     */
    @Test
    public void renamesCopiesIdAndShowsTheSignal() {
        SetActivity activity = open();
        assertEquals("-56dBm", row(activity, "信号强度").getDetailText().toString());
        assertEquals("{122=04}", TuyaCloudStandIn.lastPublished("sock").toString());

        tap(row(activity, "设备名称"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("Light");
        tap(rename.findViewById(R.id.ok_tv));
        assertEquals("Light", TuyaHomeSdk.getDataInstance().getDeviceBean("sock").getName());
        assertEquals("Light", row(activity, "设备名称").getDetailText().toString());
        assertFalse(rename.isShowing());

        tap(row(activity, "设备ID"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sock", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Time calibration and a confirmed reset each publish their own value under key 122, read as
     * the last published map. Sharing with the second user's phone logs the share and toasts 共享成功.
     */
    @Test
    public void calibratesTimeResetsAndShares() {
        SetActivity activity = open();
        tap(row(activity, "时间校准"));
        assertEquals("{122=03}", TuyaCloudStandIn.lastPublished("sock").toString());

        tap(row(activity, "设备重置"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        assertEquals("{122=01}", TuyaCloudStandIn.lastPublished("sock").toString());

        tap(row(activity, "设备共享"));
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et)).setText("13900000000");
        tap(share.findViewById(R.id.ok_tv));
        assertTrue(TuyaCloudStandIn.log().contains("share [sock] 13900000000"));
        assertEquals("共享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The unbind text receives a DOWN then an UP touch event. Confirming the dialog removes the
     * device bean, sets ValueUtils.selfDelete and starts MainActivity.
     */
    @Test
    public void removesTheDeviceAndGoesHome() {
        SetActivity activity = open();
        TextView unbind = activity.findViewById(R.id.unbind_tv);
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));

        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("sock"));
        assertTrue(ValueUtils.selfDelete);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With the device shared into the home and isShare true, the bottom text reads 移除设备 and no
     * sharing row is built. A lone UP event opens the dialog. Confirming logs an unshare instead
     * of a removal and returns to MainActivity.
     */
    @Test
    public void aSharedDeviceIsGivenBackInsteadOfRemoved() {
        TuyaCloudStandIn.share(home, "sock");
        ValueUtils.isShare = true;
        SetActivity activity = open();
        TextView unbind = activity.findViewById(R.id.unbind_tv);
        assertEquals("移除设备", unbind.getText().toString());
        ArrayList<View> shareRow = new ArrayList<>();
        activity.findViewById(R.id.list_view).findViewsWithText(shareRow, "设备共享", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shareRow.isEmpty());

        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));

        assertTrue(TuyaCloudStandIn.log().contains("unshare sock"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The upgrade info shows 1.0.0 on the firmware row and 1.1.0 in the dialog's MCU line. The
     * value 9 is passed again to the progress, failure and success calls. Confirming starts
     * FirmwareUpdateFir, which follows the progress to 40%. After a failure it offers to try
     * again, and on success it shows 100% and upgrade_success.
     */
    @Test
    public void upgradesFirmwareWithItsProgress() {
        TuyaCloudStandIn.setOtaInfo("sock", new UpgradeInfoBean(9, 1, "1.0.0", "1.1.0", "fixes"));
        SetActivity activity = open();
        assertEquals("1.0.0", row(activity, "固件升级").getDetailText().toString());

        tap(row(activity, "固件升级"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前固件可升级", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("MCU模块：1.1.0", ((TextView) dialog.findViewById(R.id.mcu_tv)).getText().toString());
        tap(dialog.findViewById(R.id.ok_tv));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // By the time FirmwareUpdateFir is set up from the started intent, the cloud has logged
        // one "ota sock".
        FirmwareUpdateFir fir = Robolectric.buildActivity(FirmwareUpdateFir.class, intent).setup().get();
        assertTrue(TuyaCloudStandIn.log().contains("ota sock"));
        TuyaCloudStandIn.otaProgress("sock", 9, 40);
        ShadowLooper.idleMainLooper();
        assertEquals("40%", ((TextView) fir.findViewById(R.id.progress_tv)).getText().toString());
        // A failed upgrade offers to try again, which starts it anew.
        TuyaCloudStandIn.otaFail("sock", 9, "TIMEOUT", "timeout");
        ShadowLooper.idleMainLooper();
        TextView again = fir.findViewById(R.id.c_tv);
        assertEquals(fir.getString(R.string.do_it_again), again.getText().toString());
        tap(again);
        // Retrying must start a second upgrade, so the log holds "ota sock" exactly twice.
        assertEquals(2, java.util.Collections.frequency(TuyaCloudStandIn.log(), "ota sock"));
        TuyaCloudStandIn.otaSucceed("sock", 9);
        ShadowLooper.idleMainLooper();
        assertEquals("100%", ((TextView) fir.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals(fir.getString(R.string.upgrade_success), ((TextView) fir.findViewById(R.id.tv)).getText().toString());

        // Checking again now finds the newest version.
        tap(row(activity, "固件升级"));
        assertEquals("已是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
    }
}
