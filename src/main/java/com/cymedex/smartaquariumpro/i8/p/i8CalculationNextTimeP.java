package com.cymedex.smartaquariumpro.i8.p;

import android.content.Context;

import com.cymedex.smartaquariumpro.i8.m.TimerBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Finds an outlet's next timer from its enabled timers placed by weekday (0 Monday .. 6 Sunday,
 * each day's list sorted by start). Today counts a timer until its end minute has passed, as the
 * panel places one-off timers; after today come the following days, wrapping into next week up to
 * today's weekday again.
 */
public class i8CalculationNextTimeP {

    public i8CalculationNextTimeP(Context context) {
    }

    /**
     * The found timer gets position (its weekday) and nextW (it falls in the following week); null
     * when no day has a timer.
     */
    public TimerBean calculation(int weekday, HashMap<Integer, List<TimerBean>> weekMap) {
        if (weekMap == null) {
            return null;
        }
        // The weekday is reckoned in GMT+8, so is the minute of day.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (int offset = 0; offset <= 7; offset++) {
            int day = (weekday + offset) % 7;
            List<TimerBean> list = weekMap.get(day);
            if (list == null) {
                continue;
            }
            for (TimerBean timerBean : list) {
                if (offset == 0 && timerBean.timeE <= now) {
                    continue;
                }
                timerBean.position = day;
                timerBean.nextW = weekday + offset > 6;
                return timerBean;
            }
        }
        return null;
    }
}
