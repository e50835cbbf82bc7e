package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

import java.util.Locale;

/**
 * Dialog with two wheels, hours 0-23 and minutes 0-59 (setLabel renames them, e.g. minutes and
 * seconds for a delay). addView builds it; callers attach their own listener to okTv. The selected
 * values come back as two digits, e.g. "08".
 */
public class DaterPickerView {
    private Context context;
    private AlertDialog dialog;
    private View view;
    private TextView headTv, firstLabel, secondLabel;
    private NumberPicker hourPicker, minutePicker;
    public TextView okTv;
    public TextView cancelTv;

    public DaterPickerView(Context context) {
        this.context = context;
    }

    public void addView() {
        view = LayoutInflater.from(context).inflate(R.layout.dater_picker, null);
        headTv = view.findViewById(R.id.title_tv);
        firstLabel = view.findViewById(R.id.first_label);
        secondLabel = view.findViewById(R.id.second_label);
        hourPicker = view.findViewById(R.id.hour_picker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = view.findViewById(R.id.minute_picker);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        okTv = view.findViewById(R.id.ok_tv);
        cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(v -> dismiss());
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public void setheadText(String text) {
        headTv.setText(text);
    }

    public void setLabel(String first, String second) {
        firstLabel.setText(first);
        secondLabel.setText(second);
    }

    public void setSelectedItem(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public String getSelectHour() {
        return String.format(Locale.US, "%02d", hourPicker.getValue());
    }

    public String getSelectMinute() {
        return String.format(Locale.US, "%02d", minutePicker.getValue());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
