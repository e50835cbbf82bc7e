/*
 * Shows an update prompt built once from view_update. setData fills in the version, size and
 * change text and decides whether laterTv is offered, and showDialog creates the AlertDialog on
 * first use and shows it. dialog and updateTv are public so the caller can act on them; laterTv
 * dismisses and then calls the listener, if one is set.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * The app-update dialog: the new version, its size and what it changes. updateTv's action is set
 * by the caller; "later" (hidden when the update is forced) closes it and tells the listener.
 */
public class UpdateView {
    public AlertDialog dialog;
    public TextView updateTv;
    private final Activity activity;
    private final View view;
    private final TextView versionTv;
    private final TextView sizeTv;
    private final TextView contentTv;
    private final TextView laterTv;
    private UpDateViewDialogListener listener;

    public interface UpDateViewDialogListener {
        void onLater();
    }

    public UpdateView(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.view_update, null);
        versionTv = view.findViewById(R.id.version_tv);
        sizeTv = view.findViewById(R.id.size_tv);
        contentTv = view.findViewById(R.id.content_tv);
        updateTv = view.findViewById(R.id.update_tv);
        laterTv = view.findViewById(R.id.later_tv);
        laterTv.setOnClickListener(v -> {
            dismissDialog();
            if (listener != null) listener.onLater();
        });
    }

    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // Back presses and touches outside do not close it, so when the update is forced and
        // laterTv is hidden, the dialog stays until the caller dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setData(String apkSize, String versionName, String updateVersion, String url, boolean force) {
        // The version and size go into formatted string resources; updateVersion is shown as the
        // change text just as given.
        versionTv.setText(activity.getString(R.string.update_new_version, versionName));
        sizeTv.setText(activity.getString(R.string.update_apk_size, apkSize));
        contentTv.setText(updateVersion);
        // The view is shared with the dialog, so calling this while the dialog is open changes it
        // in place.
        laterTv.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    public void setUpDateViewDialogListener(UpDateViewDialogListener listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
