/*
 * Shows the instruction step before QR pairing: it registers itself with ActivityManagerUtils and
 * sets up the title bar. Its next button opens CodeConfigActivity, and back simply finishes.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_code_scan)
public class CodeScanActivity extends BaseActivity {

    @ViewInject(R.id.next_tv)
    TextView nextTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered in the same shared activity list that CodeConfigActivity and
        // DeviceTypeActivity also join.
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle(getString(R.string.twovc_distribution_network));
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {
        nextTv.setOnClickListener(view -> {
            readyGo(CodeConfigActivity.class);
        });
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
