/*
 * Hosts the post-login screen with two bottom tabs, the device list fragment and the "my"
 * fragment. It registers itself with ActivityManagerUtils while alive, records the logged-in flag
 * and creates MainP. On resume it shows any pending push title and text once. Back needs two
 * presses within two seconds to exit.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hjm.bottomtabbar.BottomTabBar;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MainP;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ClipboardManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

@ContentView(R.layout.activity_zhongke_main)
public class ZhongKeMainActivity extends BaseActivity {
    @ViewInject(R.id.bottom_bar)
    BottomTabBar bottomTabBar;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * press.
     */
    private long exitTime;
    public boolean isDouble;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhongke_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);

        initBottomBar();
    }

    /**
     * The left title action opens YsCodeConfigActivity, passing type "main".
     */
    @Override
    protected void leftCustomClick() {
        super.leftCustomClick();
        startActivity(new Intent(this, YsCodeConfigActivity.class)
                .putExtra("type", "main"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        //剪贴板操作
        ClipboardManagerUtils.operationShearPlate(this);
    }

    private void initBottomBar() {
        // Each tab pairs a label and two icons with the fragment class shown when it is selected.
        bottomTabBar.init(getSupportFragmentManager(), 720, 1280)
                .addTabItem(getString(R.string.equipment), R.drawable.zhongke_home_img_blue, R.drawable.zhongke_home_img_white, DevListFragment.class)
                .addTabItem(getString(R.string.my), R.drawable.zhongke_my_img_blue, R.drawable.zhongke_my_img_white, ZhoneKeMyFragment.class)
                .setChangeColor(Color.parseColor("#FF0000"), Color.parseColor("#FFFFFF"))
                .setTabBarBackgroundColor(Color.parseColor("#24262F"))
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name, View view) {
                    }

                });
    }

    @Override
    protected void initData() {
        // Marks the user as logged in in preferences each time this screen's data is initialised.
        ShareUtils.put(ZhongKeMainActivity.this, "is_login", true);
        new MainP(this);
    }

    @Override
    protected void back() {
        // If more than 2000 ms have passed since the last hint, it shows the hint again and
        // records the time; otherwise it shuts down the Tuya SDK and finishes. For example, a
        // press at 10000 shows the hint, and a press at 11500 (1500 ms later) exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_exit_procedure_again, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();    // 更新exitTime
            isDouble = true;
        } else {
            TuyaHomeSdk.onDestroy();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(ZhongKeMainActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both push strings must be non-empty; they are cleared after the dialog is shown, so the
        // same message is not shown again on a later resume.
        if (!TextUtils.isEmpty(Constants.uMengPushTitle)
                && !TextUtils.isEmpty(Constants.uMengPushText)) {
            new TipsView(this, Constants.uMengPushTitle, Constants.uMengPushText).showDialog();
            Constants.uMengPushTitle = null;
            Constants.uMengPushText = null;
        }
    }
}
