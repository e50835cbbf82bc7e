/*
 * A number-entry dialog whose view is inflated once in the constructor. Cancel is wired in here,
 * while OK is left to the caller, who reads et. The AlertDialog is created on the first showDialog
 * and reused afterwards, so the text typed in stays in et between shows.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Asks for a phone number (et). Cancel closes it; the caller sets okTv's listener. dark gives the
 * dark screens' colours.
 */
public class EditPhoneNumberView {
    private final Context context;
    private final View view;
    public TextView okTv;
    public EditText et;
    private AlertDialog dialog;

    public EditPhoneNumberView(Context context, boolean dark) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.edit_phone_number, null);
        okTv = view.findViewById(R.id.ok_tv);
        et = view.findViewById(R.id.et);
        // Cancel only closes the dialog; et's text is not cleared.
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dismissDialog());
        // dark recolours only the background, the input text and the title. The buttons and the
        // hint keep their colours from the layout.
        if (dark) {
            view.setBackgroundColor(Color.parseColor("#222127"));
            et.setTextColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.title_tv)).setTextColor(Color.WHITE);
        }
    }

    public void showDialog() {
        // The dialog is created once and reused on later calls.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show() so the custom view replaces the AlertDialog's layout.
        dialog.getWindow().setContentView(view);
        // Cleared so the EditText can receive the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
