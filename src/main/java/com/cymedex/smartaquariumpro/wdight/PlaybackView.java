/*
 * Draws a scrolling time line whose centre marks value, a time in microseconds since the epoch,
 * with recordings as bands and ticks every ten minutes, and turns drags into new values. onDraw
 * and onTouchEvent share value, videos and dp: xOf maps a time to an x at one minute per dp from
 * the centre, and each move shifts value by the same scale. Listeners hear every move and, on
 * release, whether value falls inside the recorded span.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback time line. Times are microseconds since the epoch; the time under the centre line is
 * the value. Recordings (PlaybackVo) are drawn as bands, one minute per dp. Dragging moves the
 * time line (onValueChanged); on release the value is handed on: onVideoStart when it lies within
 * the recorded span (first start to last end), onNoneVideo outside it.
 */
public class PlaybackView extends View {
    private static final long US_PER_MINUTE = 60L * 1000000;
    private static final long US_PER_HOUR = 60 * US_PER_MINUTE;

    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private List<PlaybackVo> videos = new ArrayList<>();
    /**
     * Starts at the current time, turned from milliseconds into microseconds.
     */
    private long value = System.currentTimeMillis() * 1000;
    private float lastX;
    private PlaybackViewListener listener;

    public PlaybackView(Context context) {
        this(context, null);
    }

    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * dp);
    }

    public void setOnPlaybackViewListener(PlaybackViewListener listener) {
        this.listener = listener;
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    public void setVideos(List<PlaybackVo> videos) {
        // A null list becomes empty, so onDraw and the release check never see null.
        this.videos = videos == null ? new ArrayList<>() : videos;
        invalidate();
    }

    private float xOf(long time) {
        // Example: with dp 3, a time 90 seconds after value is 1.5 minutes ahead and lands 4.5 px
        // right of centre.
        return getWidth() / 2f + (time - value) / (float) US_PER_MINUTE * dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(0x995669ff);
        for (PlaybackVo vo : videos) {
            canvas.drawRect(xOf(vo.getStartTime()), h * 0.35f, xOf(vo.getEndTime()), h, paint);
        }
        paint.setColor(Color.WHITE);
        // Half the width in dp, read as minutes: at 1080 px and dp 3 that is 180 minutes, so ticks
        // run three hours either side.
        long span = (long) (getWidth() / 2f / dp) * US_PER_MINUTE;
        // Starts from the whole hour at or before the left edge and steps ten minutes; hour tests
        // whole hours since the epoch, which hourFormat then shows in the default time zone.
        for (long t = (value - span) / US_PER_HOUR * US_PER_HOUR; t <= value + span; t += US_PER_HOUR / 6) {
            boolean hour = t % US_PER_HOUR == 0;
            float x = xOf(t);
            canvas.drawLine(x, h * (hour ? 0.35f : 0.55f), x, h, paint);
            if (hour) canvas.drawText(hourFormat.format(new Date(t / 1000)), x + 2 * dp, h * 0.5f, paint);
        }
        paint.setColor(0xffff9800);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, paint);
        canvas.drawText(timeFormat.format(new Date(value / 1000)), getWidth() / 2f + 4 * dp, h * 0.25f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the following moves arrive here.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves to earlier times so the content follows the finger: 30 px
                // at dp 3 is 10 dp, so value drops by 10 minutes.
                value -= Math.round((double) (event.getX() - lastX) / dp * US_PER_MINUTE);
                lastX = event.getX();
                invalidate();
                if (listener != null) listener.onValueChanged(time(), value);
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Only the first item's start and the last item's end are compared, so a value
                    // in a gap between recordings still counts, and the list's order sets the
                    // span; the long handed on is value in microseconds.
                    if (!videos.isEmpty() && value >= videos.get(0).getStartTime() && value <= videos.get(videos.size() - 1).getEndTime()) {
                        listener.onVideoStart(time(), value);
                    } else {
                        listener.onNoneVideo(time(), value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private String time() {
        // Date takes milliseconds, hence the division by 1000.
        return timeFormat.format(new Date(value / 1000));
    }

    public interface PlaybackViewListener {
        void onValueChanged(String time, long timeInMillis);

        void onVideoStart(String time, long timeInMillis);

        void onNoneVideo(String time, long timeInMillis);
    }

    /** One recording, start and end in microseconds. */
    public static class PlaybackVo {
        private final long startTime;
        private final long endTime;

        public PlaybackVo(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
