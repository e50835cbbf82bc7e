package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Explains the plain timer (shown on first use and from the title bar's help icon).
 */
public class TimerCommonView extends TipsView {

    public TimerCommonView(Context context) {
        super(context, context.getString(R.string.add_normal_timing), context.getString(R.string.i7_timer_common_tips));
    }
}
