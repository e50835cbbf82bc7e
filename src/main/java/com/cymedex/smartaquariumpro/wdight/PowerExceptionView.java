package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Tells that the power strip cut its power on an exception. The caller sets okTv (reset the
 * exception) and closeIv (leave).
 */
public class PowerExceptionView extends TipsView {

    public PowerExceptionView(Context context) {
        super(context, context.getString(R.string.equipment_abnormality), context.getString(R.string.i7_power_exception_tips));
    }
}
