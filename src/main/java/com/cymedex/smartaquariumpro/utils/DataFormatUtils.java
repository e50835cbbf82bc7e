package com.cymedex.smartaquariumpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings ("yyyy-MM-dd") for the history and playback screens, and message times.
 */
public class DataFormatUtils {

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrent() {
        return day().format(new Date());
    }

    /** The day after the given "yyyy-MM-dd": "2021-03-31" gives "2021-04-01". */
    public static String getSpecifiedDayAfter(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(day().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return day().format(calendar.getTime());
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String stampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
