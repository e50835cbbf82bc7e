/*
 * Terms consent dialog. A tappable row flips the public flag sl and swaps its indicator drawable.
 * Two links open AgentWebH5Activity with a localized title and a URL from Constants. Cancel
 * dismisses and terminates the process. okTv gets no listener here, so the caller wires it and can
 * read sl to check whether the box was ticked.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.Constants;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;

//弹窗
public class ClauseView {
    private AlertDialog dialog;
    public View sceneAddView;
    private Context context;
    public TextView okTv;
   public TextView yzm;
    private TextView cancelTv;
    public View select;
    public View sv;
    /**
     * Starts false each time a ClauseView is built; only the select row changes it.
     */
    public boolean sl=false;
    private Activity baseActivity;

    /**
     * context is used for inflation and string lookup, while activity is used to start the web
     * page screens.
     */
    public ClauseView(Activity activity,Context context) {
        this.context = context;
        this.baseActivity = activity;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.clause, null);
        okTv = sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = sceneAddView.findViewById(R.id.cancel_tv);
        select = sceneAddView.findViewById(R.id.select);
        sv = sceneAddView.findViewById(R.id.sv);
        // Tapping toggles sl. blue_radio marks it ticked and blue_close marks it unticked.
        select.setOnClickListener(v ->{
            sl = !sl;
            if(sl){
                sv.setBackgroundResource(R.drawable.blue_radio);
            }else{
                sv.setBackgroundResource(R.drawable.blue_close);
            }
        });
        yzm = sceneAddView.findViewById(R.id.yzm);
        // Declining the terms ends the app entirely through System.exit(0) rather than just
        // closing the dialog.
        cancelTv.setOnClickListener(v -> {
            dismissDialog();
            System.exit(0);
        });
        // Both links pass the page title and address under the keys "title" and "url". tv1 uses
        // the terms text with Constants.yhxy, and tv2 uses the privacy text with Constants.yszc.
        sceneAddView.findViewById(R.id.tv1).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title",context.getString(R.string.terms_of_service));
            bundle.putString("url",Constants.yhxy);
            baseActivity.startActivity(new Intent(baseActivity, AgentWebH5Activity.class).putExtras(bundle));
        });
        sceneAddView.findViewById(R.id.tv2).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title",context.getString(R.string.privacy_policy));
            bundle.putString("url",Constants.yszc);
            baseActivity.startActivity(new Intent(baseActivity, AgentWebH5Activity.class).putExtras(bundle));
        });
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Non-cancelable, so the user must press a button. The window attributes are written back
     * unchanged, so the size comes from the layout and default window settings.
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
