/*
 * Draws a ring gauge: a fixed 270° track and an arc over it whose length is share of that sweep,
 * set along with its colour by setCurrentCount. Both paints use one round-capped stroke width from
 * DipToPxUtils.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

/**
 * The i3 panel's gauge: a 270° grey track and an arc over it for current / max (full at or past
 * max), blue while the reading is safe, red when it is not.
 */
public class StepArcView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float share;

    public StepArcView(Context context) {
        this(context, null);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = DipToPxUtils.dipToPx(context, 12);
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(width);
        }
        track.setColor(0xffeeeeee);
        arc.setColor(0xff5669ff);
    }

    public void setCurrentCount(float maxCount, float currentCount, boolean safe) {
        // Clamped to 0..1, and a max of zero or less fills the arc. Example: max 100 and current
        // 30 give 0.3, an arc of 81°.
        share = maxCount <= 0 ? 1 : Math.max(0, Math.min(1, currentCount / maxCount));
        arc.setColor(safe ? 0xff5669ff : Color.parseColor("#E53935"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the outer half of the stroke and its round caps
        // inside the view.
        float inset = track.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles run clockwise from three o'clock, so 135° through 405° leaves the gap at the
        // bottom.
        canvas.drawArc(oval, 135, 270, false, track);
        canvas.drawArc(oval, 135, 270 * share, false, arc);
    }
}
