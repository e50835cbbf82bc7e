/*
 * Dialog of 290x250 dp with two public input fields, yzm and xlh, and a public OK button for the
 * caller to wire up and read the fields from. Both the cancel text and the close icon only dismiss
 * the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

//编辑设备参数
public class EditDeviceParametersView {
    private AlertDialog dialog;
    public View sceneAddView;
    private Context context;
    public TextView okTv;
   /**
    * Public so the caller's OK handler can read the entered text.
    */
   public EditText yzm;
    public EditText xlh;
    private TextView cancelTv;
    private ImageView closeIv;

    public EditDeviceParametersView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.editdp, null);
        closeIv = sceneAddView.findViewById(R.id.close_iv);
        okTv = sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = sceneAddView.findViewById(R.id.cancel_tv);
        yzm = sceneAddView.findViewById(R.id.yzm);
        xlh = sceneAddView.findViewById(R.id.xlh);
        // Cancel and close behave identically; neither clears the fields, so reshowing the same
        // instance keeps previous input.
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
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * setCancelable is never called, so the dialog keeps AlertDialog's default cancel behaviour.
     * The size is converted from dp per screen density after show().
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 250);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
