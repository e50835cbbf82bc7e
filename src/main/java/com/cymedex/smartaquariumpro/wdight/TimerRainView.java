package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Explains the rain timer (shown on first use and from the title bar's help icon).
 */
public class TimerRainView extends TipsView {

    public TimerRainView(Context context) {
        super(context, context.getString(R.string.add_rain_timeing), context.getString(R.string.i7_timer_rain_tips));
    }
}
