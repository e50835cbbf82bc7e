/*
 * Static helpers that build an AlertDialog, show it immediately and return the shown Dialog, so
 * the caller can dismiss it later. The variants differ in their buttons: a single positive button,
 * a negative plus positive pair, or a titled item list. They also differ in whether the back key
 * or an outside tap may cancel the dialog. The two-button and list variants swap a null listener
 * for one that only dismisses. The single-button variants pass their listener to the builder
 * unchanged, null included.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class NoticeDialogUtil {

    /**
     * Single positive button; the dialog stays cancelable, so it can also close without the
     * listener ever being called.
     */
    public static Dialog showNoticeDialog(Context ctx, String msg,
                                          String okTxt, DialogInterface.OnClickListener okLinsener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
                .setPositiveButton(okTxt, okLinsener);
        return builder.show();
    }


    /**
     * Same as the single-button dialog, but setCancelable(false) leaves the button, or a dismiss
     * on the returned Dialog, as the only way to close it.
     */
    public static Dialog showReloadNoticeDialog(Context ctx, String msg,
                                                String okTxt, DialogInterface.OnClickListener okLinsener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
                .setPositiveButton(okTxt, okLinsener)
                .setCancelable(false);
        return builder.show();
    }

    /**
     * Two-button dialog that stays cancelable, so back or an outside tap closes it without calling
     * either listener.
     */
    public static Dialog showNoticeDialog(Context ctx, String msg,
                                          String btn_cancel, DialogInterface.OnClickListener cancelListener,
                                          String btn_ok, DialogInterface.OnClickListener okListener) {
        if (cancelListener == null) {      //没有添加事件，则设置默认的事件
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        if (okListener == null) {      //没有添加事件，则设置默认的事件
            okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // btn_cancel labels the negative button and btn_ok the positive one, each paired with its
        // own listener.
        builder.setMessage(msg)
                .setNegativeButton(btn_cancel, cancelListener)
                .setPositiveButton(btn_ok, okListener);
        return builder.show();
    }

    /**
     * Shows a titled list instead of buttons; the tapped item's position reaches the listener as
     * i, so with items "A", "B" tapping "B" gives i = 1. With a null listener a tap just closes
     * the list.
     */
    public static Dialog showChoiceDialog(Context ctx, String title, DialogInterface.OnClickListener okLinsener, String... items) {
        if (okLinsener == null) {
            okLinsener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setItems(items, okLinsener);
        return builder.show();
    }

    //不会被取消
    public static Dialog showNoticeDialog_1(Context ctx, String msg,
                                            String btn_cancel, DialogInterface.OnClickListener cancelListener,
                                            String btn_ok, DialogInterface.OnClickListener okListener) {
        if (cancelListener == null) {      //没有添加事件，则设置默认的事件
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        if (okListener == null) {      //没有添加事件，则设置默认的事件
            okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        // Built exactly like the cancelable two-button dialog, except that setCancelable(false)
        // forces the user to choose a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
                .setNegativeButton(btn_cancel, cancelListener)
                .setPositiveButton(btn_ok, okListener)
                .setCancelable(false);
        return builder.show();
    }
}
