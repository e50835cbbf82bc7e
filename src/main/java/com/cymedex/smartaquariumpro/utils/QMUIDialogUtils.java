package com.cymedex.smartaquariumpro.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * A loading dialog with a tip, shown while a request or a device command is under way.
 */
public class QMUIDialogUtils {

    private final QMUITipDialog dialog;

    public QMUIDialogUtils(Context context, String tip) {
        dialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tip)
                .create();
    }

    public void showDialg() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
