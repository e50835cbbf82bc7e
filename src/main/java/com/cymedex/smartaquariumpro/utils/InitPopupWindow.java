/*
 * Builds and shows popups anchored to the bottom of the screen. initPopupWindow wraps a view in a
 * full-width, content-height PopupWindow that takes focus, closes on an outside touch and uses the
 * AnimBottom style. show displays a given popup at the bottom edge unless it is already visible.
 * The instance also keeps the last popup it built, but show acts on the popup passed to it.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cymedex.smartaquariumpro.R;

/**
 * @describe 自定义PopupWindow工具类
 */
public class InitPopupWindow {
    private PopupWindow popupWindow;

    public InitPopupWindow() {
    }

    /**
     * 根据传入的View视图，初始化PopupWindow
     */
    public PopupWindow initPopupWindow(Context context, View mView) {
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        //设置进出动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        return popupWindow;
    }

    /**
     * 对弹出的PopupWindow进行显示
     */
    public void show(PopupWindow popupWindow) {
        //判断popupWindow不为空，
        if (popupWindow == null) {
            return;
        }
        //并且判断弹框没有显示，才进行下一步的显示弹框
        if (!popupWindow.isShowing()) {
            //设置弹框出现的位置，在底部显示
            View parent = popupWindow.getContentView();
            // When the content view's context is an Activity, its decor view is used as the anchor
            // for the whole window. Otherwise the content view itself supplies the window token.
            Context context = parent.getContext();
            if (context instanceof Activity) {
                parent = ((Activity) context).getWindow().getDecorView();
            }
            // Gravity.BOTTOM with 0, 0 offsets puts the popup flush against the bottom edge.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

}
