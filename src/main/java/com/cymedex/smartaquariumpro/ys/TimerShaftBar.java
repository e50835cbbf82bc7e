/*
 * Draws a time bar six hours wide around playTime, in milliseconds, with recordings as blue
 * stretches, hour marks and a red centre line. setPlayCalendar follows playback until touches take
 * over: a down sets dragging and tells the listener, moves shift playTime by the same
 * pixels-per-millisecond scale used for drawing, and an up or cancel clears dragging and reports
 * the new time.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A time bar for playback: the played moment stands in the middle, the recordings are drawn as
 * blue stretches with the hours under them. Dragging moves the time; on release the listener gets
 * the moment now in the middle.
 */
public class TimerShaftBar extends View {
    private static final long HOUR = 3600_000L;

    public interface TimerShaftBarListener {
        void onTimerShaftBarPosChanged(Calendar playCalendar);

        void onTimerShaftBarDown();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TimerShaftRegionItem> items = new ArrayList<>();
    private TimerShaftBarListener listener;
    /**
     * Milliseconds since the epoch at the centre line.
     */
    private long playTime = System.currentTimeMillis();
    private boolean dragging;
    private float lastX;

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        this.listener = listener;
    }

    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items) {
        this.items = items;
        // A new list jumps the centre to the first item's start; an empty list keeps the current
        // time.
        if (!items.isEmpty()) playTime = items.get(0).startTime;
        invalidate();
    }

    /** Moves the bar to the moment being played, unless the user is dragging it. */
    public void setPlayCalendar(Calendar playCalendar) {
        // Without this, playback updates would pull the bar back from under the user's finger.
        if (dragging) return;
        playTime = playCalendar.getTimeInMillis();
        invalidate();
    }

    /** Six hours across the bar. */
    private float pixelsPerMilli() {
        // Example: a 1080 px bar gives 0.00005 px per ms, so one pixel is 20 seconds.
        return getWidth() / (6f * HOUR);
    }

    private float x(long time) {
        return getWidth() / 2f + (time - playTime) * pixelsPerMilli();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawColor(Color.rgb(245, 245, 245));
        paint.setColor(Color.rgb(47, 124, 246));
        for (TimerShaftRegionItem item : items) {
            canvas.drawRect(x(item.startTime), h * 0.2f, x(item.endTime), h * 0.6f, paint);
        }
        paint.setColor(Color.DKGRAY);
        Calendar hour = Calendar.getInstance();
        // Marks start at the whole hour at or before four hours back, and nine are drawn, reaching
        // past both edges of the three hours shown on each side; hours come from the default time
        // zone.
        hour.setTimeInMillis(playTime - 4 * HOUR);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 9; i++, hour.add(Calendar.HOUR_OF_DAY, 1)) {
            float x = x(hour.getTimeInMillis());
            canvas.drawLine(x, h * 0.6f, x, h * 0.7f, paint);
            // Shifting left by one text size roughly centres the label on its mark.
            canvas.drawText(String.format("%02d:00", hour.get(Calendar.HOUR_OF_DAY)), x - paint.getTextSize(), h * 0.9f, paint);
        }
        paint.setColor(Color.rgb(229, 57, 53));
        canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                if (listener != null) listener.onTimerShaftBarDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves to earlier times: on a 1080 px bar a 50 px drag is
                // 1,000,000 ms, about 16.7 minutes, truncated to whole milliseconds.
                playTime -= (long) ((event.getX() - lastX) / pixelsPerMilli());
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(playTime);
                    listener.onTimerShaftBarPosChanged(calendar);
                }
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }
}
