/*
 * Shows a centred dialog with a title, a message, three status indicators and a persisted
 * "openBlueTooth" toggle. Each indicator is blue or grey depending on Utils.openLocation,
 * Utils.getLocation and Utils.blueTootlEnter2 at build time. The constructor inflates and wires
 * everything through init(). showDialog() creates the AlertDialog lazily and attaches the inflated
 * view. The OK and close buttons hand off to the optional ClickRturn callback and then dismiss.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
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

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.utils.Utils;

public class BlueToolTipView {
    private AlertDialog dialog;
    public View timerCommonView;
    private Activity context;
    public ImageView closeIv;
    private TextView title;
    private TextView tv;
    public TextView okTv;
    private boolean hidclose;
    /**
     * Only changes the OK button background, and init() reads it, so it must be set before
     * initView runs, as the four-argument constructor does.
     */
    private boolean dark;
    View open_location_view;
    View get_location_view;
    View ns;
    View ns_view;
    View open_blue_view;
    boolean openBlueTooth;

    public BlueToolTipView(Activity context, String args1, String args2) {
        this.context = context;
        initView(args1, args2);
    }
    public BlueToolTipView(Activity context, String args1, String args2,boolean dark) {
        this.context = context;
        this.dark = dark;
        initView(args1, args2);
    }


    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    public ClickRturn clickRturn;

    /**
     * init() must run first because title and tv stay null until it looks them up. Calling this
     * again inflates a new view, which the next showDialog attaches.
     */
    public void initView(String title, String text) {
        init();
        this.title.setText(title);
        tv.setText(text);
    }

    private void initView(String args1) {
        init();
        tv.setText(args1);
    }

    private void init() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.blue_tips_view, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        ns = timerCommonView.findViewById(R.id.ns);
        ns_view = timerCommonView.findViewById(R.id.ns_view);
        // Defaults to true when no value has been stored yet, so on first use the toggle starts
        // on.
        openBlueTooth = ShareUtils.getBoolean(context, "openBlueTooth", true);
        //三个状态view
        open_location_view = timerCommonView.findViewById(R.id.open_location_view);
        get_location_view = timerCommonView.findViewById(R.id.get_location_view);
        open_blue_view = timerCommonView.findViewById(R.id.open_blue_view);
        boolean openLocation = Utils.openLocation(context);
        if (openLocation) {
            open_location_view.setBackgroundResource(R.drawable.blue);
        } else {
            open_location_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        boolean location = Utils.getLocation(context);
        if (location) {
            get_location_view.setBackgroundResource(R.drawable.blue);
        } else {
            get_location_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        boolean blueTootlEnter2 = Utils.blueTootlEnter2(context);
        if (blueTootlEnter2) {
            open_blue_view.setBackgroundResource(R.drawable.blue);
        } else {
            open_blue_view.setBackgroundResource(R.drawable.grey_bg6);
        }
        // The colours are inverted relative to the flag: grey means openBlueTooth is true and blue
        // means false. On a first launch with nothing stored the flag is true, so the toggle shows
        // grey.
        if(openBlueTooth){
            ns_view.setBackgroundResource(R.drawable.grey_bg6);
        }else{
            ns_view.setBackgroundResource(R.drawable.blue);
        }
        // Each tap flips the flag and saves it at once, so the choice survives even if the dialog
        // is closed with the close icon. Turning it off also shows a toast saying it can be turned
        // on again in the settings screen.
        ns.setOnClickListener(v -> {
            openBlueTooth = !openBlueTooth;
            if(openBlueTooth){
                ns_view.setBackgroundResource(R.drawable.grey_bg6);
            }else{
                ToastUtils.showToast(context,"需要使用时可在设置界面打开！");
                ns_view.setBackgroundResource(R.drawable.blue);
            }
            ShareUtils.put(context,"openBlueTooth",openBlueTooth);
        });

        if (dark) {
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        this.title = timerCommonView.findViewById(R.id.title);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only reaches clickRturn.ok() while openBlueTooth is true. When the toggle is
                // off, OK just closes the dialog without notifying the caller.
                if (openBlueTooth) {
                    if (clickRturn != null) {
                        clickRturn.ok();
                        dismissDialog();
                    } else {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
            }
        });
        if (hidclose)
            closeIv.setVisibility(View.GONE);
        // Close reports err() regardless of the toggle state, then dismisses.
        closeIv.setOnClickListener(new View.OnClickListener() {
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
        // tv is looked up last, which is fine because only initView uses it, after init() returns.
        tv = timerCommonView.findViewById(R.id.tv);
    }

    /**
     * The isShowing check makes repeated calls harmless, for example callback code that dismisses
     * again after the button already did.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The content view and window attributes are applied after show(), because the dialog window
     * is set up by then. Repeated calls reuse the same dialog, and setCancelable(false) keeps back
     * presses from closing it.
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The transparent window background lets the layout's own drawable define the visible
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Works only after showDialog has created the dialog; before that, dialog is null.
     */
    public void setClickable(boolean b) {
        dialog.setCancelable(b);
    }

    /**
     * Callback for the two buttons: ok() from the OK button (only while the toggle is on), err()
     * from the close icon.
     */
    public interface ClickRturn {
        void ok();

        void err();
    }
}
