/*
 * Shows a centered dialog built from the connect_fail layout, with close, retry and help views.
 * closeIv and againTv are public so callers can attach their own handlers, while the help view
 * opens QuestionHelperActivity with a title and page address passed in a Bundle. The layout is
 * inflated once in the constructor and reused on every showDialog call. The AlertDialog itself is
 * created on the first showDialog call.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;

public class ConnectFailView {
	private Activity context;
	public View connectFailView;
	private AlertDialog dialog;
	public ImageView closeIv;
	public TextView againTv;
	private TextView helperTv;
	public ImageView info_img;
	private boolean zk;
	public ConnectFailView(Activity context) {
		this.context = context;
		initView();
	}

    public ConnectFailView(Activity context,boolean zk){
		this.context = context;
		// zk is assigned before initView because initView reads it to swap the image and the retry
		// text colour.
		this.zk = zk;
		initView();
    }
	private void initView(){
        connectFailView = LayoutInflater.from(context).inflate(R.layout.connect_fail, null);
        closeIv = (ImageView) connectFailView.findViewById(R.id.close_iv);
		againTv = (TextView) connectFailView.findViewById(R.id.again_tv);
		helperTv  = (TextView) connectFailView.findViewById(R.id.helper_tv);
		info_img = connectFailView.findViewById(R.id.info_img);
		if(zk){
			info_img.setImageResource(R.drawable.zhongke_connect_error);
			againTv.setTextColor(Color.parseColor("#5CE2ED"));
		}
		helperTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler needs the Activity passed in to be a BaseActivity, because readyGo
				// is reached through a cast.
				Bundle bundle = new Bundle();
				bundle.putString("question", context.getString(R.string.view_help));
				bundle.putString("url","http://web.aquarium-help.example/helper.html");
				((BaseActivity)context).readyGo(QuestionHelperActivity.class,bundle);
			}
		});
	}
	
	public void dismissDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}		
	}
	
	public void showDialog(){
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
		}
		// show() comes before setContentView because AlertDialog sets up its own content when
		// first shown; setting the view afterwards replaces that content with the inflated layout.
		dialog.show();
		dialog.getWindow().setContentView(connectFailView);
		Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);     //设置生效
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in this layout bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The transparent background leaves only the layout's own shape visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void setClickable(boolean b){
		// dialog exists only after the first showDialog call, so this method must be called after
		// it.
		dialog.setCancelable(b);		
	}
	
	
}
