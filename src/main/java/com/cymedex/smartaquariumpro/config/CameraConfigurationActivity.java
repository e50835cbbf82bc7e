/*
 * Configures a camera's wifi through EZOpenSDK and then binds the camera to the logged-in user
 * with an HTTP POST. getBundleExtras fills the serial, verification code, wifi name and password,
 * and initData uses those values to start configuration with a status callback. When the callback
 * reports platform registration, bindCamera re-reads the serial and code from the intent and calls
 * addDeviceToUser. addDeviceToUser opens a code dialog when the code is empty, and that dialog
 * calls addDeviceToUser again on confirm. Configuration is stopped before each start, on a
 * confirmed back press and in onDestroy.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.NoticeDialogUtil;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;

import okhttp3.Call;

@ContentView(R.layout.activity_camera_configing)
public class CameraConfigurationActivity extends BaseActivity {
    @ViewInject(R.id.tv_msg)
    TextView tvMsg;
    /**
     * Receives configuration progress from the SDK; it is created in initData and passed to
     * startConfigWifi.
     */
    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;
    /**
     * Set from extras in getBundleExtras and again in bindCamera; the code dialog can also replace
     * the verification code with what the user types.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    private String wifiName;
    private String wifiPwd;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.equipment_networking));
        setStatusBar(Color.WHITE,true);
    }

    @Override
    protected void initData() {
        // Each view change, toast and the bind step is posted through runOnUiThread, so they run
        // on the main thread whichever thread the SDK calls back on.
        mEZStartConfigWifiCallback = new EZOpenSDKListener.EZStartConfigWifiCallback() {
            @Override
            public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus wifiStatus) {

            // Only these three statuses are handled; any other status leaves the message text
            // unchanged.
            if (wifiStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                runOnUiThread(()->showToast(getString(R.string.successful_configuration)));
                runOnUiThread(()->{
                    tvMsg.setText(R.string.binding_account);
                });
                // Posted after the toast and the binding text, so those two are queued first.
                runOnUiThread(()->bindCamera());
            } else if (wifiStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {
                runOnUiThread(()->{
                    tvMsg.setText(R.string.wif_connection);
                });
            } else if (wifiStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
                runOnUiThread(()->{
                    tvMsg.setText(R.string.equipment_registration);
                });
            }
            }
        };
        // Stops any configuration already running before starting a new one with the serial and
        // wifi credentials read in getBundleExtras.
        EZOpenSDK.getInstance().stopConfigWiFi();
        EZOpenSDK.getInstance().startConfigWifi(CameraConfigurationActivity.this,mSerialNoStr,wifiName,wifiPwd,mEZStartConfigWifiCallback);
    }

    /**
     * 设备鉴权
     */
    private void showVerifyCodeNotice() {
        // Builds a dialog from et_dialog with one text field. Cancel only dismisses it; confirm
        // stores the typed text as the verification code and calls addDeviceToUser again.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.et_dialog, null);
        TextView tvMsg = (TextView) dialogview.findViewById(R.id.tv_msg);
        final EditText et = (EditText) dialogview.findViewById(R.id.et);
        tvMsg.setText(R.string.verification_code);
        et.setHint(R.string.please_edit_dav_vc);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // If the user confirms an empty field, addDeviceToUser finds the code empty and
                // opens this dialog again.
                mSerialVeryCodeStr = et.getText().toString();
               addDeviceToUser();
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(CameraConfigurationActivity.this);
        builder.setView(dialogview)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.confirm, confirmListener);
        builder.show();
    }

    /**
     * Runs once the device reports registration. It re-reads the serial and code from the intent
     * extras, so a code typed into an earlier dialog is replaced by the extra value. With no
     * serial it does nothing, and with no code the dialog asks for one.
     */
    private void bindCamera() {
        Bundle data = getIntent().getExtras();
        mSerialNoStr = data.getString("mSerialNoStr");
        mSerialVeryCodeStr = data.getString("mSerialVeryCodeStr");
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
        // Supplies every value that initData passes to startConfigWifi; a missing key leaves its
        // field null.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        wifiName = extras.getString("wifiName");
        wifiPwd = extras.getString("wifiPwd");
    }

    @Override
    protected void back() {
        // Back does not leave at once; it asks for confirmation first.
        cacleConfigingDialog();
    }
    private void cacleConfigingDialog() {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        // Confirming stops wifi configuration before finishing. The cancel listener does nothing,
        // so configuration keeps running.
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EZOpenSDK.getInstance().stopConfigWiFi();
                CameraConfigurationActivity.this.finish();
            }
        };
        NoticeDialogUtil.showNoticeDialog(this,getString(R.string.wif_dispose_c),
                getString(R.string.cancel),cancelListener,getString(R.string.confirm),confirmListener);
    }

    /**
     * Posts the user id, serial and code, with the saved token as a header, to the add-device
     * address built from Constants.getHttpLine(1) and a string resource. An empty serial returns
     * without a request. An empty code opens the code dialog instead, and that dialog calls back
     * here on confirm.
     */
    private void addDeviceToUser(){
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1)+getString(R.string.add_ys_device))
                .addHeader("token", ShareUtils.getString(CameraConfigurationActivity.this,"token"))
                .addParams("userId",ShareUtils.getString(CameraConfigurationActivity.this,"user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed request only shows a toast; the user stays on this screen with
                        // no retry.
                        showToast(getString(R.string.auto_wifi_add_device_failed2));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        YsAddBean addBean = new Gson().fromJson(s,YsAddBean.class);
                        if (addBean != null && addBean.code == 200){
                            showToast(getString(R.string.added_camera_success_txt));
                            // Only code 200 opens MainActivity. A non-200 code, a body that parses
                            // to null or a network error shows a toast and stays on this screen.
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        } else {
                            showToast(getString(R.string.auto_wifi_add_device_failed2));
                        }
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops configuration when the screen is destroyed, whichever way it closes.
        EZOpenSDK.getInstance().stopConfigWiFi();
    }
}
