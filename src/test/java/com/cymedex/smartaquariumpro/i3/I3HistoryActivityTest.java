/*
 * Robolectric test of the probe history screen, which loads readings by day from LocalService and
 * draws them in a line chart. A token from the local service is stored under "token", the device
 * is seeded, and the screen is built from the probe extras. LocalService.idle() then runs the
 * service's pending work before the chart is read. Another day is picked by running
 * CalendarActivity from the captured start-for-result intent and delivering its result back to the
 * history screen.
 */
package com.cymedex.smartaquariumpro.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.List;

/** The probe's history by day, from the local service, and another day from the calendar. */
@RunWith(RobolectricTestRunner.class)
public class I3HistoryActivityTest {

    /**
     * Entries of the chart's first data set. This fails with a null pointer if the chart has no
     * data.
     */
    private static List<Entry> shown(I3HistoryActivity a) {
        return ((LineChart) a.findViewById(R.id.line_chart)).getData().getDataSets().get(0).getEntries();
    }

    @Test
    public void showsTodaysReadingsAndAnotherDayFromTheCalendar() throws Exception {
        // The token is stored before the screen is built.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", LocalService.start().newToken("u1"));
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3HistoryActivity a = Robolectric.buildActivity(I3HistoryActivity.class,
                I3Device.extras(I3HistoryActivity.class, I3Device.PH_INFO, I3Device.PH_DATA)).setup().get();
        LocalService.idle();

        LocalDate today = LocalDate.now();
        // The header starts on today's date in ISO form.
        assertEquals(today.toString(), ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        // Today's readings give four entries; the third is 6.98 with the x-axis label 08:00.
        assertEquals(4, shown(a).size());
        assertEquals(6.98f, shown(a).get(2).getY(), 0.001);
        LineChart chart = a.findViewById(R.id.line_chart);
        assertEquals("08:00", chart.getXAxis().label(2));
        // right_rb switches the chart to the temperature series, where the fourth value is 25.6.
        a.findViewById(R.id.right_rb).performClick();
        assertEquals(25.6f, shown(a).get(3).getY(), 0.001);

        a.findViewById(R.id.ll_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity calendar = Robolectric.buildActivity(CalendarActivity.class, pick.intent).setup().get();
        LocalDate yesterday = today.minusDays(1);
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // The month is passed as getMonthValue() minus one, the zero-based form this call takes.
        view.onSelectedDayChange(view, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        calendar.findViewById(R.id.save_tv).performClick();
        Intent result = shadowOf(calendar).getResultIntent();
        // The calendar returns result code 11, and end_time is still today even though yesterday
        // was picked.
        assertEquals(11, shadowOf(calendar).getResultCode());
        assertEquals(today.toString(), result.getStringExtra("end_time"));

        // Delivering the result makes the screen load the picked day. After idling, the header
        // shows yesterday, and the chart has two entries with 20:00 as the second label.
        shadowOf(a).receiveResult(pick.intent, 11, result);
        LocalService.idle();
        assertEquals(yesterday.toString(), ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(2, shown(a).size());
        assertEquals("20:00", chart.getXAxis().label(1));
    }

    @Test
    public void aDayWithoutReadingsShowsNoData() throws Exception {
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", LocalService.start().newToken("u1"));
        // The readings table is emptied before the screen opens, so today has no readings.
        LocalService.store().table("sensor_readings").clear();
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3HistoryActivity a = Robolectric.buildActivity(I3HistoryActivity.class,
                I3Device.extras(I3HistoryActivity.class, I3Device.PH_INFO, I3Device.PH_DATA)).setup().get();
        LocalService.idle();
        // With no readings, the no-data text is visible, the chart is gone and no data set was
        // attached.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_tv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.line_chart).getVisibility());
        assertNull(((LineChart) a.findViewById(R.id.line_chart)).getData());
    }
}
