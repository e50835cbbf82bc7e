// Replacement of QMUI 1.x's widget.QMUITabSegment (qmui 2.0.1, served, moved it to widget.tab and
// dropped Tab, setDefaultNormalColor/SelectedColor and setHasIndicator): the 2.x tab segment with
// those members; text tabs are (re)built through its tab builder in the colours set.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends com.qmuiteam.qmui.widget.tab.QMUITabSegment {
    private final List<Tab> tabs = new ArrayList<>();
    private Integer normalColor;
    private Integer selectedColor;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        rebuild();
        return this;
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        rebuild();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        rebuild();
    }

    public void setHasIndicator(boolean hasIndicator) {
        setIndicator(hasIndicator ? new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true) : null);
    }

    private void rebuild() {
        reset();
        for (Tab tab : tabs) {
            QMUITabBuilder builder = tabBuilder().setText(tab.text);
            if (normalColor != null) builder.setNormalColor(normalColor);
            if (selectedColor != null) builder.setSelectColor(selectedColor);
            super.addTab(builder.build(getContext()));
        }
        notifyDataChanged();
    }

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }
}
