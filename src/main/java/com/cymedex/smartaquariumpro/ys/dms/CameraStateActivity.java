/*
 * Checks the state of a camera identified by a serial and verification code and, when the camera
 * is usable, adds it to the user's account. onCreate validates the serial as nine digits, shows
 * it, and starts CameraGetStatuTask. The task result goes to showMsgWithEZResult when the probe
 * carries SDK error info, and to handlerProbeDeviceInfoResult otherwise; both paths call
 * addDeviceToUser only when the device is online. The OK button, made visible only for offline
 * codes, opens CameraResetActivity. A verification code typed into the dialog is saved in
 * ShareUtils, with the serial as key.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cymedex.smartaquariumpro.utils.StringUtil;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import okhttp3.Call;

public class CameraStateActivity extends BaseActivity {

    /**
     * Both are filled from the extras in getBundleExtras. The dialog entry can later replace the
     * code.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    TextView tvAddResultMessage;
    /**
     * Refresh hint, made visible only for an unknown error code or a status other than 1.
     */
    TextView tvDebugRefreshState;
    TextView tvSerial;
    Button btnOk;
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_state);
        ActivityManagerUtils.getInstance().addActivity(this);
        MyApplication.getInstance().addActivity(this);

        LinearLayout ivBack = (LinearLayout) findViewById(R.id.ll_left);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onasldhfsdfff", "11111");
                    finish();
                }
            });
        }

        iv = (ImageView) findViewById(R.id.iv);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvAddResultMessage = (TextView) findViewById(R.id.tv_add_result_message);
        tvDebugRefreshState = (TextView) findViewById(R.id.tv_debug_refresh_state);
        btnOk = (Button) findViewById(R.id.btn_ok);

        ActivityManagerUtils.getInstance().addActivity(CameraStateActivity.this);


        setTitle(getString(R.string.equipment_inquiry));
        leftVisible(R.drawable.back_black);

        // Both values must have arrived in the extras; a missing one shows a toast and finishes
        // the screen.
        if (mSerialNoStr == null || mSerialVeryCodeStr == null) {
            showToast(getString(R.string.equipment_information_error));
            Log.i("onasldhfsdfff", "22222");
            finish();
        }

        // Only a nine-digit numeric serial is queried. For example, 123456789 passes, while
        // 12345678 or 12345678A shows a toast and returns, so no status query runs and the OK
        // button gets no listener.
        if (!StringUtil.isNumeric(mSerialNoStr) || mSerialNoStr.length() != 9) {
            showToast(getString(R.string.unrecognizable_equipment));
            return;
        } else {

            tvSerial.setVisibility(View.VISIBLE);
            // The label is a string resource followed by the serial and a closing parenthesis.
            tvSerial.setText(getResources().getString(R.string.jycamera) + mSerialNoStr + ")");
            getCameraStatus();
            btnOk.setOnClickListener(view -> {

                // Starts from the intent's own extras so anything else passed in is carried
                // forward. It then puts the current serial and code, which the dialog may have
                // changed.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(CameraResetActivity.class, bundle);
            });

        }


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

    /**
     * 查询监控设备状态
     */
    private CameraGetStatuTask taskEZ;

    private void getCameraStatus() {

        // A new task is created on every call and kept in taskEZ. The serial goes in as the single
        // element that the task reads with strings.get(0).
        taskEZ = new CameraGetStatuTask(this);
        taskEZ.addDataCallback(result1 -> {
            EZProbeDeviceInfoResult result = result1.getResult();
            // SDK error info takes priority. When it is present, only the error code decides the
            // message and the device status is not checked.
            if (result.getBaseException() != null && result.getBaseException().getErrorInfo() != null) {
                Log.e("showMsgWithEZResult", "2222");
                showMsgWithEZResult(result.getBaseException().getErrorInfo().errorCode);
            } else {
                Log.e("showMsgWithEZResult", "1111");

                handlerProbeDeviceInfoResult(result1.getResult());
            }
        });
        taskEZ.doExecute(new String[]{mSerialNoStr});
    }

    private void showMsgWithEZResult(int ezErrorCode) {
        Log.e("showMsgWithEZResult", "" + ezErrorCode);
        // Only the two offline codes show the OK button for the reset route, and only 120021 goes
        // on to add the device; 110001 changes nothing on screen. An unrecognized code, such as
        // 130000, shows the unknown-state text with the number appended and reveals the refresh
        // hint, leaving the OK button as it was.
        switch (ezErrorCode) {
            case 110001:
                break;
            case 120002:
            case 120023: // 监控不在线
                tvAddResultMessage.setText(R.string.dav_no_net);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            case 120029:
            case 120024:
                tvAddResultMessage.setText(R.string.equipment_has_bound);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120020:
                tvAddResultMessage.setText(R.string.dav_onlin_addend);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120021:// 此监控设备存在且在线
                tvAddResultMessage.setText(R.string.dev_online);
                addDeviceToUser();
                break;
            case 120022: // 监控设备不存在
                tvAddResultMessage.setText(R.string.realplay_fail_device_not_exist);
                tvDebugRefreshState.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                break;
            default:
                tvAddResultMessage.setText(getString(R.string.unknown_state) + ezErrorCode);
                tvDebugRefreshState.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfoResult result) {
        // Only a status of exactly 1 counts as online and triggers the add request. Any other
        // value, such as 0, shows the abnormality text with the refresh hint. The OK button is
        // hidden in both cases.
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
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        Log.i("onasldhfsdfff", "33333");
        // Back closes the screen without confirmation.
        finish();
    }

    private void showVerifyCodeNotice() {
        View layout = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        TextView tip = (TextView) layout.findViewById(R.id.tv_msg);
        final EditText et = (EditText) layout.findViewById(R.id.et);
        tip.setText(R.string.placeholder_verify_code);
        et.setHint(R.string.please_edit_dav_vc);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The typed code is stored in the field and saved in ShareUtils under the serial
                // before the add is retried. A blank entry reopens this dialog through the empty
                // check in addDeviceToUser.
                mSerialVeryCodeStr = et.getText().toString();
                ShareUtils.put(CameraStateActivity.this, mSerialNoStr, mSerialVeryCodeStr);
                addDeviceToUser();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(CameraStateActivity.this)
                .setView(layout)
                .setNegativeButton(R.string.btn_cancel, cancelListener)
                .setPositiveButton(R.string.confirm, listener)
                .create();
        dialog.show();
    }

    /**
     * Sends the add request with the stored token and user id. Only code 200 leaves for the home
     * screen and clears activities except MainActivity. Other codes are logged, show a toast and
     * reopen the verification code dialog. A transport error shows a toast.
     */
    private void addDeviceToUser() {
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }
        Log.i("qwerqwcfdsff", ShareUtils.getString(CameraStateActivity.this, "user_id"));
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.add_ys_device))
                .addHeader("token", ShareUtils.getString(CameraStateActivity.this, "token"))
                .addParams("userId", ShareUtils.getString(CameraStateActivity.this, "user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error only shows a toast. Unlike a rejected code, it does
                        // not reopen the dialog.
                        showToast(getString(R.string.auto_wifi_add_device_failed2));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson yields null for an empty body. A null result matches neither branch
                        // below, so nothing is shown or reopened.
                        YsAddBean ysAddBean = new Gson().fromJson(response, YsAddBean.class);
                        Log.i("oiasdlfjasfasdfadalsdf", "dfdddfdf");
                        if (ysAddBean != null && ysAddBean.code == 200) {
                            showToast(getString(R.string.added_successfully));

                            MethodChannels.enterHome();
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        } else if (ysAddBean != null) {
                            Log.i("qw4rwerfqwerqwer", "" + ysAddBean.code);
                            Log.i("qw4rwerfqwerqwer", "" + ysAddBean.message);
                            showToast(getString(R.string.auto_wifi_add_device_failed2));
                            // Reopening the dialog lets the user enter a different code.
                            // Confirming it sends the request again, so each rejection leads to
                            // another prompt.
                            showVerifyCodeNotice();
                        }
                    }

                });
    }
}
