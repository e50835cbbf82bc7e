package com.cymedex.smartaquariumpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers on the phone's clock and time zone.
 */
public class DateUtil {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Whole days from the second time to the first (milliseconds). */
    public static long getDays2(long later, long earlier) {
        return (later - earlier) / (24L * 60 * 60 * 1000);
    }

    /**
     * Minutes from the given "yyyy-MM-dd HH:mm:ss" (a device's clock) to now: positive when the
     * device is behind.
     */
    public static int calLastedTime(String time) throws ParseException {
        long then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        return (int) ((System.currentTimeMillis() - then) / (60 * 1000));
    }

    /** "yyyy-MM-dd HH:mm" to milliseconds. */
    public static long dateToStamp(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time).getTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getStringDateYMD() {
        return format("yyyy-MM-dd", new Date());
    }

    /** Now as "HH:mm". */
    public static String getTimeShor() {
        return getTimeShor(new Date());
    }

    public static String getTimeShor(Date date) {
        return format("HH:mm", date);
    }

    /** The hour now, "00" to "23". */
    public static String getTimeShor_HH() {
        return format("HH", new Date());
    }

    /** Now plus the given days, hours and minutes. */
    public static Date addTimeOfDate(int days, int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }
}
