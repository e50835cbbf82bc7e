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
 * Firmware dialog: a title, the Wi-Fi and MCU module versions with their notes, and one button.
 * Callers set the texts and attach the button's listener to okTv; the close icon dismisses.
 */
public class GuJianUpdateView {
    private Context context;
    private View view;
    private TextView titleTv;
    public TextView okTv, wifiTv, mcuTv, wifidesc, mcudesc;
    private AlertDialog dialog;

    public GuJianUpdateView(Context context) {
        this(context, false);
    }

    /**
     * dark gives the dialog the dark screens' background and light text.
     */
    public GuJianUpdateView(Context context, boolean dark) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.gujian_update_view, null);
        titleTv = view.findViewById(R.id.title_tv);
        okTv = view.findViewById(R.id.ok_tv);
        wifiTv = view.findViewById(R.id.wifi_tv);
        mcuTv = view.findViewById(R.id.mcu_tv);
        wifidesc = view.findViewById(R.id.wifi_desc);
        mcudesc = view.findViewById(R.id.mcu_desc);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dismissDialog());
        if (dark) {
            view.setBackgroundColor(Color.parseColor("#222127"));
            for (TextView tv : new TextView[]{titleTv, wifiTv, mcuTv, wifidesc, mcudesc}) {
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
