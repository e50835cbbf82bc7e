/*
 * Bottom-anchored dialog announcing one found device from a Tuya ConfigProductInfoBean. It loads
 * the product icon with Glide and shows the product name. Inflation, Glide and the AlertDialog all
 * use the static MainActivity.mainActivity, which must be set when the dialog is constructed and
 * shown. The "ok" and "no" buttons report to an optional ClickRturn and then dismiss.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

public class FindDevDialog {
    private AlertDialog dialog;
    public View timerCommonView;
    private boolean hidclose;
    private boolean dark;
    public ImageView img_dev;
    public TextView title;
    public TextView devName;
    private ConfigProductInfoBean configProductInfoBean;

    /**
     * The title text, "found devices: 1", is fixed and does not depend on the bean. init() must
     * run before the views are filled because it assigns them.
     */
    public FindDevDialog(ConfigProductInfoBean configProductInfoBean) {
        init();
        title.setText("发现设备:1个");
        // Glide ties the image load to MainActivity's lifecycle and loads the icon asynchronously
        // into img_dev.
        Glide.with(MainActivity.mainActivity).load(configProductInfoBean.getIcon()).into(img_dev);
        devName.setText(configProductInfoBean.getName());
    }



    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    public ClickRturn clickRturn;

    private void init() {
        timerCommonView = LayoutInflater.from(MainActivity.mainActivity).inflate(R.layout.find_dev_view, null);
        img_dev = timerCommonView.findViewById(R.id.img_dev);
        devName = timerCommonView.findViewById(R.id.dev_name);
        title = timerCommonView.findViewById(R.id.title);
        // Accept calls ok() when a callback is set, then always dismisses.
        timerCommonView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.ok();
                    dismissDialog();
                } else {
                    dismissDialog();
                }
            }
        });
        // Reject reports err() when a callback is set, then always dismisses.
        timerCommonView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.err();
                    dismissDialog();
                } else {
                    dismissDialog();
                }
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Uses BOTTOM gravity with wrap-content width and the style_dialog animation. Back presses
     * cannot close it, and repeated calls reuse the same dialog.
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(MainActivity.mainActivity).create();
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Needs a prior showDialog call; before that, dialog is null.
     */
    public void setClickable(boolean b) {
        dialog.setCancelable(b);
    }

    /**
     * ok() means the user accepted the found device, and err() means they declined it.
     */
    public interface ClickRturn {
        void ok();

        void err();
    }
}
