/*
 * Shows the add-device screen with a close button in the title bar and a tap target that moves on
 * to ConnectDevActivity.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_select)
public class DevSelectActivity extends BaseActivity {
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        // Returns 0, with the layout supplied by the @ContentView annotation instead.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this activity with ActivityManagerUtils before setting up the immersive bar
        // and title.
        ActivityManagerUtils.getInstance().addActivity(this);
        ImmersionBar.with(this).init();
        setTitle("添加设置", -1);
        setRlColor(R.color.c_00000);
        rightVisible(R.drawable.close1);
        // ll_right is filled by @ViewInject, so the close handler can be attached here.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.arr).setOnClickListener(
                v -> readyGo(ConnectDevActivity.class)
        );
    }

    @Override
    protected void initData() {

    }
}
