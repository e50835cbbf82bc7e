/*
 * Holds a format-the-memory-card dialog whose layout is inflated once and whose AlertDialog is
 * created on the first showDialog and reused. cancel_tv closes it through dismissDialog, and okTv
 * is left public for the caller.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Asks whether to format the camera's memory card. Cancel closes it; the caller sets okTv's
 * listener.
 */
public class SDCardFormatView {
    private final Context context;
    private final View view;
    public TextView okTv;
    private AlertDialog dialog;

    public SDCardFormatView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.sd_card_format, null);
        okTv = view.findViewById(R.id.ok_tv);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dismissDialog());
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show(), because the dialog installs its own layout when first shown and would
        // replace a view set earlier; the transparent background lets the layout's own shape show.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
