// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the play view's touch listener. It turns taps,
// drags and pinches (through Android's GestureDetector and ScaleGestureDetector) into the calls a
// subclass gives: a pinch reports the zoom, the view's rect and the rect it is enlarged to.
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private static final int DRAG_LEFT = 0;
    private static final int DRAG_RIGHT = 1;
    private static final int DRAG_UP = 2;
    private static final int DRAG_DOWN = 3;

    private float maxScale = 1;
    private CustomRect original = new CustomRect(0, 0, 0, 0);
    private float scale = 1;
    private int dragDirection = -1;
    private GestureDetector gestures;
    private ScaleGestureDetector pinch;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onDoubleClick(View view, MotionEvent e);

    public abstract void onSingleClick();

    public abstract void onZoom(float ratio);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public abstract void onDrag(int direction, float distanceX, float distanceY);

    public abstract void onEnd(int direction);

    /** The largest zoom and the view's rect. */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        original = new CustomRect(left, top, right, bottom);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (gestures == null) {
            gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(view, e);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (e2.getPointerCount() > 1) return false;
                    int direction = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? DRAG_LEFT : DRAG_RIGHT)
                            : (dy > 0 ? DRAG_UP : DRAG_DOWN);
                    if (!canDrag(direction)) return false;
                    dragDirection = direction;
                    onDrag(direction, dx, dy);
                    return true;
                }
            });
            pinch = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float next = Math.max(1, Math.min(maxScale, scale * detector.getScaleFactor()));
                    if (!canZoom(next)) return false;
                    onZoom(detector.getScaleFactor());
                    scale = next;
                    float fx = detector.getFocusX();
                    float fy = detector.getFocusY();
                    onZoomChange(scale, original, new CustomRect(fx - (fx - original.getLeft()) * scale,
                            fy - (fy - original.getTop()) * scale, fx + (original.getRight() - fx) * scale,
                            fy + (original.getBottom() - fy) * scale));
                    return true;
                }
            });
        }
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dragDirection >= 0) {
            onEnd(dragDirection);
            dragDirection = -1;
        }
        return true;
    }
}
