// Replacement of com.haibin CalendarView (not served): Android's own CalendarView. Picking a day
// (onSelectedDayChange, which the widget calls on a tap) makes it the selected Calendar and tells
// the select listener, then the year, month and week listeners when the day lies in another one.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends android.widget.CalendarView implements android.widget.CalendarView.OnDateChangeListener {
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnWeekChangeListener weekListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = toCalendar(javaCalendar(getDate()));
        setOnDateChangeListener(this);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekListener = listener;
    }

    @Override
    public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
        Calendar old = selected;
        selected = new Calendar(year, month + 1, dayOfMonth);
        // isClick is always true in this stub; com.haibin's CalendarView passes false when the
        // selection moves without a tap.
        if (selectListener != null) selectListener.onCalendarSelect(selected, true);
        if (yearListener != null && old.getYear() != year) yearListener.onYearChange(year);
        // In this stub only a picked day triggers the month listener, while com.haibin's
        // CalendarView also calls it when the shown month changes on a swipe.
        if (monthListener != null && (old.getYear() != year || old.getMonth() != month + 1)) {
            monthListener.onMonthChange(year, month + 1);
        }
        List<Calendar> week = week(selected);
        if (weekListener != null && !sameDay(week.get(0), week(old).get(0))) weekListener.onWeekChange(week);
    }

    private List<Calendar> week(Calendar day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        while (c.get(java.util.Calendar.DAY_OF_WEEK) != getFirstDayOfWeek()) c.add(java.util.Calendar.DATE, -1);
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++, c.add(java.util.Calendar.DATE, 1)) week.add(toCalendar(c));
        return week;
    }

    private static java.util.Calendar javaCalendar(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static Calendar toCalendar(java.util.Calendar c) {
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }
}
