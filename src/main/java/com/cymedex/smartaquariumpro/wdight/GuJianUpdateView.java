/*
 * A firmware dialog whose view is inflated once in the constructor, with its version and notes
 * fields exposed for the caller to fill in. The close icon only dismisses. showDialog creates the
 * AlertDialog on first use, reuses it afterwards and installs the view after show() on a
 * transparent background.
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
 * Firmware dialog: a title, the Wi-Fi and MCU module versions with their release notes, and an OK
 * button whose listener the caller sets. dark gives the dark screens' colours.
 */
public class GuJianUpdateView {
    private final Context context;
    private final View view;
    private final TextView titleTv;
    public TextView okTv;
    public TextView wifiTv;
    public TextView mcuTv;
    public TextView wifidesc;
    public TextView mcudesc;
    private AlertDialog dialog;

    public GuJianUpdateView(Context context) {
        // Without dark, the light colours from the layout are used.
        this(context, false);
    }

    public GuJianUpdateView(Context context, boolean dark) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.gujian_update, null);
        titleTv = view.findViewById(R.id.title_tv);
        okTv = view.findViewById(R.id.ok_tv);
        wifiTv = view.findViewById(R.id.wifi_tv);
        mcuTv = view.findViewById(R.id.mcu_tv);
        wifidesc = view.findViewById(R.id.wifi_desc);
        mcudesc = view.findViewById(R.id.mcu_desc);
        // Closing only dismisses the dialog; any action belongs to the caller's OK listener.
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dismissDialog());
        if (dark) {
            view.setBackgroundColor(Color.parseColor("#222127"));
            // dark turns all five text fields white on the dark background, while okTv keeps its
            // colours from the layout.
            for (TextView tv : new TextView[]{titleTv, wifiTv, mcuTv, wifidesc, mcudesc}) {
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    /**
     * The dialog is created once, so the fields keep whatever the caller last set.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Installed after show() so the AlertDialog's own layout does not replace it.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Safe to call before the first show, when the dialog is still null.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
