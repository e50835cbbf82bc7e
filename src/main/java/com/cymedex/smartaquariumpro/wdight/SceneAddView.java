/*
 * Builds an add-a-tank dialog from the add_scene layout, with a fixed title, the caller's
 * background on okTv, and cancel and close controls that only dismiss. showDialog creates the
 * AlertDialog once, fits its window to the content and lets the keyboard reach et.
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
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Add-a-fish-tank dialog. The OK button gets no listener here, so callers attach one to okTv and
 * read the new tank's name from et.
 */
public class SceneAddView {
    private Activity context;
    private View view;
    public TextView okTv;
    public EditText et;
    private AlertDialog dialog;

    public SceneAddView(Activity context, int enterBg) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.add_scene, null);
        okTv = view.findViewById(R.id.ok_tv);
        // enterBg is a drawable resource id chosen by the caller.
        okTv.setBackgroundResource(enterBg);
        et = view.findViewById(R.id.et);
        ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.add_fishtank);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dismissDialog());
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dismissDialog());
    }

    public void dismissDialog() {
        // Does nothing before the first showDialog, when no dialog exists yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The name typed for the last tank is cleared, so each opening starts empty.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        et.setText("");
        dialog.show();
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // WRAP_CONTENT with centre gravity sizes the window to the layout rather than to the
        // default dialog width.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // AlertDialog sets this flag when its own content has no text field, which keeps the soft
        // keyboard from showing for et; clearing it lets the user type.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
