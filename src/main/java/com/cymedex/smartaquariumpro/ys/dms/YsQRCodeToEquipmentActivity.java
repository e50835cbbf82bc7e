/*
 * Shows a Wi‑Fi QR image fetched from the server, then probes the camera's state and registers it
 * to the user's account. On creation a YsPresenter is made and getYsToken2 is called; its first
 * success delivers a String, which is passed with the Wi‑Fi name and password to getYsWifiQRCode,
 * and the next success delivers a YsRQCodeBean whose image data is decoded and shown. When the
 * user taps OK, getCameraStatus probes the serial number, handlerProbeDeviceInfoResult requires
 * status 1, and addDeviceToUser posts the serial and validation code. The serial, code and Wi‑Fi
 * values all come from getBundleExtras.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.Constants;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MethodChannels;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ImangeUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.OnDataCallback;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.cymedex.smartaquariumpro.ys.YsPresenter;
import com.cymedex.smartaquariumpro.ys.YsRQCodeBean;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import okhttp3.Call;

/***
 * describe: 通过掌握杭邻萤石要就是手机方式展示二维码
 */
public class YsQRCodeToEquipmentActivity extends BaseActivity implements YsPresenter.YsCallback {


    ImageView rqcode_img;
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    private String wifiName;
    private String wifiPwd;
    /**
     * Holds the latest probe task; each OK tap replaces it with a new one.
     */
    private CameraGetStatuTask taskEZ;
    private YsPresenter ysPresenter;
    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysqrcodetoe);
        MyApplication.getInstance().addActivity(this);
        ActivityManagerUtils.getInstance().addActivity(this);


        rqcode_img = (ImageView) findViewById(R.id.rqcode_img);
        setTitle(getString(R.string.configuration_of_camera));
        leftVisible(R.drawable.back_black);
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
        if (llLeft != null) {
            llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YsQRCodeToEquipmentActivity.this.finish();
                }
            });
        }
        // Each tap runs a new probe of the device state.
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCameraStatus();
            }
        });

        // The presenter is created once per activity instance and immediately starts the request
        // chain that ends in the QR image.
        if (ysPresenter == null) {
            ysPresenter = new YsPresenter(this);
            ysPresenter.setYsCallback(this);
            ysPresenter.getYsToken2();
        }

    }

    private void getCameraStatus() {

        taskEZ = new CameraGetStatuTask(YsQRCodeToEquipmentActivity.this);
        taskEZ.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZProbeDeviceInfoResult>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<EZProbeDeviceInfoResult> ezProbeDeviceInfoResultCameraHttpEZerrResult) {

                EZProbeDeviceInfoResult result = ezProbeDeviceInfoResultCameraHttpEZerrResult.getResult();

                // A probe result carrying error info counts as failed; the user sees the failure
                // toast and can tap OK again.
                if (result.getBaseException() != null && result.getBaseException().getErrorInfo() != null) {

                    showToast(getString(R.string.auto_wifi_add_device_failed2));
                    return;
                }
                EZProbeDeviceInfoResult result1 = ezProbeDeviceInfoResultCameraHttpEZerrResult.getResult();
                handlerProbeDeviceInfoResult(result1);
            }
        });

        // The probe uses the serial number read in getBundleExtras.
        taskEZ.doExecute(mSerialNoStr);


    }

    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfoResult result) {
        // Only status 1 lets the device be added; any other status shows the abnormality toast and
        // stops.
        if (result.getEZProbeDeviceInfo().getStatus() != 1) {
            ToastUtils.showToast(this, getString(R.string.equipment_abnormality));
            return;
        }

        addDeviceToUser();
    }

    /**
     * Sends the stored token as a header and the saved user id, serial and validation code as form
     * fields; a network error shows the failure toast and stays on this screen.
     */
    private void addDeviceToUser() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + getString(R.string.add_ys_device))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userId", ShareUtils.getString(this, "user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast(getString(R.string.auto_wifi_add_device_failed2));
                    }

                    @Override
                    public void onResponse(String json, int i) {
                        YsAddBean ysAddBean = new Gson().fromJson(json, YsAddBean.class);
                        // Only code 200 shows the success toast. Any other code shows the failure
                        // toast and stays here; otherwise it returns to home and clears the
                        // activities except MainActivity.
                        if (ysAddBean != null) {
                            if (ysAddBean.code == 200) {


                                showToast(getString(R.string.added_successfully));
                            } else {
                                showToast(getString(R.string.auto_wifi_add_device_failed2));
                                return;
                            }

                        }
                        // Also reached when Gson yields null, as it does for an empty body, so
                        // home is entered with no toast at all.
                        MethodChannels.enterHome();
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing keys leave these fields null; wifiName and wifiPwd are used only for the QR
        // image request.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        wifiName = extras.getString("wifiName");
        wifiPwd = extras.getString("wifiPwd");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        YsQRCodeToEquipmentActivity.this.finish();
    }

    @Override
    public void onSuccess(Object o) {

        Log.i("werqwerqwerqew", "o.toString()");
        // A String result triggers the QR image request with the Wi‑Fi name and password; any
        // other result is cast to YsRQCodeBean, so only these two types can arrive here.
        if (o instanceof String) {
            Log.i("rtyertyertyert", o.toString());

            ysPresenter.getYsWifiQRCode((String) o, wifiName, wifiPwd);
        } else {
            Log.i("oaisdflaksdjflasd", o.toString());
            YsRQCodeBean ysRQCodeBean = (YsRQCodeBean) o;
            // The code is compared as the string "200"; on a match the image data string becomes a
            // Bitmap through ImangeUtils.binStrToByteArr, otherwise the server message is shown as
            // a toast.
            if (ysRQCodeBean.getCode().equals("200")) {
                String imageData = ysRQCodeBean.getData().getImageData();
                Bitmap bitmap = ImangeUtils.binStrToByteArr(imageData);
                rqcode_img.setImageBitmap(bitmap);
            } else {
                ToastUtils.showToast(this, ysRQCodeBean.getMsg());
            }

        }
    }

    @Override
    public void setFailed(String err) {
        // Presenter failures are shown as a toast and the screen stays open.
        ToastUtils.showToast(this, err);
    }

}
