/*
 * Exercises the plain ("putong") timer editor of an i8 strip outlet: it opens the editor from an
 * outlet's detail screen, picks start, end and repeat days, and checks the dp 103 frame it
 * publishes. Each expected frame ends in the stored device key and the app's random from I8Strip.
 * The tests cover a window past midnight that goes out as two frames, the second sent only after
 * the strip answers the first. They also cover a refusal when the outlet already holds 20 timers,
 * and clash checks that look only at the weekdays both timers share. The static add helpers are
 * reused by CycleAndRainTimerTest.
 */
package com.cymedex.smartaquariumpro.i8;

import static com.cymedex.smartaquariumpro.i8.I8Strip.KEY;
import static com.cymedex.smartaquariumpro.i8.I8Strip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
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
public class AddTimerTest {

    @Before
    public void setUp() throws Exception {
        // seed resets TuyaCloudStandIn and the event bus, so each test starts from the same strip.
        I8Strip.seed();
    }

    /** From outlet 2's timer tab: add timer, then the kind (putong, xunhuan or miao). */
    static <T extends android.app.Activity> T add(int kind, Class<T> screen) {
        return add(I8DetailTest.openOutlet2(), kind, screen);
    }

    /**
     * Clicks the add button on the detail screen, then the chosen kind in the dialog it shows. It
     * builds the editor from the intent that click started, so the caller's screen class must
     * match the kind.
     */
    static <T extends android.app.Activity> T add(I8DetailActivity detail, int kind, Class<T> screen) {
        detail.findViewById(R.id.add_timer_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        T activity = Robolectric.buildActivity(screen, shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The first visit explains the timer kind.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        return activity;
    }

    /**
     * Row 0 is the start time and row 1 the end. Each row opens a picker dialog whose hour and
     * minute wheels are set and then confirmed.
     */
    private static void pick(AddTimerActivity activity, int row, int hour, int minute) {
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, row, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(hour);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(minute);
        picker.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the given weekdays (0 Monday) in the repeat sheet and confirms. */
    private static void days(AddTimerActivity activity, int... days) {
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 2, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each tap in the repeat sheet toggles a day, so tapping a day that is already chosen
        // removes it.
        for (int day : days) {
            ((ListView) sheet.findViewById(R.id.list_view)).performItemClick(null, day, 0);
        }
        sheet.findViewById(R.id.task_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String sent103() {
        return (String) I8Strip.lastSent().get("103");
    }

    @Test
    public void aWindowAcrossMidnightIsSentAsTwoTimersOneAfterTheDevicesReply() {
        AddTimerActivity activity = add(R.id.putong_timer, AddTimerActivity.class);
        pick(activity, 0, 22, 0);
        pick(activity, 1, 6, 0);
        days(activity, 0, 2);

        activity.findViewById(R.id.save_tv).performClick();
        // Days 0 and 2 give Monday and Wednesday, mask 0b0000101 = 05. The 22:00-06:00 window is
        // cut at midnight, and its first part goes out as 22:00-24:00.
        assertEquals("01000105" + "22002400" + "00" + "00000000" + KEY + RANDOM, sent103());

        // The strip's reply to the first frame lets the editor send the second part, 00:00-06:00,
        // with the same mask. The screen stays open until that frame is answered too.
        I8Strip.report("{\"103\":\"01010305220024000000000000000000" + RANDOM + "\"}");
        assertEquals("01000105" + "00000600" + "00" + "00000000" + KEY + RANDOM, sent103());
        assertFalse(activity.isFinishing());

        I8Strip.report("{\"103\":\"01010405000006000000000000000000" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outlet3sTimerClosesOnlyOnTheStripsReply() {
        // Outlet 3's panel row is used here. Its frames start with 02, where outlet 2's start with
        // 01.
        AddTimerActivity activity = add(I8DetailTest.openOutlet(R.id.s3_rl, "{\"104\":\"01000201007801" + "00" + RANDOM + "\"}"),
                R.id.putong_timer, AddTimerActivity.class);
        pick(activity, 0, 8, 0);
        pick(activity, 1, 9, 0);

        activity.findViewById(R.id.save_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("02000100" + "08000900" + "00" + "00000000" + KEY + RANDOM, sent103());
        // Saving shows no toast and leaves the screen open; only the strip's reply closes it.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        I8Strip.report("{\"103\":\"01020305080009000000000000000000" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullOutletTakesNoMoreTimers() {
        I8DetailActivity detail = I8DetailTest.openOutlet2();
        // Outlet 2 answers with 20 timers: slot i + 1, Monday, i:00-i:30.
        StringBuilder dp104 = new StringBuilder("{\"104\":\"0100010100780100");
        // Each entry is slot i + 1 in hex, 01, Monday mask 01, then i:00 and i:30 as digits. The
        // last entry is slot 0x14 at 19:00-19:30, so the new 21:00-23:00 window clashes with none
        // of them.
        for (int i = 0; i < 20; i++) dp104.append(String.format("%02x0101%02d00%02d300000000000", i + 1, i, i));
        I8Strip.report(dp104.append(RANDOM).append("\"}").toString());
        AddTimerActivity activity = add(detail, R.id.putong_timer, AddTimerActivity.class);
        // Counting the published frames before saving shows whether the save sent anything.
        int sent = TuyaCloudStandIn.published(I8Strip.DEV).size();
        pick(activity, 0, 21, 0);
        pick(activity, 1, 23, 0);

        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("定时数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TuyaCloudStandIn.published(I8Strip.DEV).size());
    }

    @Test
    public void aClashOnACommonWeekdayIsRefusedAndTheDaysMakeTheMask() {
        // Outlet 2 already runs Mon+Wed 08:00-09:00.
        AddTimerActivity activity = add(R.id.putong_timer, AddTimerActivity.class);
        int sent = TuyaCloudStandIn.published(I8Strip.DEV).size();
        pick(activity, 0, 8, 30);
        pick(activity, 1, 10, 0);
        // Days 0 and 6 choose Monday and Sunday. 08:30-10:00 then overlaps the existing
        // 08:00-09:00 on Monday.
        days(activity, 0, 6);

        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("与已有定时的时间冲突", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TuyaCloudStandIn.published(I8Strip.DEV).size());

        // Tuesday and Sunday share no day with it: mask 0b1000010.
        days(activity, 0, 1);
        // Tapping Monday again removes it and tapping Tuesday adds it. That leaves Tuesday (bit 1)
        // and Sunday (bit 6): 0b1000010 = 0x42.
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("01000142" + "08301000" + "00" + "00000000" + KEY + RANDOM, sent103());

        // Monday again, from where the other ends: touching is no clash.
        pick(activity, 0, 9, 0);
        // Monday goes back in and Tuesday comes out, giving Monday plus Sunday, 0x41. 09:00-10:00
        // starts exactly where 08:00-09:00 ends, and is accepted.
        days(activity, 0, 1);
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("01000141" + "09001000" + "00" + "00000000" + KEY + RANDOM, sent103());
    }
}
