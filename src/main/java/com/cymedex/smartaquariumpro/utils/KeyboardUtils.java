package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers for the sign-in forms.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * While the keyboard is up, scrolls root so that the bottom of btnArea stays above it; scrolls
     * back once the keyboard is gone.
     */
    public static void keepLoginBtnNotOver(View root, View btnArea) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int keyboardHeight = root.getRootView().getHeight() - visible.bottom;
            if (keyboardHeight > root.getRootView().getHeight() / 4) {
                int[] location = new int[2];
                btnArea.getLocationInWindow(location);
                int over = location[1] + btnArea.getHeight() - visible.bottom;
                if (over > 0) {
                    root.scrollTo(0, root.getScrollY() + over);
                }
            } else {
                root.scrollTo(0, 0);
            }
        });
    }
}
