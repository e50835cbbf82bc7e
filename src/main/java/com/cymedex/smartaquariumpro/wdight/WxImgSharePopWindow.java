package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.InitPopupWindow;

/**
 * Bottom sheet to share a picture to a WeChat friend (py) or to the WeChat moments (pyq). Each
 * choice closes the sheet first.
 */
public class WxImgSharePopWindow {
    private InitPopupWindow initPopupWindow;
    private PopupWindow popupWindow;

    public WxImgSharePopWindow(Context context, final click click) {
        View view = View.inflate(context, R.layout.wx_img_share, null);
        initPopupWindow = new InitPopupWindow();
        popupWindow = initPopupWindow.initPopupWindow(context, view);
        view.findViewById(R.id.wx_py).setOnClickListener(v -> {
            popupWindow.dismiss();
            click.py();
        });
        view.findViewById(R.id.wx_pyq).setOnClickListener(v -> {
            popupWindow.dismiss();
            click.pyq();
        });
        view.findViewById(R.id.wx_cancel).setOnClickListener(v -> popupWindow.dismiss());
    }

    public void show() {
        initPopupWindow.show(popupWindow);
    }

    public interface click {
        void py();

        void pyq();
    }
}
