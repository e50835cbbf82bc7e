// Replacement of BottomTabBar (com.hjm, not served): a fragment area over a row of tabs (icon and
// name). Each tab's fragment is made on its first selection and kept; a click on a tab shows its
// fragment, hides the others, swaps icons and text colours and tells the OnTabChangeListener. The
// first tab added is shown at once. Sizes are scaled from the design width given to init.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {
    private final FrameLayout content;
    private final LinearLayout bar;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private float scale = 1;
    private int selectedColor = 0xFFFF0000;
    private int normalColor = 0xFF666666;
    private int current = -1;
    private OnTabChangeListener listener;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager fragmentManager, int designWidth, int designHeight) {
        this.fragmentManager = fragmentManager;
        scale = getResources().getDisplayMetrics().widthPixels / (float) designWidth;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectedIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
        Tab tab = new Tab(selectedIcon, normalIcon, fragmentClass);
        tab.view = new LinearLayout(getContext());
        tab.view.setOrientation(VERTICAL);
        tab.view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * scale);
        tab.view.setPadding(0, padding, 0, padding);
        tab.icon = new ImageView(getContext());
        tab.view.addView(tab.icon, new LayoutParams((int) (48 * scale), (int) (48 * scale)));
        tab.name = new TextView(getContext());
        tab.name.setText(name);
        tab.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
        tab.view.addView(tab.name);
        bar.addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        int position = tabs.size() - 1;
        tab.view.setOnClickListener(v -> {
            select(position);
            if (listener != null) listener.onTabChange(position, name, v);
        });
        if (current < 0) select(position);
        paint();
        return this;
    }

    public BottomTabBar setChangeColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        paint();
        return this;
    }

    public BottomTabBar setTabBarBackgroundColor(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private void select(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (i == position && tab.fragment == null) {
                tab.fragment = fragmentManager.getFragmentFactory()
                        .instantiate(getContext().getClassLoader(), tab.fragmentClass.getName());
                transaction.add(content.getId(), tab.fragment);
            } else if (i == position) {
                transaction.show(tab.fragment);
            } else if (tab.fragment != null) {
                transaction.hide(tab.fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        current = position;
        paint();
    }

    private void paint() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.icon.setImageResource(i == current ? tab.selectedIcon : tab.normalIcon);
            tab.name.setTextColor(i == current ? selectedColor : normalColor);
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    private static class Tab {
        final int selectedIcon;
        final int normalIcon;
        final Class<? extends Fragment> fragmentClass;
        LinearLayout view;
        ImageView icon;
        TextView name;
        Fragment fragment;

        Tab(int selectedIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.fragmentClass = fragmentClass;
        }
    }
}
