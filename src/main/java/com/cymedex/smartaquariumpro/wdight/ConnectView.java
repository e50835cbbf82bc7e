/*
 * The layout is inflated once and its parts exposed, so the caller can update the ring and the
 * percentage while the dialog stays open. showDialog creates the AlertDialog on first use, shows
 * it, then installs the view, wrapped and centred, on a transparent background. Calling
 * dismissDialog before the first show does nothing.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Wraps an AlertDialog showing the connect_view layout: the pairing's progress ring and
 * percentage. progressView, progressTv and closeIv are public so the caller drives them. zk
 * switches the percentage colour.
 */
public class ConnectView {
	private Activity context;
	public View connectView;
	private AlertDialog dialog;
	public ImageView closeIv;
	public BlueCirProgressView progressView;
	public TextView progressTv;
	private boolean zk;

	public ConnectView(Activity context) {
		this.context = context;
		initView();
	}

	/**
	 * zk is assigned before initView, which reads it to choose the percentage colour.
	 */
	public ConnectView(Activity context, boolean zk) {
		this.context = context;
		this.zk = zk;
		initView();
	}

	private void initView() {
		connectView = LayoutInflater.from(context).inflate(R.layout.connect_view, null);
		closeIv = connectView.findViewById(R.id.close_iv);
		progressView = connectView.findViewById(R.id.progress_view);
		progressTv = connectView.findViewById(R.id.progress_tv);
		// Only zk changes the text colour; otherwise the layout's colour is kept.
		if (zk) {
			progressTv.setTextColor(Color.parseColor("#5CE2ED"));
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
		}
		// The content view goes in after show(), so it is not replaced by the AlertDialog's own
		// layout.
		dialog.show();
		dialog.getWindow().setContentView(connectView);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
		// The transparent background hides the dialog frame behind the ring layout.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Controls whether back or an outside touch closes the progress dialog. It needs showDialog to
	 * have run first, because the dialog is created there.
	 */
	public void setClickable(boolean b) {
		dialog.setCancelable(b);
	}
}
