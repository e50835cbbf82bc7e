/*
 * A RelativeLayout that, after stop(true), intercepts the ACTION_UP that ends a touch gesture. The
 * child that got the gesture then receives ACTION_CANCEL instead of the release, so actions such
 * as a click don't fire. Every other action, and every action while stop is false, passes through
 * to the children.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class StopView extends RelativeLayout {
    private boolean stop = false;

    public StopView(Context context) {
        super(context);
    }

    public StopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stop(boolean stop) {
        this.stop = stop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                return stop;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }
}
