/*
 * Asks the user to confirm a device state by tapping a row, then passes the camera serial and
 * verification code on to CameraConfigActivity. getBundleExtras stores both values. onClick
 * toggles the row's check mark and the OK button's colours, and the OK button forwards the stored
 * values under the same keys.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_reset)
public class CameraResetActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_light)
    ImageView ivLight;
    @ViewInject(R.id.ll_light)
    LinearLayout llLight;
    @ViewInject(R.id.btn_ok)
    Button btnOk;
    /**
     * Starts false, flips on each tap of the row, and only picks which styles are applied below.
     */
    private boolean isChecked;
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.equipment_reset));
        setStatusBar(Color.WHITE,true);
        leftVisible(R.drawable.back_black);
        llLight.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

        // Either value is null when its key is absent, and it is forwarded as it is.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_light:
                // The first tap checks the row: focus icon and a blue button with white text. The
                // next tap restores the unfocus icon and the grey button.
                if (!this.isChecked){
                    this.ivLight.setBackgroundResource(R.drawable.select_focus);
                    this.btnOk.setBackgroundColor(getResources().getColor(R.color.blue));
                    this.btnOk.setTextColor(getResources().getColor(R.color.white));
                    this.isChecked = true;
                }else {
                    this.ivLight.setBackgroundResource(R.drawable.select_unfocus);
                    this.btnOk.setBackgroundColor(getResources().getColor(R.color.unconnect_gray));
                    this.btnOk.setTextColor(getResources().getColor(R.color.connect_black));
                    this.isChecked = false;
                }
                break;
            case R.id.btn_ok:
                // A new Bundle is built, so only these two extras reach the next screen; this
                // branch does not read isChecked.
                Bundle extras = new Bundle();
                extras.putString("mSerialNoStr", mSerialNoStr);
                extras.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(CameraConfigActivity.class,extras);
                break;
        }
    }
}
