/*
 * Lets the user confirm the phone's current Wi-Fi network and enter its password for camera setup.
 * It then forwards the incoming intent extras, plus the Wi-Fi name, password, camera serial and
 * verification code, to the next screen. The connect button always goes to
 * YsQRCodeToEquipmentActivity. The header's right icon goes to CameraConfigurationActivity only
 * when Utils.wifiTo passes, and it also saves the password under the SSID, which showSSID later
 * reads back to prefill the field.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.tuya.smart.android.device.utils.WiFiUtil;

/**
 * 摄像机配网界面
 */
public class CameraConfigActivity extends BaseActivity implements View.OnClickListener{
    TextView tvWifiName;
    EditText etWifiPwd;
    TextView deviceConnectBtn;
    /**
     * Serial number and verification code, received in the extras through getBundleExtras and
     * passed on unchanged.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    LinearLayout ll_right;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config);
        MyApplication.getInstance().addActivity(this);
        ActivityManagerUtils.getInstance().addActivity(this);
        LinearLayout ll_left = findViewById(R.id.ll_left);
        // The layout may lack this view, so the back click is wired only when the view exists.
        if(ll_left != null) {
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        tvWifiName = findViewById(R.id.wifi_name_tv);
        etWifiPwd = findViewById(R.id.wifi_pwd_et);
        deviceConnectBtn = findViewById(R.id.device_connect_tv);
        ll_right = findViewById(R.id.ll_right);
        setTitle(getString(R.string.select_wifi));
        leftVisible(R.drawable.back_black);
        deviceConnectBtn.setOnClickListener(this);
        rightVisible(R.drawable.qrcode);

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ll_right-1","点击了");
                if (Utils.wifiTo(CameraConfigActivity.this)) {
                    // The SSID itself is the storage key, so each network keeps its own saved
                    // password.
                    ShareUtils.put(CameraConfigActivity.this, WiFiUtil.getCurrentSSID(CameraConfigActivity.this), etWifiPwd.getText().toString());
                    // Adds to the extras the activity was started with, so everything it received
                    // is forwarded along with the new values.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("wifiName", tvWifiName.getText().toString());
                    bundle.putString("wifiPwd", etWifiPwd.getText().toString());
                    bundle.putString("mSerialNoStr", mSerialNoStr);
                    bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                    readyGo(CameraConfigurationActivity.class, bundle);
                }
            }
        });
        requestPermission();

    }

    /**
     * Only fills in the network fields; it requests no permission itself.
     */
    private void requestPermission() {
        showSSID();
    }

    private void showSSID() {
        // Nothing is filled when Utils.wifiTo is false. The password is prefilled only when a
        // non-empty value was saved for this SSID.
        if(Utils.wifiTo(this)) {
            tvWifiName.setText(WiFiUtil.getCurrentSSID(this));
            if(!TextUtils.isEmpty(ShareUtils.getString(this, WiFiUtil.getCurrentSSID(this))))
                etWifiPwd.setText(ShareUtils.getString(this,WiFiUtil.getCurrentSSID(this)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Only request code 99 is handled, and super is called only for that code. A denial shows
        // the please_open_location string as a toast, and a grant reloads the SSID. An empty
        // result array throws inside the try and is only printed.
        if (requestCode == 99) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.please_open_location));
                }else {
                    showSSID();

                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr= extras.getString("mSerialNoStr");
        mSerialVeryCodeStr= extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Unlike the right icon, this path does not save the password under the SSID.
        if(v.getId() == R.id.device_connect_tv){
            Log.e("ll_right-2","点击了");
            Bundle bundle = getIntent().getExtras();
            bundle.putString("wifiName", tvWifiName.getText().toString());
            bundle.putString("wifiPwd", etWifiPwd.getText().toString());
            bundle.putString("mSerialNoStr", mSerialNoStr);
            bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
            readyGo(YsQRCodeToEquipmentActivity.class,bundle);
        }
    }








}
