/*
 * Delete-confirmation dialog of fixed 290x290 dp size. setContext fills in the prompt text, the
 * close icon dismisses, and the caller wires the public okTv to perform the deletion. The OK
 * button background can be chosen per use through the two-argument constructor.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

//删除
public class DeleteView {
    private AlertDialog dialog;
    public View deleteSceneView;
    private Context context;
    public TextView okTv;
    private ImageView closeIv;
    public TextView sceneNameTv;
    /**
     * Drawable resource id for the OK button. The one-argument constructor uses jy_blue_radio.
     */
    private int enterBg;

    public DeleteView(Context context) {
        this.context = context;
        // Assigned before initView() because that method applies it to okTv.
        this.enterBg = R.drawable.jy_blue_radio;
        initView();
    }

    public DeleteView(Context context, int enterBg) {
        this.context = context;
        this.enterBg = enterBg;
        initView();
    }

    private void initView() {
        deleteSceneView = LayoutInflater.from(context).inflate(R.layout.delete, null);
        okTv = deleteSceneView.findViewById(R.id.ok_tv);
        okTv.setBackgroundResource(enterBg);
        closeIv = deleteSceneView.findViewById(R.id.close_iv);
        sceneNameTv = deleteSceneView.findViewById(R.id.name_tv);

        // Only the close icon gets a listener here; OK has none until the caller adds one.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Joins the delete_confirm2 string, the name and a question mark. For example, the name
     * "Tank1" yields the prompt text followed by "Tank1?".
     */
    public void setContext(String sceneName) {
        sceneNameTv.setText(context.getString(R.string.delete_confirm2) + sceneName + "?");
    }

    /**
     * No isShowing check here, unlike BlueToolTipView, so this relies on dismiss() on a hidden
     * dialog being harmless.
     */
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The 290 dp width and height are converted to pixels for the current screen density.
     * Attributes are set after show() so they apply to the created window.
     */
    public void showDialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(deleteSceneView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 290);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
