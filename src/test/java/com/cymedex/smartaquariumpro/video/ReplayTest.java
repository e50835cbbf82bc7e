/*
 * Robolectric tests for camera playback. Each test sets one day's recording pieces on
 * TuyaCloudStandIn, opens ReplayActivity as the live view does, connects the camera and then reads
 * the playback commands it logs. Times in those commands are epoch seconds offset from the local
 * midnight that dayStart returns. Dragging the time line, pausing, taking a snapshot and picking
 * another day through CalendarActivity are each checked against the log.
 */
package com.cymedex.smartaquariumpro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.CalendarActivity;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest extends CameraTestBase {

    /**
     * clear() zeroes the time fields, so the result is local midnight in seconds. The month
     * argument is 1-based here, hence month - 1 for Calendar.
     */
    private static int dayStart(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Playback as the live view opens it, its camera connected. */
    private ReplayActivity openReplay() {
        // The same local_key and p2p_type the live view passes on, as
        // replayAndSettingsOpenTheirScreens checks.
        Intent intent = intent(ReplayActivity.class).putExtra("local_key", "lk1").putExtra("p2p_type", 4);
        ReplayActivity activity = open(ReplayActivity.class, intent);
        // Idles before and after connecting, so the setup work and then the connection callback
        // both run before the test asserts.
        ShadowLooper.idleMainLooper();
        TuyaCloudStandIn.cameraConnect(true);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Drags the time line by the given minutes (one minute a dp) and lets go. */
    private void drag(ReplayActivity activity, int minutes) {
        View line = activity.findViewById(R.id.play_back_view);
        // Touch positions are in pixels, so minutes are scaled by density to keep one minute per
        // dp on any screen.
        float dp = activity.getResources().getDisplayMetrics().density;
        // Starting at 200 dp and moving left by the minutes drags the line forward in time; a
        // negative count moves right, back in time.
        touch(line, MotionEvent.ACTION_DOWN, 200 * dp);
        touch(line, MotionEvent.ACTION_MOVE, (200 - minutes) * dp);
        touch(line, MotionEvent.ACTION_UP, (200 - minutes) * dp);
        ShadowLooper.idleMainLooper();
    }

    private static String last() {
        // The newest log line, so each step compares only its own command.
        return TuyaCloudStandIn.log().get(TuyaCloudStandIn.log().size() - 1);
    }

    @Test
    public void todaysRecordingsPlayFromThePickedTime() {
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added to match dayStart.
        int d = dayStart(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        TuyaCloudStandIn.setRecordDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                new TimePieceBean(d + 3600, d + 7200), new TimePieceBean(d + 10800, d + 14400));
        ReplayActivity activity = openReplay();
        assertEquals(DataFormatUtils.getCurrent(), ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
        // Opening on today plays the first piece, 01:00 (d + 3600) to 02:00, from its start.
        assertTrue(logged("camera playback " + (d + 3600) + " " + (d + 7200) + " " + (d + 3600)));

        // From 01:00 to 03:30, inside the second recording.
        drag(activity, 150);
        // 01:00 plus 150 minutes is 03:30, d + 12600, inside the 03:00 to 04:00 piece, so that
        // piece plays from 12600.
        assertEquals("camera playback " + (d + 10800) + " " + (d + 14400) + " " + (d + 12600), last());

        // Back to 02:30, between the two: the second one plays from its start, and the line stands there.
        drag(activity, -60);
        // 03:30 minus 60 minutes is 02:30, d + 9000, inside no piece, so the next piece plays from
        // its start, d + 10800, and the line moves to it.
        assertEquals("camera playback " + (d + 10800) + " " + (d + 14400) + " " + (d + 10800), last());
        // Because the line now stands at 03:00, ten more minutes give 03:10, d + 11400, not 02:40.
        drag(activity, 10);
        assertEquals("camera playback " + (d + 10800) + " " + (d + 14400) + " " + (d + 11400), last());

        activity.findViewById(R.id.play_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("camera playback pause"));

        activity.findViewById(R.id.photo_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.screen_capture_success), ShadowToast.getTextOfLatestToast());
        assertTrue(last().startsWith("camera snapshot PLAYBACK "));
    }

    @Test
    public void anotherDayIsPickedOnTheCalendar() {
        TuyaCloudStandIn.setRecordDay(2024, 5, 3, new TimePieceBean(dayStart(2024, 5, 3) + 60, dayStart(2024, 5, 3) + 600));
        ReplayActivity activity = openReplay();
        // Recordings exist only for 2024-05-03, not today, so opening plays nothing.
        assertTrue(TuyaCloudStandIn.log().stream().noneMatch(l -> l.startsWith("camera playback")));

        activity.findViewById(R.id.time_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), started.intent.getComponent().getClassName());
        CalendarActivity calendar = open(CalendarActivity.class, started.intent);
        CalendarView view = calendar.findViewById(R.id.calendarView);
        ((CalendarView.OnDateChangeListener) view).onSelectedDayChange(view, 2024, 4, 3);
        // The day was picked above as 2024, 4, 3: CalendarView months are 0-based, so 4 is May,
        // matching the "2024-05-03" and "20240503" asserted below.
        calendar.findViewById(R.id.save_tv).performClick();
        ShadowActivity result = shadowOf(calendar);
        // CalendarActivity must answer with result code 11.
        assertEquals(11, result.getResultCode());

        // Robolectric does not deliver the result by itself, so it is handed to ReplayActivity
        // here.
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("2024-05-03", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
        assertTrue(logged("camera records 20240503"));
        int d = dayStart(2024, 5, 3);
        // Once that day's records are fetched, its single piece plays from its start, d + 60.
        assertEquals("camera playback " + (d + 60) + " " + (d + 600) + " " + (d + 60), last());
    }
}
