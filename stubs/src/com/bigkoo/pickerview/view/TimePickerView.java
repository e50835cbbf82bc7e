// Replacement of Android-PickerView's TimePickerView (not served): one NumberPicker per shown field
// (year, month, day, hours, minutes, seconds), starting at the current time; fields not shown keep
// that time. Confirm hands the picked Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] values = new int[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels) {
        super(context);
        this.listener = listener;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            if (type[i]) pickers[i] = addWheel(RANGES[i][0], RANGES[i][1], values[i], labels[i]);
        }
    }

    @Override
    protected void onConfirm(View confirmButton) {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) values[i] = pickers[i].getValue();
        }
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(values[2], picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(picked.getTime(), confirmButton);
    }
}
