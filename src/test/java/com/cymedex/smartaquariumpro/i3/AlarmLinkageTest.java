/*
 * Robolectric tests for the alarm-threshold and linkage screens of the i3 socket. Each test seeds
 * one device through I3Device.add, builds the screen from the probe's info and data extras, types
 * bounds and taps save, then checks the hex frames published on the sensor dps. A device answer is
 * simulated with a dp report followed by idling the main looper. The screen sends its enable frame
 * only after the device answers the threshold or range frame, and it finishes only after the
 * enable is answered. A refused entry shows a toast and publishes nothing.
 */
package com.cymedex.smartaquariumpro.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Alarm thresholds and linkage, opened from the i3 settings with the probe's info and data. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLinkageTest {

    /**
     * Sets the text directly, with no key events; the screen reads the fields only when save is
     * tapped.
     */
    private static void type(ActivityController<?> c, int id, String text) {
        ((EditText) c.get().findViewById(id)).setText(text);
    }

    /** The device answers the command on that dp with a frame of its own. */
    private static void answer(String dp) {
        // The answer is "01" followed by the same RANDOM suffix that the screens append to the
        // frames they publish.
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + dp + "\":\"01" + I3Device.RANDOM + "\"}");
        // Reports are handled on the main looper, so it must be drained before anything is
        // asserted.
        ShadowLooper.idleMainLooper();
    }

    /** The alarm screen of the i3 socket with that probe. */
    private static ActivityController<AlarmActivity> alarm(String info, String data) {
        I3Device.add("ne5h3wim4wappa1j", info, data);
        // setup() runs the screen through create, start and resume, so the fields are already
        // filled from the extras when the test reads them.
        return Robolectric.buildActivity(AlarmActivity.class, I3Device.extras(AlarmActivity.class, info, data)).setup();
    }

    @Test
    public void alarmSendsThresholdsThenEnableAndCloses() {
        // PH_INFO holds an alarm of 6.5 to 8 that is switched on, so the fields show 8 and 6.5
        // with the pH unit, and the checkbox is checked.
        ActivityController<AlarmActivity> c = alarm(I3Device.PH_INFO, I3Device.PH_DATA);
        AlarmActivity a = c.get();
        assertEquals("8", ((EditText) a.findViewById(R.id.max_et)).getText().toString());
        assertEquals("6.5", ((EditText) a.findViewById(R.id.min_et)).getText().toString());
        assertEquals("pH", ((TextView) a.findViewById(R.id.max_unit_tv)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cb)).isChecked());

        type(c, R.id.max_et, "7.9");
        type(c, R.id.min_et, "6.8");
        a.findViewById(R.id.save_tv).performClick();
        // pH in hundredths: 790 = 0316, 680 = 02a8; the device's answer then asks for the enable.
        assertEquals("0001031602a8" + I3Device.RANDOM, TuyaCloudStandIn.lastPublished(I3Device.ID).get(ValueUtils.I3_SENSOR_ALARM));
        // The threshold frame sits at index 0 and the enable frame at index 1. The enable frame
        // starts with the same 0001 probe-type word as the pH threshold frame.
        answer(ValueUtils.I3_SENSOR_ALARM);
        List<Map<String, Object>> sent = TuyaCloudStandIn.published(I3Device.ID);
        assertEquals("01000101", sent.get(1).get(ValueUtils.I3_SENSOR_ENABLE));
        // Answering the threshold frame is not enough to close the screen; it still waits for the
        // enable answer.
        assertFalse(a.isFinishing());
        answer(ValueUtils.I3_SENSOR_ENABLE);
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void alarmRefusesValuesOutOfRange() {
        ActivityController<AlarmActivity> c = alarm(I3Device.PH_INFO, I3Device.PH_DATA);
        // 14.5 is above the pH ceiling of 14, so the save is refused.
        type(c, R.id.max_et, "14.5");
        c.get().findViewById(R.id.save_tv).performClick();
        assertEquals("上限不能大于14", ShadowToast.getTextOfLatestToast());

        // Equal bounds are refused, so the lower bound must be strictly below the upper.
        type(c, R.id.max_et, "7");
        type(c, R.id.min_et, "7");
        c.get().findViewById(R.id.save_tv).performClick();
        assertEquals("下限必须小于上限", ShadowToast.getTextOfLatestToast());

        // An empty field is checked with its own message, separate from the range checks.
        type(c, R.id.min_et, "");
        c.get().findViewById(R.id.save_tv).performClick();
        assertEquals("请填写上限和下限", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves published a frame, and the screen stays open.
        assertTrue(TuyaCloudStandIn.published(I3Device.ID).isEmpty());
        assertFalse(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void aTdsAlarmTakesPpmAboveFourteen() {
        ActivityController<AlarmActivity> c = alarm(I3Device.TDS_INFO, I3Device.TDS_DATA);
        // 650 ppm goes through, which shows that the ceiling of 14 applies only to the pH probe
        // and not to TDS.
        type(c, R.id.max_et, "650");
        type(c, R.id.min_et, "250");
        c.get().findViewById(R.id.save_tv).performClick();
        // ppm as is: 650 = 028a, 250 = 00fa.
        assertEquals("0004028a00fa" + I3Device.RANDOM, TuyaCloudStandIn.lastPublished(I3Device.ID).get(ValueUtils.I3_SENSOR_ALARM));
        c.destroy();
    }

    @Test
    public void linkageSendsRangeAndSwitchesThenEnable() {
        // The linkage screen is built directly here; the alarm helper always opens AlarmActivity.
        I3Device.add("ne5h3wim4wappa1j", I3Device.TDS_INFO, I3Device.TDS_DATA);
        ActivityController<LinkageActivity> c = Robolectric.buildActivity(LinkageActivity.class,
                I3Device.extras(LinkageActivity.class, I3Device.TDS_INFO, I3Device.TDS_DATA)).setup();
        LinkageActivity a = c.get();
        // TDS_INFO holds a linkage range of 150 to 350 that is switched on, with the outlet on at
        // max and off at min. cb2 is unchecked for "on" at max and cb3 is checked for "off" at
        // min, so a checked box means the outlet switches off at that bound.
        assertEquals("350", ((EditText) a.findViewById(R.id.max_et)).getText().toString());
        assertEquals("150", ((EditText) a.findViewById(R.id.min_et)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cb1)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb2)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb3)).isChecked());

        type(c, R.id.max_et, "300");
        type(c, R.id.min_et, "100");
        a.findViewById(R.id.cb2).performClick();
        a.findViewById(R.id.cb3).performClick();
        a.findViewById(R.id.save_tv).performClick();
        // max 300 = 012c, min 100 = 0064, "00", switch at max off (02), at min on (01).
        assertEquals("0004012c0064000201" + I3Device.RANDOM,
                TuyaCloudStandIn.lastPublished(I3Device.ID).get(ValueUtils.I3_SENSOR_LINKAGR_SETTING));
        // Only after the range frame is answered does the enable frame go out, with probe type
        // 0004 and a trailing 01 for on.
        answer(ValueUtils.I3_SENSOR_LINKAGR_SETTING);
        assertEquals("02000401", TuyaCloudStandIn.published(I3Device.ID).get(1).get(ValueUtils.I3_SENSOR_ENABLE));
        answer(ValueUtils.I3_SENSOR_ENABLE);
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void linkageOffSendsOnlyTheEnableAndAnEmptyRangeIsRefused() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.TDS_INFO, I3Device.TDS_DATA);
        ActivityController<LinkageActivity> c = Robolectric.buildActivity(LinkageActivity.class,
                I3Device.extras(LinkageActivity.class, I3Device.TDS_INFO, I3Device.TDS_DATA)).setup();
        // While linkage is on, an empty upper bound is refused with the linkage-specific message.
        type(c, R.id.max_et, "");
        c.get().findViewById(R.id.save_tv).performClick();
        assertEquals("请填写联动的上限和下限", ShadowToast.getTextOfLatestToast());

        // With linkage unchecked, the range is neither validated nor sent. Only the enable frame,
        // ending in 00, goes out, and the earlier refused save added nothing, so the count is 1.
        c.get().findViewById(R.id.cb1).performClick();
        c.get().findViewById(R.id.save_tv).performClick();
        assertEquals("02000400", TuyaCloudStandIn.lastPublished(I3Device.ID).get(ValueUtils.I3_SENSOR_ENABLE));
        assertEquals(1, TuyaCloudStandIn.published(I3Device.ID).size());
        c.destroy();
    }
}
