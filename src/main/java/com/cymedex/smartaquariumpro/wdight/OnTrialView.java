/*
 * Shows a trial-product dialog and reports the pick to the caller's click callback: 0 for buy_tv,
 * 1 for evaluate_tv. The layout is inflated once in the constructor, while the AlertDialog itself
 * is made only by the first showDialog call and then reused.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.cymedex.smartaquariumpro.R;

/**
 * Dialog for a received trial product: buy it (onCall(0)) or submit the evaluation (onCall(1)).
 * Either choice closes the dialog first.
 */
public class OnTrialView {
    private Context context;
    private click click;
    private AlertDialog dialog;
    private View view;

    public OnTrialView(Context context, click click) {
        this.context = context;
        this.click = click;
        view = LayoutInflater.from(context).inflate(R.layout.on_trial_view, null);
        view.findViewById(R.id.buy_tv).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.evaluate_tv).setOnClickListener(v -> choose(1));
    }

    /**
     * The buttons sit only in the dialog's content, so this runs after showDialog has created
     * dialog; it closes the dialog first, then calls back.
     */
    private void choose(int ok) {
        dialog.dismiss();
        click.onCall(ok);
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public interface click {
        void onCall(int ok);
    }
}
