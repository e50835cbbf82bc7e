/*
 * Lets the user pick one day and return it as a one-day range. Selecting a day, or changing the
 * shown month or year, rewrites startTime as zero-padded year-month-day text from the selected
 * date and shows that date in monthDayTv. Save sets result code 11 with start_time and the
 * following day as end_time, then closes; with no day chosen it closes without a result. Only the
 * year, select, month and week listeners are registered in initView.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarLongClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnViewChangeListener, CalendarView.OnCalendarInterceptListener, DialogInterface.OnClickListener, View.OnClickListener {
    @ViewInject(R.id.calendarView)
    CalendarView calendarView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.month_day_tv)
    TextView monthDayTv;

    /**
     * Null until the calendar reports a selection; save checks it before returning anything.
     */
    private String startTime;
    /**
     * Derived only when saving, as the day after startTime from DataFormatUtils.
     */
    private String endTime;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        setTitle(getString(R.string.date_selection));
        leftVisible(R.drawable.back_black);

        // The long-click, view-change and intercept listeners are not set here, so those callbacks
        // below are not wired from this screen.
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
    }

    @Override
    protected void initData() {
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the activity finishes without setResult, so the caller gets
                // the default canceled result.
                if (!TextUtils.isEmpty(startTime)) {
                    endTime = DataFormatUtils.getSpecifiedDayAfter(startTime);
                    Intent intent = new Intent();
                    intent.putExtra("start_time",startTime);
                    intent.putExtra("end_time",endTime);
                    // Callers must check for result code 11, not RESULT_OK, to read start_time and
                    // end_time.
                    setResult(11,intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void back() {
        // Closes without a result, the same as saving with no day chosen.
        finish();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false intercepts no date.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        String monthStr = "";
        String dayStr = "";
        // Month and day below 10 get a leading zero, so month 3 and day 7 become "03" and "07",
        // and startTime always has the fixed yyyy-MM-dd width.
        if (calendar.getMonth() < 10) {
            monthStr = "0" + calendar.getMonth();
        } else {
            monthStr = calendar.getMonth() + "";
        }

        if (calendar.getDay() < 10) {
            dayStr = "0" + calendar.getDay();
        } else {
            dayStr = calendar.getDay() + "";
        }

        startTime  = calendar.getYear()+"-"+monthStr+"-"+dayStr;
        // The label uses the unpadded numbers with the localized year, month and day words.
        monthDayTv.setText(calendar.getYear() + getString(R.string.label_year) + calendar.getMonth() + getString(R.string.label_month) + calendar.getDay() + getString(R.string.label_day));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClick(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Rebuilds startTime from the calendar's selected date, so paging to another month keeps
        // startTime in step with what the view reports as selected.
        Calendar selectCalendar = calendarView.getSelectedCalendar();
        String monthStr = "";
        String dayStr = "";
        if (selectCalendar.getMonth() < 10) {
            monthStr = "0" + selectCalendar.getMonth();
        } else {
            monthStr = selectCalendar.getMonth() + "";
        }

        if (selectCalendar.getDay() < 10) {
            dayStr = "0" + selectCalendar.getDay();
        } else {
            dayStr = selectCalendar.getDay() + "";
        }

        startTime  = selectCalendar.getYear()+"-"+monthStr+"-"+dayStr;

        monthDayTv.setText(selectCalendar.getYear() + getString(R.string.label_year) + selectCalendar.getMonth() + getString(R.string.label_month) + selectCalendar.getDay() + getString(R.string.label_day));
    }

    @Override
    public void onYearChange(int year) {
        // Same as onMonthChange, but for a year change.
        Calendar selectCalendar = calendarView.getSelectedCalendar();
        String monthStr = "";
        String dayStr = "";
        if (selectCalendar.getMonth() < 10) {
            monthStr = "0" + selectCalendar.getMonth();
        } else {
            monthStr = selectCalendar.getMonth() + "";
        }

        if (selectCalendar.getDay() < 10) {
            dayStr = "0" + selectCalendar.getDay();
        } else {
            dayStr = selectCalendar.getDay() + "";
        }

        startTime  = selectCalendar.getYear()+"-"+monthStr+"-"+dayStr;

        monthDayTv.setText(selectCalendar.getYear() + getString(R.string.label_year) + selectCalendar.getMonth() + getString(R.string.label_month) + selectCalendar.getDay() + getString(R.string.label_day));
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

    @Override
    public void onViewChange(boolean isMonthView) {

    }
}
