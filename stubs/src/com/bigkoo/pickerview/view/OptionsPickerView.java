// Replacement of Android-PickerView's OptionsPickerView (not served): one NumberPicker showing the
// items; confirm hands the picked index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker picker;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        wheels.removeAllViews();
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker = addWheel(0, names.length - 1, 0, null);
        picker.setDisplayedValues(names);
    }

    @Override
    protected void onConfirm(View confirmButton) {
        // The second and third indexes are always 0 here, while Android-PickerView reports the
        // picks of its linked second and third columns.
        listener.onOptionsSelect(picker.getValue(), 0, 0, confirmButton);
    }
}
