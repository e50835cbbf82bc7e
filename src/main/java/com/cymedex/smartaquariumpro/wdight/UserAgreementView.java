/*
 * Shows the agreement page in a WebView inside a dialog. The page starts loading as soon as the
 * object is built, before showDialog, and the AlertDialog is made on the first showDialog and
 * reused after that.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Shows the user agreement's page from its address. The agree button gets no listener here:
 * callers attach one to okTv. Cancel closes the dialog without agreeing.
 */
public class UserAgreementView {
    private Context context;
    private View view;
    public TextView okTv;
    private AlertDialog dialog;

    public UserAgreementView(Context context, String url) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.user_agreement_view, null);
        okTv = view.findViewById(R.id.ok_tv);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dismissDialog());
        ((WebView) view.findViewById(R.id.web_view)).loadUrl(url);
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
        // Set after show(), since the layout the dialog installs on its first show would replace
        // it.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
