/*
 * Drives an EZOpenSDK Wi-Fi configuration run for a camera, then registers the camera to the
 * signed-in user on the app server. onCreate starts the run with the serial, Wi-Fi name and
 * password held in fields. The SDK callback updates the status text and, once the device reports
 * platform registration, calls bindCamera. bindCamera reads the serial and verification code from
 * the launching intent, asks for the code in a dialog when it is empty, and hands off to
 * addDeviceToUser, which posts the add request. Leaving through back() asks for confirmation, and
 * both that path and onDestroy stop the configuration run.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.Constants;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MethodChannels;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.NoticeDialogUtil;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;

import okhttp3.Call;

/**
 * 配置监控设备界面
 */
public class CameraConfigurationActivity extends BaseActivity {

    /**
     * Both are filled by getBundleExtras and overwritten again from the intent in bindCamera. The
     * dialog can replace the code with typed text.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;

    private String wifiName;
    private String wifiPwd;
    /**
     * One status line is reused for every stage: Wi-Fi connecting, registration, binding and the
     * final add result.
     */
    TextView tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_configing);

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

        tvMsg = (TextView) findViewById(R.id.tv_msg);

        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.equipment_networking));

        // Each branch posts its work to the UI thread because it touches views or opens a dialog.
        // Statuses other than the three handled here are ignored.
        mEZStartConfigWifiCallback = new EZOpenSDKListener.EZStartConfigWifiCallback() {
            @Override
            public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
                // Binding starts only at platform registration. The status text is queued first
                // and bindCamera runs as a separate posted task after it.
                if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                    runOnUiThread(() -> tvMsg.setText(R.string.binding_account));
                    runOnUiThread(() -> bindCamera());
                } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {
                    runOnUiThread(() -> tvMsg.setText(R.string.wif_connection));
                } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
                    runOnUiThread(() -> tvMsg.setText(R.string.equipment_registration));
                }

            }
        };

        // Any earlier configuration run is stopped before this one starts. The serial, Wi-Fi name
        // and password come from fields set in getBundleExtras; if those were never set, null
        // values are passed to the SDK.
        EZOpenSDK.getInstance().stopConfigWiFi();
        EZOpenSDK.getInstance().startConfigWifi(this, mSerialNoStr, wifiName, wifiPwd, mEZStartConfigWifiCallback);
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate with setContentView, so no layout id is returned
        // here.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {


    }

    /**
     * Confirm stores the typed text as the verification code and retries addDeviceToUser. An empty
     * entry makes that call open this dialog again, so confirming a blank field just loops. Cancel
     * only dismisses, which leaves the device unbound.
     */
    private void showVerifyCodeNotice() {
        View layout = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        TextView tip = (TextView) layout.findViewById(R.id.tv_msg);
        final EditText et = (EditText) layout.findViewById(R.id.et);
        tip.setText(R.string.verification_code);
        et.setHint(R.string.please_edit_dav_vc);
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
            dialog.dismiss();
        };
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            dialog.dismiss();
            mSerialVeryCodeStr = et.getText().toString();
            addDeviceToUser();
        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.confirm, listener)
                .create();
        dialog.show();
    }

    private void bindCamera() {
        // The serial and code are read again from the intent rather than taken from the fields. An
        // empty serial ends the flow silently, with no status message.
        Bundle bundle = getIntent().getExtras();
        mSerialNoStr = bundle.getString("mSerialNoStr");
        mSerialVeryCodeStr = bundle.getString("mSerialVeryCodeStr");

        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }

        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }

        addDeviceToUser();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        wifiName = extras.getString("wifiName");
        wifiPwd = extras.getString("wifiPwd");
    }

    @Override
    protected void back() {
        // The ll_left listener in onCreate finishes at once. This path asks for confirmation
        // first.
        cacleConfigingDialog();
    }

    private void cacleConfigingDialog() {
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
        };
        // Only the confirm button stops the SDK run before finishing; cancel does nothing itself.
        DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
            EZOpenSDK.getInstance().stopConfigWiFi();
            finish();
        };

        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.wif_dispose_c), getString(R.string.cancel), cancelListener, getString(R.string.confirm), confirmListener);
    }


    private void addDeviceToUser() {
        // These guards repeat the ones in bindCamera because the dialog's confirm button calls
        // this method directly.
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }
        // The endpoint is the base from Constants.getHttpLine(1) plus a path held in a string
        // resource. The token goes in a header, and the user id, serial and code go as form
        // parameters.
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.add_ys_device))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userId", ShareUtils.getString(this, "user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("qwedfqwedwee", "111111");
                        runOnUiThread(() -> {
                            tvMsg.setText(R.string.auto_wifi_add_device_failed2);
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null parse result, or any code other than 200, counts as failure and
                        // returns before the navigation below.
                        YsAddBean ysAddBean = new Gson().fromJson(response, YsAddBean.class);
                        if (ysAddBean != null && ysAddBean.code == 200) {
                            runOnUiThread(() -> {
                                tvMsg.setText(R.string.added_camera_success_txt);
                            });
                        } else {
                            runOnUiThread(() -> {
                                tvMsg.setText(R.string.auto_wifi_add_device_failed2);
                            });
                            return;
                        }

                        Log.i("oihjalskjdf", "ffffffff");
                        // Only code 200 returns home and removes every activity except
                        // MainActivity; any other answer shows the failure text and stays here.
                        MethodChannels.enterHome();
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the configuration run whenever the activity is destroyed, whichever way the user
        // left.
        EZOpenSDK.getInstance().stopConfigWiFi();
    }

}
