/*
 * Checks whether a camera identified by serial number is online and adds it to the logged-in
 * user's account. getBundleExtras supplies the serial and verification code. initData checks them,
 * shows the serial, starts CameraGetStatuTask and wires the OK button to the reset screen. The
 * probe result goes either to showMsgWithEZResult for an error code or to
 * handlerProbeDeviceInfoResult for a device status. Both paths can reach addDeviceToUser, which
 * posts the add request and falls back to a code dialog when the code is missing or rejected.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.StringUtil;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import okhttp3.Call;

@ContentView(R.layout.activity_camera_state)
public class CameraStateActivity extends BaseActivity {
    @ViewInject(R.id.tv_serial)
    TextView tvSerial;
    @ViewInject(R.id.tv_add_result_message)
    TextView tvAddResultMessage;
    @ViewInject(R.id.tv_debug_refresh_state)
    TextView tvDebugRefreshState;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.btn_ok)
    Button btnOk;

    /**
     * Holds the probe task created in getCameraStatus.
     */
    private CameraGetStatuTask taskEZ;
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with ActivityManagerUtils, the same manager whose
        // removeAllOutLogin runs after a successful add.
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle(getString(R.string.equipment_inquiry));
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE,true);
    }

    @Override
    protected void initData() {
        // Both extras must be present; if either is null, an error toast is shown and finish() is
        // called.
        if (mSerialNoStr == null || mSerialVeryCodeStr == null) {
            showToast(getString(R.string.equipment_information_error));
            finish();
        }

        // Only 9-character serials that StringUtil.isNumeric accepts go on. For example, a serial
        // of 12345678 (8 characters) shows the unrecognizable toast and stops here without probing
        // or setting the OK listener.
        if (!StringUtil.isNumeric(mSerialNoStr) || mSerialNoStr.length() != 9) {
            showToast(getString(R.string.unrecognizable_equipment));
            return;
        }
        tvSerial.setVisibility(View.VISIBLE);
        // The label is the jycamera text, then the serial, then a closing parenthesis.
        tvSerial.setText(getResources().getString(R.string.jycamera)+mSerialNoStr+")");

        getCameraStatus();
        // Takes the intent's extras, sets the serial and code in them, and opens
        // CameraResetActivity with them.
        btnOk.setOnClickListener(view->{
            Bundle extras = getIntent().getExtras();
            extras.putString("mSerialNoStr", mSerialNoStr);
            extras.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
            readyGo(CameraResetActivity.class,extras);
        });
    }

    /**
     * Runs CameraGetStatuTask on the serial. The callback treats the probe as failed only when
     * both the base exception and its error info are present, and then passes that error code to
     * showMsgWithEZResult. Otherwise the device status decides what happens.
     */
    private void getCameraStatus() {
        taskEZ = new CameraGetStatuTask(CameraStateActivity.this);
        taskEZ.addDataCallback(logic -> {
            EZProbeDeviceInfoResult eZerrResult = logic.getResult();
            if (eZerrResult.getBaseException() != null && eZerrResult.getBaseException().getErrorInfo() != null) {
                //搜索设备失败
                showMsgWithEZResult(eZerrResult.getBaseException().getErrorInfo().errorCode);

            } else {
                handlerProbeDeviceInfoResult(logic.getResult());
            }
        });
        taskEZ.doExecute(mSerialNoStr);
    }

    /**
     * Each known code sets a message and decides whether the refresh text and OK button show.
     * 110001 changes nothing. 120002 and 120023 show OK, which leads to the reset screen. 120021
     * shows the online text and adds the device, as status 1 does. Any other code, for example
     * 999, shows the unknown-state text followed by 999 along with the refresh text.
     */
    private void showMsgWithEZResult(int resultCode) {
        switch (resultCode) {
            case 110001:
                break;
            case 120020:
                tvAddResultMessage.setText(R.string.dav_onlin_addend);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120002:
            case 120023:
                tvAddResultMessage.setText(R.string.dav_no_net);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            case 120029://设备已被添加
            case 120024:
                tvAddResultMessage.setText(R.string.equipment_has_bound);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120022:
                tvAddResultMessage.setText(R.string.realplay_fail_device_not_exist);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120021:
                tvAddResultMessage.setText(R.string.dev_online);
                addDeviceToUser();
                break;
            default:
                tvAddResultMessage.setText(getString(R.string.unknown_state)+resultCode);
                tvDebugRefreshState.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Status 1 hides the refresh text and OK button and adds the device. Any other status shows
     * the abnormality text and the refresh text, with no OK button.
     */
    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfoResult result) {
        //1在线
        if (result.getEZProbeDeviceInfo().getStatus() != 1) {
            tvAddResultMessage.setText(R.string.equipment_abnormality);
            tvDebugRefreshState.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        } else {
            tvAddResultMessage.setText(R.string.dev_online);
            tvDebugRefreshState.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            addDeviceToUser();
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Either value is null when its key is absent; initData checks for that.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * 设备鉴权
     */
    private void showVerifyCodeNotice() {
        // Works like the code dialog on the configuration screen, but the confirmed code is also
        // saved in ShareUtils, keyed by the serial number, before the add is retried.
        LayoutInflater inflater = LayoutInflater.from(CameraStateActivity.this);
        View dialogview = inflater.inflate(R.layout.et_dialog, null);
        TextView tvMsg = (TextView) dialogview.findViewById(R.id.tv_msg);
        final EditText et = (EditText) dialogview.findViewById(R.id.et);
        tvMsg.setText(R.string.placeholder_verify_code);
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
                mSerialVeryCodeStr = et.getText().toString();
                ShareUtils.put(CameraStateActivity.this,mSerialNoStr,mSerialVeryCodeStr);
                addDeviceToUser();
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(CameraStateActivity.this);
        builder.setView(dialogview)
                .setNegativeButton(R.string.btn_cancel, cancelListener)
                .setPositiveButton(R.string.confirm, confirmListener);
        builder.show();
    }

    /**
     * Posts the user id, serial and code with the saved token as a header. An empty serial does
     * nothing. An empty code opens the dialog, so the dialog and this method call each other until
     * a non-empty code is given.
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
                .addHeader("token",ShareUtils.getString(CameraStateActivity.this,"token"))
                .addParams("userId",ShareUtils.getString(CameraStateActivity.this,"user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast(getString(R.string.auto_wifi_add_device_failed2));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        YsAddBean addBean = new Gson().fromJson(s,YsAddBean.class);
                        if (addBean != null){
                            if (addBean.code == 200){
                                showToast(getString(R.string.added_successfully));
                            } else {
                                showToast(getString(R.string.auto_wifi_add_device_failed2));
                                // A rejected code reopens the dialog, so the user can try another
                                // code without leaving this screen.
                                showVerifyCodeNotice();
                                return;
                            }
                        }
                        // Code 200 or a body that parses to null opens MainActivity. Any other
                        // code shows a toast and reopens the verification code dialog.
                        readyGo(MainActivity.class);
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    }
                });
    }
}
