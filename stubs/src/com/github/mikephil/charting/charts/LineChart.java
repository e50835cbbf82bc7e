// MPAndroidChart stand-in (a renderer, not served): keeps the LineData and draws each line plainly
// on the Canvas (straight or smoothed, optionally filled) over the first visible-range x values,
// with the x axis's labels below and the lowest and highest value at the left. No animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View with no touch handling, so unlike MPAndroidChart this stub neither drags, zooms nor
 * highlights a value on a tap.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawBorders = true;
    private float visibleXRange = Float.MAX_VALUE;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
        line.setColor(0xFF2196F3);
        fill.setColor(0x402196F3);
        text.setColor(Color.DKGRAY);
        text.setTextSize(10 * density);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    /**
     * Only redraws at once in this stub and ignores the duration, while MPAndroidChart animates
     * the lines in along the x axis over that time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * The stub always shows the range starting at the lowest x, and the rest cannot be scrolled
     * to, unlike MPAndroidChart.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        List<Entry> all = new ArrayList<>();
        for (LineDataSet set : data.getDataSets()) all.addAll(set.getEntries());
        if (all.isEmpty()) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (Entry e : all) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
        xMax = Math.min(xMax, xMin + visibleXRange);
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (Entry e : all) {
            if (e.getX() > xMax) continue;
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
        if (yMax == yMin) {
            yMax += 1;
            yMin -= 1;
        }
        float textHeight = text.getTextSize();
        String high = String.format("%.2f", yMax), low = String.format("%.2f", yMin);
        float left = Math.max(text.measureText(high), text.measureText(low)) + textHeight / 2;
        float top = textHeight;
        float right = getWidth() - textHeight;
        float bottom = getHeight() - 2 * textHeight;
        float xSpan = Math.max(xMax - xMin, 1);
        if (drawBorders) {
            Paint border = new Paint(text);
            border.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, right, bottom, border);
        }
        canvas.drawText(high, 0, top + textHeight / 2, text);
        canvas.drawText(low, 0, bottom, text);
        // x labels, every granularity step, thinned so that they do not overlap
        float step = Math.max(xAxis.getGranularity(), 1e-3f);
        float widest = text.measureText(xAxis.label(xMin)) + textHeight;
        while ((right - left) * step / xSpan < widest && step < xSpan) step *= 2;
        for (float x = xMin; x <= xMax; x += step) {
            String label = xAxis.label(x);
            float px = left + (x - xMin) / xSpan * (right - left);
            canvas.drawText(label, px - text.measureText(label) / 2, getHeight() - textHeight / 2, text);
        }
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            float lastX = 0, lastY = 0, firstX = 0;
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (e.getX() > xMax) continue;
                float px = left + (e.getX() - xMin) / xSpan * (right - left);
                float py = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
                if (first) {
                    path.moveTo(px, py);
                    firstX = px;
                    first = false;
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (lastX + px) / 2;
                    path.cubicTo(midX, lastY, midX, py, px, py);
                } else {
                    path.lineTo(px, py);
                }
                lastX = px;
                lastY = py;
            }
            if (first) continue;
            if (set.isDrawFilledEnabled()) {
                Path area = new Path(path);
                area.lineTo(lastX, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                canvas.drawPath(area, fill);
            }
            canvas.drawPath(path, line);
        }
    }
}
