// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the SDK's small helpers the app calls.
package com.videogo.util;

import android.content.Context;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /**
     * The largest view of the given height/width ratio that fits the area: in portrait
     * (orientation 1) the given width and height, else the real screen.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int width, int height,
                                                            int realWidth, int realHeight) {
        int areaWidth = orientation == 1 ? width : realWidth;
        int areaHeight = orientation == 1 ? height : realHeight;
        int w = areaWidth;
        int h = (int) (w * ratio);
        if (h > areaHeight) {
            h = areaHeight;
            w = (int) (h / ratio);
        }
        return new RelativeLayout.LayoutParams(w, h);
    }

    /** An OSD time as "yyyy-MM-dd HH:mm:ss". */
    public static String OSD2Time(Calendar time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time.getTime());
    }

    /** The text of resId followed by the error code. */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + " (" + errorCode + ")";
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
