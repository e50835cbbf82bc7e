// EZVIZ SDK stand-in (a camera cloud; not rebuilt): a rectangle of the play view, in pixels.
package com.videogo.widget;

public class CustomRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
