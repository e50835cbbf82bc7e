package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.KEY;
import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopTimerTest {

    @Before
    public void setUp() throws Exception {
        ZkStrip.seed();
    }

    /**
     * Walks the dialog's view tree depth-first, keeping NumberPickers and Buttons in layout order;
     * pick finds the controls by these indices rather than by id.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof NumberPicker || view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps a time row and picks hours and minutes in the picker: cancel, OK, then the two wheels. */
    private static void pick(ArrangementLoopTimerActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        ((NumberPicker) views.get(2)).setValue(hour);
        ((NumberPicker) views.get(3)).setValue(minute);
        views.get(1).performClick();
    }

    private static ArrangementLoopTimerActivity addFromSocket3() {
        // Opens a fresh socket 3 and starts the new-timer screen through its R.id.xunhuan_timer
        // entry.
        return BaseTimerTest.add(JackTest.openSocket3(), R.id.xunhuan_timer, ArrangementLoopTimerActivity.class);
    }

    private static String sent103() {
        return (String) ZkStrip.lastSent().get("103");
    }

    @Test
    public void aNewLoopTimerIsSentAndTheReplyClosesTheScreen() {
        ArrangementLoopTimerActivity activity = addFromSocket3();
        pick(activity, R.id.start_time_view, 8, 0);
        pick(activity, R.id.end_time_view, 12, 0);
        // The star and en rows set the on and off lengths: 0 h 30 min is sent as 001e and 1 h 0
        // min as 0100.
        pick(activity, R.id.star_time_view, 0, 30);
        pick(activity, R.id.en_time_view, 1, 0);
        activity.findViewById(R.id.week_2).performClick();
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.star_time_text)).getText().toString());

        activity.findViewById(R.id.save_tv).performClick();
        // Socket, slot, enable, Tuesday, 08:00-12:00, loop, on 00:1e, off 01:00 (hex).
        assertEquals("02" + "00" + "01" + "02" + "0800" + "1200" + "02" + "001e" + "0100" + KEY + RANDOM, sent103());
        // The device's dp 103 reply makes the new-timer screen finish.
        ZkStrip.report("{\"103\":\"0101020500000000000000000000000000" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewLoopTimerIsTitledAsNew() {
        assertEquals("添加循环定时", ((TextView) addFromSocket3().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void onFirmware132ANewTimerIsResentInTheSlotTheDeviceGives() {
        TuyaCloudStandIn.setOtaInfo(ZkStrip.DEV, new UpgradeInfoBean(9, 0, "1.3.2", "1.3.2", ""));
        ArrangementLoopTimerActivity activity = addFromSocket3();
        pick(activity, R.id.start_time_view, 8, 0);
        pick(activity, R.id.end_time_view, 12, 0);

        activity.findViewById(R.id.save_tv).performClick();
        // With no week or lengths picked, the first send carries slot 00, enable 00, week 00 and
        // 0005 for both lengths.
        assertEquals("02" + "00" + "00" + "00" + "0800" + "1200" + "02" + "0005" + "0005" + KEY + RANDOM, sent103());
        // The reply's slot byte 07 is taken up: the same timer is resent in slot 07 and enabled,
        // and the screen stays open until a second reply.
        ZkStrip.report("{\"103\":\"0100070000000000000000000000000000" + RANDOM + "\"}");
        assertEquals("02" + "07" + "01" + "00" + "0800" + "1200" + "02" + "0005" + "0005" + KEY + RANDOM, sent103());
        assertFalse(activity.isFinishing());
        ZkStrip.report("{\"103\":\"0100070000000000000000000000000000" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingKeepsTheSlotAndAWindowMustHoldTheTimes() {
        JackActivity jack = JackTest.openSocket3();
        // The closed loop timer (slot 04, 10:00-12:00, on 30 min, off 15 min).
        ((ExpandableListView) jack.findViewById(R.id.expand_list)).performItemClick(null, 3, 0);
        ArrangementLoopTimerActivity activity = Robolectric.buildActivity(ArrangementLoopTimerActivity.class,
                shadowOf(jack).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The editor loads the stored on length, 0x1e = 30.
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.star_time_text)).getText().toString());
        int sent = TuyaCloudStandIn.published(ZkStrip.DEV).size();

        // A start not before the end sends nothing.
        pick(activity, R.id.start_time_view, 12, 0);
        activity.findViewById(R.id.save_tv).performClick();
        // Nothing new is published: the end is still 12:00, so a 12:00 start is refused.
        assertEquals(sent, TuyaCloudStandIn.published(ZkStrip.DEV).size());

        // A window shorter than the on time is refused with a message.
        pick(activity, R.id.start_time_view, 11, 45);
        // 11:45-12:00 is 15 minutes, under the 30-minute on length.
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("时间段不能小于开启时长", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TuyaCloudStandIn.published(ZkStrip.DEV).size());

        pick(activity, R.id.start_time_view, 9, 0);
        activity.findViewById(R.id.save_tv).performClick();
        // The saved edit keeps slot 04 and the record's enable 00, with the new 09:00 start and
        // the stored 001e and 000f lengths.
        assertEquals("02" + "04" + "00" + "00" + "0900" + "1200" + "02" + "001e" + "000f" + KEY + RANDOM, sent103());
    }

    @Test
    public void aFullSocketTakesNoMoreLoopTimers() {
        JackActivity jack = JackTest.openSocket3();
        // Reports 20 timers for the socket through BaseTimerTest.timers before the add screen
        // opens.
        ZkStrip.report(BaseTimerTest.timers(20));
        ArrangementLoopTimerActivity activity = BaseTimerTest.add(jack, R.id.xunhuan_timer, ArrangementLoopTimerActivity.class);
        int sent = TuyaCloudStandIn.published(ZkStrip.DEV).size();
        pick(activity, R.id.start_time_view, 21, 0);
        pick(activity, R.id.end_time_view, 23, 0);
        activity.findViewById(R.id.save_tv).performClick();
        // The save is refused with a toast and publishes nothing.
        assertEquals("定时数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TuyaCloudStandIn.published(ZkStrip.DEV).size());
    }
}
