/*
 * Drives the pH calibration screen under Robolectric and TuyaCloudStandIn, reaching it the way a
 * user does: seed an i3 device, open its settings, tap the calibration row and start the intent
 * that tap fires. One test waits in real time for the calibration command to be published and
 * checks its frame. It then feeds the device's success reply and closes the screen through its
 * done button. The other test moves the screen's tick counter near its end to reach the failure
 * state, then reports a pulled sensor.
 */
package com.cymedex.smartaquariumpro.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.PHCorrectActivity;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** pH calibration, opened from the i3 settings' calibration row. Its command leaves after 25 s. */
@RunWith(RobolectricTestRunner.class)
public class PHCorrectActivityTest {

    /**
     * Builds the settings screen with the extras the device list would pass. Idling the main
     * looper lets its queued setup run before the row is looked up. The intent that the row's
     * click starts is what carries the device to the calibration screen.
     */
    private static ActivityController<PHCorrectActivity> openFromSettings() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3SetActivity settings = Robolectric.buildActivity(I3SetActivity.class,
                I3Device.extras(I3SetActivity.class, I3Device.PH_INFO, I3Device.PH_DATA)).setup().get();
        ShadowLooper.idleMainLooper();
        // The row is found by its label text anywhere under the settings window's decor view.
        I3SetActivityTest.row(settings.getWindow().getDecorView(), "传感器校准").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(PHCorrectActivity.class, intent).setup();
    }

    private static String text(PHCorrectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheCalibrationAndShowsSuccessOnTheDevicesReply() throws Exception {
        ActivityController<PHCorrectActivity> c = openFromSettings();
        PHCorrectActivity a = c.get();
        Map<String, Object> sent = null;
        // Polls up to 600 times at 100 ms, about 60 s of wall time, because the command is
        // published only after a real delay. Each pass idles the main looper so posted work can
        // run.
        for (int i = 0; i < 600 && sent == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            sent = TuyaCloudStandIn.lastPublished(I3Device.ID);
        }
        // "00", the probe type, "0007", the random.
        assertEquals("00010007" + I3Device.RANDOM, sent.get(DpUtils.I3_SENSOR_PH_CORRECT));
        // Nothing shows until the device answers.
        ShadowLooper.idleMainLooper();
        // Before any reply, the progress text ends in a percent sign and the failure icon stays
        // hidden.
        assertTrue(text(a, R.id.progress_tv).endsWith("%"));
        assertEquals(View.GONE, a.findViewById(R.id.ph_fail_iv).getVisibility());

        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + DpUtils.I3_SENSOR_PH_CORRECT + "\":\"0101\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("校准成功", text(a, R.id.tv));
        assertEquals("完成校准", text(a, R.id.c_tv));
        // The button that now reads done closes the screen.
        a.findViewById(R.id.c_tv).performClick();
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void noReplyEndsInFailureAndAPulledProbeCloses() throws Exception {
        ActivityController<PHCorrectActivity> c = openFromSettings();
        PHCorrectActivity a = c.get();
        // 120 ticks of 1.2 s without a reply: the count is moved to the last tick before it.
        Field current = PHCorrectActivity.class.getDeclaredField("current");
        current.setAccessible(true);
        // Setting current to 119 leaves a single tick, so the wait ends after 1.2 s instead of the
        // full 120 × 1.2 = 144 s.
        current.setInt(a, 119);
        // Waits at most 300 × 100 ms, about 30 s, for that last tick to show the failure icon.
        for (int i = 0; i < 300 && a.findViewById(R.id.ph_fail_iv).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("校准失败，请重试", text(a, R.id.tv));
        assertEquals("重试", text(a, R.id.c_tv));
        assertEquals(View.GONE, a.findViewById(R.id.progress_tv).getVisibility());

        // A sensor-info report of "0000" while the screen is open makes it toast the pulled-sensor
        // message and close.
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + ValueUtils.I3_SENSOR_INFO + "\":\"0000\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("传感器已拔出", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        c.destroy();
    }
}
