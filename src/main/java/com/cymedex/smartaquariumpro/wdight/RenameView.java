/*
 * Shows a rename dialog from the add_scene layout with its title set to the rename string. The
 * constructor inflates the view once and wires cancel and close to dismiss, while okTv and et stay
 * public so the caller can attach the confirm action and read the entered name. showDialog creates
 * the AlertDialog on first use and reuses it.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

public class RenameView {
    private Activity context;
    private int enterBg;
    public View renameView;
    private TextView cancelTv, titleTv;
    public TextView okTv;
    public EditText et;
    private ImageView closeIv;
    private AlertDialog dialog;
    /**
     * Uses jy_blue_radio as the OK background; the second constructor takes any drawable resource
     * id instead.
     */
    public RenameView(Activity context) {
        this.context = context;
        this.enterBg = R.drawable.jy_blue_radio;
        initView();
    }

    public RenameView(Activity context, int enterBg) {
        this.context = context;
        this.enterBg = enterBg;
        initView();
    }

    private void initView() {
        renameView = LayoutInflater.from(context).inflate(R.layout.add_scene, null);
        closeIv = renameView.findViewById(R.id.close_iv);
        okTv = renameView.findViewById(R.id.ok_tv);
        // enterBg must be set before initView, since both constructors apply it here.
        okTv.setBackgroundResource(enterBg);
        cancelTv = renameView.findViewById(R.id.cancel_tv);
        et = renameView.findViewById(R.id.et);
        titleTv = renameView.findViewById(R.id.title_tv);
        // No click handler is set on okTv here, so a tap does nothing until the caller adds one.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        titleTv.setText(R.string.rename);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The same dialog is reused across calls; content is set after show to replace the default
     * AlertDialog layout.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.getWindow().setContentView(renameView);
        context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Clearing this flag lets the soft keyboard reach the text field, and the transparent
        // background leaves the layout's own drawable visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
