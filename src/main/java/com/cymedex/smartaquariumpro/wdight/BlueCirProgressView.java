/*
 * Draws a circular progress ring: a grey track circle and a blue arc that starts at the top and
 * grows clockwise in proportion to scale, where 1.0 is a full turn. scale can be set directly by
 * setCurrent. It can also be set from a 0–100 integer by setProgressWithAnimation or
 * completeMeasure. Each of these paths calls invalidate so that onDraw repaints. Once scale
 * reaches 1.0, the grey track is drawn over in white.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class BlueCirProgressView extends View {

    private Paint ringPaint;
    private Paint ringProgressPaint;
    private Paint pointPaint;
    private int currentProgress = 100;
    private int maxProgress = 100;
    private int radius;
    private float scale;
    private Context context;
    private RectF oval;

    public BlueCirProgressView(Context context) {
        this(context, null);
    }

    public BlueCirProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BlueCirProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle and the arc are both inset by radius (8 dp) from the view edges. The circle
        // uses only the width, so it lines up with the arc's oval only when the view is square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
        oval = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);
        // Start angle 270 is the top of the circle and the sweep is scale times 360. For example,
        // scale 0.25 gives a 90 degree arc that ends at the right side.
        canvas.drawArc(oval, 270, scale * 1.0f * 360, false, ringProgressPaint);

        if(scale>=1.0f) {
            // ringPaint is set back to the grey track afterwards, so a later draw below 1 shows
            // the track again.
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3));
            ringPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
            ringPaint.setColor(Color.parseColor("#999999"));
        }
    }


    /**
     * 通过角度获取点的任意位置
     */
    private void drawGlobule(Canvas canvas, Paint p, float a) {


        // Places a dot on the ring at angle a. Because x subtracts the cosine term, a = 0 lands at
        // the leftmost point and a = 90 at the bottom. Both coordinates are centred on
        // getWidth()/2, so the dot sits on the ring only for a square view. At full scale the dot
        // is drawn with radius 0.
        double r = getWidth() / 2.0f - radius;
        float x0 = (float) (Math.cos((a * Math.PI * 1.0f) / 180) * r);
        float y0 = (float) (r * Math.sin((a * 1.0f) / 180 * Math.PI));
        float x = getWidth() / 2 - x0;
        float y = getWidth() / 2 + y0;

        if(scale<1.0f) {
            canvas.drawCircle(x, y, radius, p);
        }else{
            canvas.drawCircle(x, y,0, p);
        }
    }


    private void init(){


        // radius (8 dp) serves both as the inset of the ring from the view edges and as the dot
        // size in drawGlobule; it is not the ring's own radius.
        radius = DipToPxUtils.dipToPx(context, 8);
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#999999"));
        ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        ringProgressPaint = new Paint();
        ringProgressPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3));
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint.setColor(0xFF5669FF);


        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

    }



    private ValueAnimator animator;

    public void setProgressWithAnimation(int process) {
        currentProgress = process;
        // Animates from 0 to process over 100 seconds at constant speed. Each integer step maps to
        // scale = value / 100, so process 100 fills the ring one percent per second.
        // currentProgress is first set to the target and then overwritten by every update.
        animator = ValueAnimator.ofInt(0, process);
        animator.setDuration(100000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (int) animation.getAnimatedValue();
                scale = (float) (currentProgress * 1.0 / 100.0);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Takes a fraction, not a percentage: 0.5 draws half the ring, and 1.0 or more turns the track
     * white. A running animation writes scale again on its next update, so this value lasts only
     * until then.
     */
    public void setCurrent(float process){
        this.scale = process;
        invalidate();
    }

    /**
     * Stops a running animation, if setProgressWithAnimation started one, and shows process.
     */
    public void completeMeasure(int process) {
        if (animator != null) {
            animator.cancel();
        }
        currentProgress = process;
        // A percentage becomes a fraction here; for example, process 100 gives scale 1.0, the full
        // state with the white track.
        scale = (float) (currentProgress * 1.0 / 100.0);
        invalidate();
    }
}
