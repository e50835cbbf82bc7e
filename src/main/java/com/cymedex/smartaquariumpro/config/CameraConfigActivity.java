package com.cymedex.smartaquariumpro.config;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.dms.YsQRCodeToEquipmentActivity;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.device.utils.WiFiUtil;

@ContentView(R.layout.activity_camera_config)
public class CameraConfigActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.device_connect_tv)
    TextView deviceConnectBtn;
    @ViewInject(R.id.wifi_name_tv)
    TextView tvWifiName;
    @ViewInject(R.id.wifi_pwd_et)
    EditText etWifiPwd;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.select_wifi));
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.parseColor("#ffffff"), true);
        deviceConnectBtn.setOnClickListener(this);
        rightVisible(R.drawable.qrcode) ;
        // The QR code button forwards the same four values to YsQRCodeToEquipmentActivity. Unlike
        // the connect button, it does not store the password.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras this activity was started with are passed on together with the four
                // keys added below.
                Bundle extras = CameraConfigActivity.this.getIntent().getExtras();
                extras.putString("wifiName", tvWifiName.getText().toString());
                extras.putString("wifiPwd", etWifiPwd.getText().toString());
                extras.putString("mSerialNoStr", mSerialNoStr);
                extras.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);

                CameraConfigActivity.this.readyGo(YsQRCodeToEquipmentActivity.class, extras);
            }
        });
    }

    private void requestPermission() {
        showSSID();
    }



    private void showSSID() {
        if(Utils.wifiTo(this)){
            tvWifiName.setText(WiFiUtil.getCurrentSSID(this));
            // The password is prefilled from the value stored under the current SSID. That is the
            // same key the Bluetooth flow and the connect button write.
            if(!TextUtils.isEmpty(ShareUtils.getString(this,WiFiUtil.getCurrentSSID(this)))){
                etWifiPwd.setText(ShareUtils.getString(this,WiFiUtil.getCurrentSSID(this)));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 is handled. An empty grantResults array throws, the catch swallows
        // it, and super is then skipped.
        if (requestCode == 99) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.please_open_location));
                } else {
                    showSSID();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        requestPermission();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Either value may be null when the extra is absent, and it is forwarded unchanged.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_connect_tv://「配置设备」按键

                if(Utils.wifiTo(this)){
                    // Storing the password under the SSID means it is prefilled the next time this
                    // network is used.
                    ShareUtils.put(this,WiFiUtil.getCurrentSSID(this),etWifiPwd.getText().toString());
                        Bundle extras = getIntent().getExtras();
                        extras.putString("wifiName", tvWifiName.getText().toString());
                        extras.putString("wifiPwd", etWifiPwd.getText().toString());
                        extras.putString("mSerialNoStr", mSerialNoStr);
                        extras.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);

                        readyGo(CameraConfigurationActivity.class, extras);
                }

                break;
        }
    }
}
