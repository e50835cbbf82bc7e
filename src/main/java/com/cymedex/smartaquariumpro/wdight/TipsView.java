/*
 * Shows a one-message dialog from the tips_view layout with an OK button and a close icon. The
 * constructors set the flags first and then call initView, which inflates the view in init and
 * fills title and text. Both buttons call the optional ClickRturn callback, ok or err, and then
 * dismiss. showDialog creates the AlertDialog once, reuses it, and makes it non-cancelable on each
 * show.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

public class TipsView {
    private Context context;
    private boolean hidclose;
    private boolean dark;
    public TextView okTv;
    public TextView title;
    public ImageView closeIv;
    private AlertDialog dialog;
    public TextView tv;
    public View timerCommonView;


    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    /**
     * Optional; when null the buttons only dismiss the dialog.
     */
    public ClickRturn clickRturn;

    public TipsView(Context context, String title, String tips) {
        this.context = context;
        initView(title, tips);
    }

    public TipsView(Context context, String title, String tips, boolean dark) {
        this.context = context;
        // Set before initView so init swaps the OK background to blue_bg3.
        this.dark = true;
        initView(title, tips);
    }

    /**
     * Without a title argument, the title view keeps whatever text the layout gives it.
     */
    public TipsView(Context context, String tips) {
        this.context = context;
        initView(tips);
    }

    public TipsView(Context context, String tips, boolean hidclose) {
        this.context = context;
        this.hidclose = hidclose;
        initView(tips);
    }

    /**
     * Public, so calling it again inflates a new view and new listeners; a shown dialog picks up
     * the new view only on the next showDialog.
     */
    public void initView(String title, String tips) {
        init();
        this.title.setText(title);
        tv.setText(tips);
    }

    private void initView(String tips) {
        init();
        tv.setText(tips);

    }

    /**
     * Reads dark and hidclose, so those flags must already be set when it runs.
     */
    private void init() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.tips_view, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        if (dark) {


            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        title = timerCommonView.findViewById(R.id.title);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes, so it can still read the dialog's
                // views.
                if (clickRturn != null) {
                    clickRturn.ok();
                    dismissDialog();
                } else {
                    dismissDialog();
                }
            }
        });
        if (hidclose) {
            closeIv.setVisibility(View.GONE);
        }
        // The close icon reports err rather than ok, even when hidclose hid it.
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

        tv =  timerCommonView.findViewById(R.id.tv);
    }

    public void dismissDialog() {
        // Checks isShowing too, so calling it before showDialog or twice does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        // Resets cancelable to false on every show, overwriting an earlier setClickable(true).
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow ().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Needs showDialog to have run first, since the dialog only exists after that, and lasts only
     * until the next showDialog.
     */
    public void setClickable(boolean b) {
        dialog.setCancelable(b);

    }

    /**
     * ok is called from the OK button and err from the close icon, each just before dismissal.
     */
    public interface ClickRturn {
        void ok();

        void err();
    }
}
