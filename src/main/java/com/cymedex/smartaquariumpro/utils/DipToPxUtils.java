package com.cymedex.smartaquariumpro.utils;

import android.content.Context;

/**
 * dp to pixels on this screen.
 */
public class DipToPxUtils {

    public static int dipToPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
