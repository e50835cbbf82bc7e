/*
 * Shows a static help screen with a title, a white status bar and a back arrow; back finishes it,
 * and it loads no data.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_code_helper)
public class CodeHelperActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.help));
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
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

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
