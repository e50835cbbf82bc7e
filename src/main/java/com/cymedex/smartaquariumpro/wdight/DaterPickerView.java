/*
 * The constructor inflates the sheet and fixes the wheel ranges; the Dialog itself is built only
 * when addView() is called. The usual order is: construct, optionally set the title, labels and
 * start values, call addView(), then show(). The picked values are read back as two-digit text
 * after OK is pressed.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Bottom sheet with two wheels, hours 0-23 and minutes 0-59 (callers may relabel them, e.g. minutes
 * and seconds). Callers set okTv's listener and read the picked values as two-digit strings;
 * cancel closes.
 */
public class DaterPickerView {
    private final Context context;
    private final View view;
    private final TextView headTv;
    private final TextView hourLabel;
    private final TextView minuteLabel;
    private final NumberPicker hourNp;
    private final NumberPicker minuteNp;
    public TextView okTv;
    public TextView cancelTv;
    private Dialog dialog;

    public DaterPickerView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dater_picker_view, null);
        headTv = view.findViewById(R.id.head_tv);
        hourLabel = view.findViewById(R.id.hour_label);
        minuteLabel = view.findViewById(R.id.minute_label);
        hourNp = view.findViewById(R.id.hour_np);
        minuteNp = view.findViewById(R.id.minute_np);
        okTv = view.findViewById(R.id.ok_tv);
        cancelTv = view.findViewById(R.id.cancel_tv);
        // The ranges bound every value the getters can return: hours 0 to 23, minutes 0 to 59.
        hourNp.setMinValue(0);
        hourNp.setMaxValue(23);
        minuteNp.setMinValue(0);
        minuteNp.setMaxValue(59);
        // Cancel goes through dismiss(), which does nothing if addView() has not built the dialog
        // yet.
        cancelTv.setOnClickListener(v -> dismiss());
    }

    /** Puts the wheels into the sheet; call before show(). */
    public void addView() {
        // Each call builds a new Dialog around the same view.
        dialog = new Dialog(context);
        dialog.setContentView(view);
        // Anchors the sheet to the bottom of the screen at full width and content height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setheadText(String text) {
        headTv.setText(text);
    }

    public void setLabel(String hour, String minute) {
        hourLabel.setText(hour);
        minuteLabel.setText(minute);
    }

    /**
     * Sets the wheels' starting positions. Values should lie inside the ranges set in the
     * constructor.
     */
    public void setSelectedItem(int hour, int minute) {
        hourNp.setValue(hour);
        minuteNp.setValue(minute);
    }

    public String getSelectHour() {
        // Zero-pads to two digits, so a hour of 7 gives "07".
        return String.format("%02d", hourNp.getValue());
    }

    public String getSelectMinute() {
        return String.format("%02d", minuteNp.getValue());
    }

    /**
     * Needs addView() first; before that the dialog is null.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
