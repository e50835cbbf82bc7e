/*
 * Drives the device settings screen through Robolectric. Each test seeds the device and cloud with
 * ZkStrip.seed and opens ArrangementSetActivity from ZkStrip's intent. It then clicks views and
 * the dialogs they open, and checks both the text shown and what TuyaCloudStandIn recorded. The
 * first test covers name, id, signal, firmware, rename, share and the upgrade check. The second
 * covers an offline device being removed, which ends by starting MainActivity.
 */
package com.cymedex.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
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

@RunWith(RobolectricTestRunner.class)
public class ArrangementSetTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same seeded device. Tests then
        // change only what they need, such as signal or online state, before opening the screen.
        ZkStrip.seed();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs work posted during startup, so the views the assertions read are already
     * filled.
     */
    private static ArrangementSetActivity open() {
        ArrangementSetActivity activity = Robolectric.buildActivity(ArrangementSetActivity.class,
                ZkStrip.intent(ArrangementSetActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(ArrangementSetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void renameSignalShareAndFirmware() {
        // Signal and OTA info are set before open(), because the assertions after open() expect
        // them without any further action. A signal of -50 is shown as "-50dBm".
        TuyaCloudStandIn.setWifiSignal(ZkStrip.DEV, "-50");
        TuyaCloudStandIn.setOtaInfo(ZkStrip.DEV, new UpgradeInfoBean(9, 0, "1.3.2", "1.3.2", ""));
        TuyaCloudStandIn.addUser("13900000000", "pw", "friend", null);
        ArrangementSetActivity activity = open();
        assertEquals("Strip", text(activity, R.id.dev_name));
        assertEquals(ZkStrip.DEV, text(activity, R.id.dev_id));
        assertEquals("-50dBm", text(activity, R.id.dev_xh));
        assertEquals("1.3.2", text(activity, R.id.mcu_text));

        // The rename dialog and the share dialog both use the ids et and ok_tv, so each dialog is
        // fetched as the latest one right after the click that opens it.
        activity.findViewById(R.id.setDevName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("Tank strip");
        rename.findViewById(R.id.ok_tv).performClick();
        // Idling lets the rename result reach both the name view and the SDK's device bean, which
        // are checked next.
        ShadowLooper.idleMainLooper();
        assertEquals("Tank strip", text(activity, R.id.dev_name));
        assertEquals("Tank strip", TuyaHomeSdk.getDataInstance().getDeviceBean(ZkStrip.DEV).getName());

        activity.findViewById(R.id.share_dev_rl).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et)).setText("13900000000");
        share.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("共享成功", ShadowToast.getTextOfLatestToast());
        // The share is checked through the cloud's call log, whose entry holds the device id in
        // brackets followed by the phone number typed.
        assertTrue(TuyaCloudStandIn.log().contains("share [" + ZkStrip.DEV + "] 13900000000"));

        activity.findViewById(R.id.upDev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void anOfflineStripOpensHereAndCanBeRemoved() {
        TuyaCloudStandIn.setOnline(ZkStrip.DEV, false);
        ArrangementSetActivity activity = open();
        assertTrue(text(activity, R.id.dev_xh).startsWith("获取状态失败"));

        // A bare ACTION_UP touch event at (0,0) is dispatched to the unbind view, instead of a
        // click, to open its confirm dialog.
        activity.findViewById(R.id.unbind_tv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the self-delete flag is set, the device bean is gone from the SDK
        // data, the dialog is dismissed and MainActivity is the next activity started.
        assertTrue(ValueUtils.selfDelete);
        assertEquals(null, TuyaHomeSdk.getDataInstance().getDeviceBean(ZkStrip.DEV));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
