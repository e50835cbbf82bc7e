/*
 * Checks how i8CalculationNextTimeP.calculation picks the next timer from a map of weekday to
 * timer list, given today's weekday. It also checks that the returned bean gets position set to
 * its weekday and nextW set when it falls in the following week. timer() builds beans whose end
 * time makes them ended or pending at any clock time, so results do not depend on when the tests
 * run. week() always fills all seven days before placing the given timers.
 */
package com.cymedex.smartaquariumpro.i8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.p.i8CalculationNextTimeP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The next timer the panel shows, from the timers placed by weekday (0 Monday). */
@RunWith(RobolectricTestRunner.class)
public class NextTimerTest {
    /**
     * Built on the Robolectric application, since the presenter takes a context.
     */
    private final i8CalculationNextTimeP next = new i8CalculationNextTimeP(RuntimeEnvironment.getApplication());

    /** A timer that has always ended today (00:00-00:00) or is always still to come (to 24:00). */
    private static TimerBean timer(boolean ended) {
        TimerBean bean = new TimerBean();
        bean.time = 0;
        // An end of 0 has passed at any time of day, while 1440 (24 × 60, i.e. 24:00) has not, so
        // "ended" holds whenever the test runs.
        bean.timeE = ended ? 0 : 1440;
        return bean;
    }

    private static HashMap<Integer, List<TimerBean>> week(Object... dayAndTimers) {
        HashMap<Integer, List<TimerBean>> week = new HashMap<>();
        // Every weekday first gets an empty list, so calculation sees all seven keys even for days
        // without timers.
        for (int d = 0; d < 7; d++) week.put(d, Arrays.asList());
        // Arguments alternate as Integer day then TimerBean[]; any other order fails the casts
        // with ClassCastException, and a later pair for the same day replaces the earlier list.
        for (int i = 0; i < dayAndTimers.length; i += 2) week.put((Integer) dayAndTimers[i], Arrays.asList((TimerBean[]) dayAndTimers[i + 1]));
        return week;
    }

    @Test
    public void todaysTimerCountsUntilItEndsThenTheNextDaysComeIn() {
        TimerBean pending = timer(false);
        TimerBean ended = timer(true);
        TimerBean friday = timer(true);

        // Today is 2 and the ended timer comes first in the list, yet the pending one wins; Friday
        // (4) is ignored while today still has one to come.
        assertSame(pending, next.calculation(2, week(2, new TimerBean[]{ended, pending}, 4, new TimerBean[]{friday})));
        assertEquals(2, pending.position);
        assertFalse(pending.nextW);

        // With today's only timer ended, the search moves forward to day 4 in the same week, so
        // nextW stays false.
        assertSame(friday, next.calculation(2, week(2, new TimerBean[]{ended}, 4, new TimerBean[]{friday})));
        assertEquals(4, friday.position);
        assertFalse(friday.nextW);
    }

    @Test
    public void pastSundayItIsNextWeekAndNothingLeftIsNull() {
        TimerBean tuesday = timer(true);
        // Today is 5 and only day 1 has a timer, so the search wraps past Sunday and marks it as
        // next week's.
        assertSame(tuesday, next.calculation(5, week(1, new TimerBean[]{tuesday})));
        assertEquals(1, tuesday.position);
        assertTrue(tuesday.nextW);

        // Today's only timer has ended: it is next week's.
        TimerBean ended = timer(true);
        assertSame(ended, next.calculation(3, week(3, new TimerBean[]{ended})));
        assertTrue(ended.nextW);

        // A map with no keys at all, unlike week(), gives null.
        assertNull(next.calculation(3, new HashMap<>()));
    }
}
