package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Asks before a timer is deleted. The caller sets okTv's listener (it deletes and dismisses).
 */
public class TimerDeleteView extends TipsView {

    public TimerDeleteView(Context context) {
        super(context, context.getString(R.string.i7_delete_timer), context.getString(R.string.i7_delete_timer_tips));
    }

    public TimerDeleteView(Context context, boolean dark) {
        super(context, context.getString(R.string.i7_delete_timer), context.getString(R.string.i7_delete_timer_tips), dark);
    }
}
