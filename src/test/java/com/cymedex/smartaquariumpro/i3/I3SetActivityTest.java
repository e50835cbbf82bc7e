package com.cymedex.smartaquariumpro.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.update.PHCorrectActivity;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The i3 settings, opened from the panel's settings icon with the probe's info and data. */
@RunWith(RobolectricTestRunner.class)
public class I3SetActivityTest {

    private static ActivityController<I3SetActivity> open(String info, String data) {
        ActivityController<I3SetActivity> c = Robolectric.buildActivity(I3SetActivity.class,
                I3Device.extras(I3SetActivity.class, info, data)).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The settings row of that title, shown or not. */
    static QMUICommonListItemView row(View view, String title) {
        // A depth-first search that returns the first row whose title matches exactly, or null.
        // Visibility is not checked, so hidden rows are found too.
        if (view instanceof QMUICommonListItemView && title.equals(((QMUICommonListItemView) view).getText().toString())) {
            return (QMUICommonListItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QMUICommonListItemView found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private static String detail(I3SetActivity a, String title) {
        // Throws a null pointer if no row has that title.
        return row(a.getWindow().getDecorView(), title).getDetailText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sensorRowsFollowTheProbeAndOpenTheirScreens() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3SetActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA).get();
        View decor = a.getWindow().getDecorView();
        // A pH probe shows calibration and hides linkage; the alarm row shows PH_INFO's range as
        // 6.5-8.
        assertEquals(View.VISIBLE, row(decor, "传感器校准").getVisibility());
        assertEquals(View.GONE, row(decor, "联动").getVisibility());
        assertEquals("6.5-8", detail(a, "报警设置"));

        // The calibration screen receives both the info and the data extras.
        tap(row(decor, "传感器校准"));
        Intent calibrate = shadowOf(a).getNextStartedActivity();
        assertEquals(PHCorrectActivity.class.getName(), calibrate.getComponent().getClassName());
        assertEquals(I3Device.PH_INFO, calibrate.getStringExtra("info"));
        assertEquals(I3Device.PH_DATA, calibrate.getStringExtra("data"));
        tap(row(decor, "报警设置"));
        assertEquals(AlarmActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A TDS probe plugged in instead: linkage, no calibration; then none at all.
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + ValueUtils.I3_SENSOR_INFO + "\":\"" + I3Device.TDS_INFO + "\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(decor, "传感器校准").getVisibility());
        assertEquals("150-350", detail(a, "联动"));
        assertEquals("关闭", detail(a, "报警设置"));
        tap(row(decor, "联动"));
        Intent linkage = shadowOf(a).getNextStartedActivity();
        assertEquals(LinkageActivity.class.getName(), linkage.getComponent().getClassName());
        assertEquals(I3Device.TDS_INFO, linkage.getStringExtra("info"));

        // An info value of "0000" hides the whole sensor list, not just single rows.
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + ValueUtils.I3_SENSOR_INFO + "\":\"0000\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.list_view1).getVisibility());
    }

    @Test
    public void renameCopyIdSignalFirmwareAndRemove() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        TuyaCloudStandIn.setWifiSignal(I3Device.ID, "-61");
        TuyaCloudStandIn.setOtaInfo(I3Device.ID, new UpgradeInfoBean(9, 1, "2.0.1", "2.1.0", "probe fixes"));
        I3SetActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA).get();
        assertEquals("-61dBm", detail(a, "信号强度"));
        assertEquals("2.0.1", detail(a, "固件升级"));

        tap(row(a.getWindow().getDecorView(), "设备名称"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("Tank probe");
        tap(rename.findViewById(R.id.ok_tv));
        assertEquals("Tank probe", TuyaHomeSdk.getDataInstance().getDeviceBean(I3Device.ID).getName());
        assertEquals("Tank probe", detail(a, "设备名称"));

        tap(row(a.getWindow().getDecorView(), "设备ID"));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the ID row puts the device ID on the clipboard.
        assertEquals(I3Device.ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(row(a.getWindow().getDecorView(), "固件升级"));
        Dialog firmware = ShadowDialog.getLatestDialog();
        // The dialog names the MCU target version 2.1.0; confirming it starts FirmwareUpdateFir,
        // which is then built from that intent.
        assertEquals("MCU模块：2.1.0", ((TextView) firmware.findViewById(R.id.mcu_tv)).getText().toString());
        tap(firmware.findViewById(R.id.ok_tv));
        FirmwareUpdateFir fir = Robolectric.buildActivity(FirmwareUpdateFir.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The progress type 9 matches the upgrade bean's first argument, and 30 is shown as 30%.
        TuyaCloudStandIn.otaProgress(I3Device.ID, 9, 30);
        ShadowLooper.idleMainLooper();
        assertEquals("30%", ((TextView) fir.findViewById(R.id.progress_tv)).getText().toString());

        TextView unbind = a.findViewById(R.id.unbind_tv);
        // The unbind view gets a down touch followed by an up touch instead of performClick before
        // its confirm dialog is tapped.
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(I3Device.ID));
        assertTrue(ValueUtils.selfDelete);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
