/*
 * Tests the ordinary timer screen reached from socket 3's detail screen. A timer is added or
 * edited and saved, then the test checks the dp 103 frame published last and feeds replies back
 * through ZkStrip.report. The helper add opens a timer screen from JackActivity, pick sets a time
 * through the hour and minute picker dialog, and timers builds a dp 104 report listing n timers.
 * The cases are a window across midnight, which is published as two frames one after the other,
 * the end-after-start check when editing, and the limit on the number of timers.
 */
package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.KEY;
import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import com.cymedex.smartaquariumpro.R;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseTimerTest {

    @Before
    public void setUp() throws Exception {
        ZkStrip.seed();
    }

    /** From socket 3's detail: add timer, then the kind (putong or xunhuan); a first visit explains it. */
    static <T extends Activity> T add(JackActivity jack, int kind, Class<T> screen) {
        jack.findViewById(R.id.add_timer_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        // JackActivity only records the intent for the screen chosen in the kind dialog, so the
        // test builds that screen from the recorded intent.
        T activity = Robolectric.buildActivity(screen, shadowOf(jack).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // When the latest dialog has no ok_tv, findViewById returns null, for example when no
        // first-visit explanation was shown, and nothing is clicked.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv);
        if (ok != null) {
            ok.performClick();
        }
        return activity;
    }

    /**
     * Clicks the given time view, sets hour and minute on the picker dialog it opens, then
     * confirms. The chosen value is not checked here, so callers assert on the frame that is sent.
     */
    static void pick(Activity activity, int view, int hour, int minute) {
        activity.findViewById(view).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(hour);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(minute);
        picker.findViewById(R.id.ok_tv).performClick();
    }

    private static String sent103() {
        // Reads the value under key "103" from the last publish ZkStrip recorded; the cast expects
        // that dp to be a string.
        return (String) ZkStrip.lastSent().get("103");
    }

    /** dp 104 for socket 3 with n open timers, slot i at i:00-i:30 on Mondays. */
    static String timers(int n) {
        // For n = 1 the loop appends "01" "0101" "00" "00" "00" "30" followed by zeros. The slot
        // is formatted in hex from i+1 while the hours are formatted in decimal from i, so for i =
        // 9 the slot is "0a" and the hour is "09".
        StringBuilder dp = new StringBuilder("{\"104\":\"0100020000000000");
        for (int i = 0; i < n; i++) {
            dp.append(String.format("%02x0101%02d00%02d300000000000", i + 1, i, i));
        }
        return dp.append(RANDOM).append("\"}").toString();
    }

    @Test
    public void aWindowAcrossMidnightIsSentAsTwoTimersTheSecondAfterTheReply() {
        ArrangementBaseTimerActivity activity = add(JackTest.openSocket3(), R.id.putong_timer, ArrangementBaseTimerActivity.class);
        pick(activity, R.id.start_time_view, 22, 0);
        pick(activity, R.id.end_time_view, 6, 0);
        activity.findViewById(R.id.week_2).performClick();
        activity.findViewById(R.id.week_7).performClick();

        activity.findViewById(R.id.save_tv).performClick();
        // The picked window 22:00-06:00 goes out first as 22:00-24:00. The 00:00-06:00 half is not
        // published until the device replies.
        assertEquals("02" + "00" + "01" + "42" + "2200" + "2400" + "00" + "00000000" + KEY + RANDOM, sent103());

        // The device's dp 103 reply to the first half triggers the frame for the second half. The
        // screen stays open until that second half is answered too.
        ZkStrip.report("{\"103\":\"0101020522002400000000000000000000" + RANDOM + "\"}");
        assertEquals("02" + "00" + "01" + "42" + "0000" + "0600" + "00" + "00000000" + KEY + RANDOM, sent103());
        assertFalse(activity.isFinishing());

        // The second half is refused; saving again sends both halves again.
        ZkStrip.report("{\"103\":\"0001020600000600000000000000000000" + RANDOM + "\"}");
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("02" + "00" + "01" + "42" + "2200" + "2400" + "00" + "00000000" + KEY + RANDOM, sent103());
        ZkStrip.report("{\"103\":\"0101020522002400000000000000000000" + RANDOM + "\"}");
        assertEquals("02" + "00" + "01" + "42" + "0000" + "0600" + "00" + "00000000" + KEY + RANDOM, sent103());
        assertFalse(activity.isFinishing());

        // This reply to the second half, unlike the refused one above, closes the screen.
        ZkStrip.report("{\"103\":\"0101020600000600000000000000000000" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingATimerKeepsItsSlotAndTheEndMustFollowTheStart() {
        JackActivity jack = JackTest.openSocket3();
        ExpandableListView list = jack.findViewById(R.id.expand_list);
        // Clicking row 1 of the expanded list opens an existing timer. The saved frame keeps that
        // timer's slot and its 08:00 start.
        list.performItemClick(null, 1, 0);
        ArrangementBaseTimerActivity activity = Robolectric.buildActivity(ArrangementBaseTimerActivity.class,
                shadowOf(jack).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // An end of 07:00 comes before the timer's 08:00 start, so saving shows the toast instead
        // of accepting it.
        pick(activity, R.id.end_time_view, 7, 0);
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.end_time_view, 10, 0);
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("02" + "03" + "01" + "05" + "0800" + "1000" + "00" + "00000000" + KEY + RANDOM, sent103());
    }

    @Test
    public void aFullSocketTakesNoMoreTimers() {
        JackActivity jack = JackTest.openSocket3();
        // 19 timers: room for one more, but not for the two halves of a window across midnight.
        ZkStrip.report(timers(19));
        ArrangementBaseTimerActivity activity = add(jack, R.id.putong_timer, ArrangementBaseTimerActivity.class);
        // Publishes are counted before saving, so the later assertions show whether a save sent
        // anything.
        int sent = TuyaCloudStandIn.published(ZkStrip.DEV).size();
        pick(activity, R.id.start_time_view, 23, 0);
        // 23:00-01:00 crosses midnight and needs two slots, one more than 19 timers leave, so it
        // is refused. 23:00-23:30 fits in one slot and sends exactly one frame.
        pick(activity, R.id.end_time_view, 1, 0);
        activity.findViewById(R.id.save_tv).performClick();
        assertTrue(ShadowToast.showedToast("定时数量已达上限"));
        assertEquals(sent, TuyaCloudStandIn.published(ZkStrip.DEV).size());

        pick(activity, R.id.end_time_view, 23, 30);
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals(sent + 1, TuyaCloudStandIn.published(ZkStrip.DEV).size());

        // 20 timers: nothing more.
        ZkStrip.report(timers(20));
        activity = add(jack, R.id.putong_timer, ArrangementBaseTimerActivity.class);
        // Clearing toasts makes sure the latest toast checked below can only come from this save.
        ShadowToast.reset();
        pick(activity, R.id.start_time_view, 21, 0);
        pick(activity, R.id.end_time_view, 21, 30);
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("定时数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, TuyaCloudStandIn.published(ZkStrip.DEV).size());
    }
}
