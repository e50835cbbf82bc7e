/*
 * Shows a single toggle for the "openBlueTooth" preference, which is stored through ShareUtils and
 * defaults to true when unset. Tapping the toggle flips the flag, swaps the indicator's background
 * and saves the new value immediately.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 通过蓝牙搜索设备
 */
@ContentView(R.layout.activity_obts)
public class OpenBlueToothSearchActivity extends BaseActivity {
    private boolean openBlueTooth;
    private View ns_view;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setTitle("通过蓝牙搜索设备", Color.BLACK);
        ns_view = findViewById(R.id.ns_view);

        openBlueTooth = ShareUtils.getBoolean(this, "openBlueTooth", true);

        // True shows grey_bg6 and false shows blue. The click handler repeats this mapping, so the
        // two places must be changed together.
        if (openBlueTooth) {
            ns_view.setBackgroundResource(R.drawable.grey_bg6);
        } else {
            ns_view.setBackgroundResource(R.drawable.blue);
        }
        findViewById(R.id.ns).setOnClickListener(v -> {
            openBlueTooth = !openBlueTooth;
            if (openBlueTooth) {
                ns_view.setBackgroundResource(R.drawable.grey_bg6);
            } else {
                ns_view.setBackgroundResource(R.drawable.blue);
            }
            // Saved on every tap, so leaving the screen needs no extra save step.
            ShareUtils.put(OpenBlueToothSearchActivity.this, "openBlueTooth", openBlueTooth);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
