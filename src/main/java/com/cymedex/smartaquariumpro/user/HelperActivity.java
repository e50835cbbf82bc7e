/*
 * Shows a static help screen: it sets a white status bar, the help title and a back arrow, loads
 * no data, and finishes when back is pressed.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_helper)
public class HelperActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        setTitle(getString(R.string.view_help));
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 rather than a layout id; the @ContentView annotation names activity_helper.
        return 0;
    }
}
