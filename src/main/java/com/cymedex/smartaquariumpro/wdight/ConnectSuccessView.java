/*
 * The layout is inflated once, in the constructor, and reused. showDialog creates the AlertDialog
 * on first use, shows it, then swaps in the custom view and sets the window to wrap its content,
 * centred, on a transparent background.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

/**
 * Wraps an AlertDialog showing the connect_success layout. closeIv and okTv are public so the
 * caller can attach their handlers. zk switches the button to the ZhongKe colour.
 */
public class ConnectSuccessView {
	private Activity context;
	public View connectSuccessView;
	private AlertDialog dialog;
	public ImageView closeIv;
	public TextView okTv;
	private boolean zk;

	public ConnectSuccessView(Activity context) {
		this.context = context;
		initView();
	}

	/**
	 * zk must be assigned before initView, because the button background is chosen there.
	 */
	public ConnectSuccessView(Activity context, boolean zk) {
		this.context = context;
		this.zk = zk;
		initView();
	}

	private void initView() {
		connectSuccessView = LayoutInflater.from(context).inflate(R.layout.connect_success, null);
		closeIv = connectSuccessView.findViewById(R.id.close_iv);
		okTv = connectSuccessView.findViewById(R.id.ok_tv);
		// Without zk the button keeps the background from the layout.
		if (zk) {
			okTv.setBackgroundResource(R.drawable.blue_bg3);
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
		// The content view is set after show() so it replaces the layout the AlertDialog installs
		// when it is first shown.
		dialog.show();
		dialog.getWindow().setContentView(connectSuccessView);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
		// A transparent window background lets the layout's own shape show instead of the dialog
		// frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Sets whether back or an outside touch can close the dialog. Call it after showDialog, since
	 * the dialog is only created there.
	 */
	public void setClickable(boolean b) {
		dialog.setCancelable(b);
	}
}
