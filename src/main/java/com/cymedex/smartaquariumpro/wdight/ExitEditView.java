package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;

/**
 * Asks before leaving a timer screen with unsaved changes. The caller sets okTv's listener (it
 * dismisses and leaves); closing keeps the screen.
 */
public class ExitEditView extends TipsView {

    public ExitEditView(Context context) {
        super(context, context.getString(R.string.i7_exit_edit), context.getString(R.string.i7_exit_edit_tips));
    }

    public ExitEditView(Context context, boolean dark) {
        super(context, context.getString(R.string.i7_exit_edit), context.getString(R.string.i7_exit_edit_tips), dark);
    }
}
