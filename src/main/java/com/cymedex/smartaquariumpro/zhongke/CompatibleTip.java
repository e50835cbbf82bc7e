/*
 * Info screen shown before switching Wi-Fi. The close icon finishes it. Enter asks for the Wi-Fi
 * password only when Utils.wifiTo returns true. On confirm it stores the password and SSID in
 * ShareUtils, opens SwitchWifiActivity and finishes.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.wdight.InputPasswordView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.tuya.smart.android.device.utils.WiFiUtil;

@ContentView(R.layout.activity_compatible_tip)
public class CompatibleTip extends BaseActivity {
    private InputPasswordView passwordView;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setRlColor(R.color.c_00000);
        ImmersionBar.with(this).init();
        rightVisible(R.drawable.close2);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.enter).setOnClickListener(v -> {
            // wifiTo is checked again on confirm, so if the network changes while the dialog is
            // open, nothing is saved.
            if (Utils.wifiTo(this)) {
                // The dialog is created once and reused; its ok listener is set again on each
                // open.
                if (passwordView == null) {
                    passwordView = new InputPasswordView(this, true);
                }
                passwordView.showDialog();
                passwordView.setClickable(false);
                passwordView.okTv.setOnClickListener(v1 -> {
                    if (Utils.wifiTo(this)) {
                        String ssid = WiFiUtil.getCurrentSSID(this);
                        // The password is keyed by SSID, so each network keeps its own. The "ssid"
                        // key holds the most recent one.
                        ShareUtils.put(this, ssid, passwordView.getPassword());
                        ShareUtils.put(this, "ssid", ssid);
                        passwordView.dismissDialog();
                        startActivity(new Intent(this, SwitchWifiActivity.class));

                        finish();
                    }

                });
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout comes from the @ContentView annotation.
        return 0;
    }

    @Override
    protected void initData() {

    }

    /**
     * Left empty, so only the close icon finishes the screen.
     */
    @Override
    protected void back() {
    }
}
