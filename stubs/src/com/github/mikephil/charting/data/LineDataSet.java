// MPAndroidChart stand-in (a renderer, not served): one line's points, label, curve mode and fill.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    /**
     * Kept but never drawn; MPAndroidChart shows it in the chart legend.
     */
    private final String label;
    private Mode mode = Mode.LINEAR;
    private boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }
}
