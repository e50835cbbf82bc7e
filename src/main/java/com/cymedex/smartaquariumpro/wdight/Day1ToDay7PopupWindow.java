/*
 * Inflates seven day checkboxes into a full-width popup. The OK button gathers their ticked states
 * into a boolean array in the checkboxes' order, closes the popup, then hands the array to the
 * listener if one is set. show() places the popup at the bottom of the activity's window.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.cymedex.smartaquariumpro.R;

/**
 * Bottom sheet of the seven days, Sunday first. OK hands the ticked days to the weekBool listener
 * (true = on, same order) and closes.
 */
public class Day1ToDay7PopupWindow extends PopupWindow {
    private Activity activity;
    private CheckBox[] days;
    private weekBool weekBool;

    public interface weekBool {
        void weekBool(boolean[] day);
    }

    public Day1ToDay7PopupWindow(Activity activity) {
        // focusable is true so the popup takes input; with the background set below, a touch
        // outside closes it.
        super(LayoutInflater.from(activity).inflate(R.layout.day1_to_day7, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View view = getContentView();
        // This array fixes the result's order: day[0] comes from day_1 and day[6] from day_7.
        int[] ids = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
        days = new CheckBox[ids.length];
        for (int i = 0; i < ids.length; i++) {
            days[i] = view.findViewById(ids[i]);
        }
        view.findViewById(R.id.ok_tv).setOnClickListener(v -> {
            boolean[] day = new boolean[days.length];
            for (int i = 0; i < days.length; i++) {
                day[i] = days[i].isChecked();
            }
            // The popup closes before the listener runs. With no listener set, OK only closes it.
            dismiss();
            if (weekBool != null) weekBool.weekBool(day);
        });
    }

    public void setWeekBool(weekBool weekBool) {
        this.weekBool = weekBool;
    }

    public void show() {
        // Anchors to the decor view, so it works from any screen of the activity.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
