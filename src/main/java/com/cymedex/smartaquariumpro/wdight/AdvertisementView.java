/*
 * Shows a centered dialog that loads an image from a path with Glide and reports what the user
 * tapped to a Ck1 listener. The caller builds the dialog, passes the listener through setCk1, then
 * calls showDialog. Tapping the image calls ck1.click() and tapping the ad_xx view calls
 * ck1.dis(); each then closes the dialog. Tapping outside the dialog closes it without calling the
 * listener.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.Ck1;

public class AdvertisementView extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * 构造
     */
    public AdvertisementView(Context context) {
        super(context);
        setContentView(R.layout.view_dialog_advertisement);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    /**
     * Set through setCk1; it must be set before the user taps the image or the ad_xx view, because
     * both handlers call it directly.
     */
    private Ck1 ck1;

    /**
     * 开启弹窗
     */
    public void showDialog(String path) {
        // The window animation, background and gravity are applied on every call, just before
        // show().
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);
        window.setBackgroundDrawableResource(R.color.c_00000);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        show();
        ImageView advertisement = findViewById(R.id.iv_advertisement);
        advertisement.setOnClickListener(this);
        Glide.with(context).load(path).into(advertisement);
        findViewById(R.id.ad_xx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck1.dis();
                dismiss();
            }
        });
    }

    public void setCk1(Ck1 ck1) {
        this.ck1 = ck1;
    }

    @Override
    public void onClick(View v) {
        ck1.click();
        dismiss();
    }
}
