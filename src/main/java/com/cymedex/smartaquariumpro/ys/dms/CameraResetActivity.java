/*
 * Reset instruction screen that sits between the status check and the Wi-Fi configuration. Tapping
 * the indicator row toggles a tick and recolors the OK button. OK forwards the serial and
 * verification code received in the extras to CameraConfigActivity. The toggle only changes the
 * look, because the OK handler does not read isChecked.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;

/**
 * 重置已经工作的监控设备界面
 */
public class CameraResetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are received in getBundleExtras and are only passed on, unchanged, to the next screen.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_reset);
        MyApplication.getInstance().addActivity(this);
        ActivityManagerUtils.getInstance().addActivity(this);

        LinearLayout ivBack = (LinearLayout) findViewById(R.id.ll_left);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        llLight = (LinearLayout) findViewById(R.id.ll_light);
        ivLight = (ImageView) findViewById(R.id.iv_light);
        btnOk = (Button) findViewById(R.id.btn_ok);

        setTitle(getString(R.string.equipment_reset));
        leftVisible(R.drawable.back_black);

        // One listener handles both views, and onClick tells them apart by view id.
        llLight.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        // Back simply closes this screen, with no confirmation.
        finish();
    }

    /**
     * 指示灯状态是否已勾选确认
     */
    private boolean isChecked;
    LinearLayout llLight;
    ImageView ivLight;
    Button btnOk;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_light) {
            // Each tap flips the state. Going from unchecked to checked shows the focus icon and a
            // blue button with white text. Going back restores the gray button with black text and
            // the unfocused icon.
            if (!isChecked) {
                ivLight.setBackgroundResource(R.drawable.select_focus);
                btnOk.setBackgroundColor(getResources().getColor(R.color.blue));
                btnOk.setTextColor(getResources().getColor(R.color.white));
                isChecked = true;

            } else {
                ivLight.setBackgroundResource(R.drawable.select_unfocus);
                btnOk.setBackgroundColor(getResources().getColor(R.color.unconnect_gray));
                btnOk.setTextColor(getResources().getColor(R.color.connect_black));
                isChecked = false;
            }
        } else if (viewId == R.id.btn_ok) {
            // A fresh bundle carries only the serial and code, so any other extras this screen
            // received are not forwarded.
            Bundle bundle = new Bundle();
            bundle.putString("mSerialNoStr", mSerialNoStr);
            bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
            readyGo(CameraConfigActivity.class, bundle);
        }
    }
}
