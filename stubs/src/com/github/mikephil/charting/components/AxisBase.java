// MPAndroidChart stand-in (a renderer, not served): an axis's label step and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {
    protected float granularity = 1f;
    protected IAxisValueFormatter formatter;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label for value: the formatter's, or the value itself. */
    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public float getGranularity() {
        return granularity;
    }
}
