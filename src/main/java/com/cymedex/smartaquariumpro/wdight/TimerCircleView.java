package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Explains the cycle timer (shown on first use and from the title bar's help icon).
 */
public class TimerCircleView extends TipsView {

    public TimerCircleView(Context context) {
        super(context, context.getString(R.string.add_loop_timing), context.getString(R.string.i7_timer_circle_tips));
    }
}
