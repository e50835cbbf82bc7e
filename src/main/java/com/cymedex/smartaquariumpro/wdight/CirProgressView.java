/*
 * Draws a circular progress ring: a thin translucent white track and a thicker white arc that
 * starts at the top and grows clockwise in proportion to scale, where 1.0 is a full turn. scale
 * can be set directly by setCurrent. It can also be set from a 0–100 integer by
 * setProgressWithAnimation or completeMeasure. Each of these paths calls invalidate so that onDraw
 * repaints. When full, the track is drawn over as a solid 3 dp white ring.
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

public class CirProgressView extends View {

    private Paint ringPaint;
    private Paint ringProgressPaint;
    private Paint pointPaint;
    private int currentProgress = 100;
    private int maxProgress = 100;
    private int radius;
    private float scale;
    private Context context;
    private RectF oval;

    public CirProgressView(Context context) {
        this(context, null);
    }

    public CirProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CirProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Both the track circle and the arc oval are inset by radius (8 dp). The circle is sized
        // from the width only, so the two coincide only when the view is square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
        oval = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);
        // Angle 270 is the top of the circle and the sweep is scale times 360; for example, scale
        // 0.5 draws the right half down to the bottom.
        canvas.drawArc(oval, 270, scale * 1.0f * 360, false, ringProgressPaint);

        if(scale>=1.0f) {
            // The white ring is drawn at the arc's 3 dp width, and then both the stroke width and
            // the colour go back to the 1 dp translucent track, so a later draw below full shows
            // the thin track again.
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3));
            ringPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 1));
            ringPaint.setColor(Color.parseColor("#40ffffff"));
        }
    }


    /**
     * 通过角度获取点的任意位置
     */
    private void drawGlobule(Canvas canvas, Paint p, float a) {


        // Places a dot on the ring at angle a. Because x subtracts the cosine term, a = 0 is the
        // leftmost point and a = 90 the bottom. Both coordinates use getWidth()/2 as the centre,
        // so this holds only for a square view. At full scale the dot has radius 0.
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


        // radius (8 dp) is both the inset of the ring from the edges and the dot size in
        // drawGlobule.
        radius = DipToPxUtils.dipToPx(context, 8);
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#40ffffff"));
        ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 1));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        ringProgressPaint = new Paint();
        ringProgressPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3));
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint.setColor(Color.WHITE);


        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

    }



    private ValueAnimator animator;

    public void setProgressWithAnimation(int process) {
        currentProgress = process;
        // Any earlier animation is cancelled first, so two animators never write scale at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        // Runs linearly from 0 to process over 100 seconds, and each value maps to scale = value /
        // 100. For example, process 60 reaches scale 0.6 after 100 seconds, moving 0.6 percent per
        // second.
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
     * Expects a fraction rather than a percentage, and does not stop a running animation, whose
     * next update replaces this value.
     */
    public void setCurrent(float process){
        this.scale = process;
        invalidate();
    }

    /**
     * Cancels any animation and jumps straight to process; for example, 100 gives scale 1.0 and
     * the solid white ring.
     */
    public void completeMeasure(int process) {
        if (animator != null) {
            animator.cancel();
        }
        currentProgress = process;
        scale = (float) (currentProgress * 1.0 / 100.0);
        invalidate();
    }
}
