/*
 * Walks the user through adding a device to the current home over Wi-Fi using the Tuya SDK's EZ
 * activation mode. The title passed in the intent picks which device image blinks and which hint
 * text shows. Once the user ticks the confirm box and taps next, a password dialog runs; for the
 * camera title it moves to QR scanning, otherwise it asks for an activation token and starts the
 * activator. A one-second Timer and the activator callbacks post numbered messages to MyHandler,
 * which updates progress and shows the success or failure dialog on the main thread, calling reset
 * to release the Timer and activator.
 */
package com.cymedex.smartaquariumpro.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.user.m.TimeUpdateBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.ConnectFailView;
import com.cymedex.smartaquariumpro.wdight.ConnectSuccessView;
import com.cymedex.smartaquariumpro.wdight.ConnectView;
import com.cymedex.smartaquariumpro.wdight.InputPasswordView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@ContentView(R.layout.activity_fir)
public class FirActivity extends BaseActivity {
    @ViewInject(R.id.next_tv)
    TextView nextTv;
    @ViewInject(R.id.tv)
    TextView tv;
    @ViewInject(R.id.iv)
    ImageView deviceIv;
    @ViewInject(R.id.select_ll)
    LinearLayout selectLl;
    @ViewInject(R.id.select_iv)
    ImageView selectIv;
    @ViewInject(R.id.camera_iv)
    ImageView cameraIv;
    /**
     * Assigned nowhere in the shown code; the progress Timer is the separate timer field.
     */
    private Timer hintTimer;

    private InputPasswordView passwordView;
    /**
     * Created only in showView's non-camera branch; the 88 and 99 handler branches dismiss it, so
     * they assume that path has already run.
     */
    ConnectView connectView;
    private ConnectFailView connectFailView;

    private boolean isSelect;
    private boolean isFocus;
    /**
     * True for the camera and socket titles, which blink cameraIv between imgResources1 and
     * imgResources2; false for the rest, which blink deviceIv between two fixed drawables.
     */
    private boolean isCImg;
    private String title;
    private final static int READ_PHONE_STATE = 100;
    private Timer timer;
    private int imgResources1, imgResources2;
    /**
     * Whole seconds since the token was granted, written by the Timer thread and read by the
     * handler for the progress bar.
     */
    private long scale;
    private long time, startTime;
    private RxTimer rxTimer = new RxTimer();
    /**
     * Built during field initialisation on the main thread, so Handler() binds to the main looper
     * and handleMessage can touch views.
     */
    private MyHandler handler = new MyHandler(this);
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 99 means failure, posted on activator error, token failure or progress timeout;
            // reset runs first so no Timer or activator outlives the failure dialog.
            if (msg.what == 99) {
                reset();
                connectView.dismissDialog();
                connectFailView = new ConnectFailView(FirActivity.this);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                connectFailView.closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectFailView.dismissDialog();
                    }
                });
                connectFailView.againTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries only when Utils.wifiTo passes, reusing the existing ConnectView
                        // and the password already typed in passwordView.
                        if (Utils.wifiTo(FirActivity.this)) {
                            if (connectFailView != null)
                                connectFailView.dismissDialog();
                            connectView.showDialog();
                            connectView.setClickable(false);
                            startConfigure();
                        }

                    }
                });
            } else if (msg.what == 88) {
                // Success: the 88 message is posted after updateTime is started, and both close
                // and OK go to MainActivity through removeAllOutLogin.
                try {
                    reset();
                    connectView.dismissDialog();
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(FirActivity.this);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            FirActivity.this.readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            FirActivity.this.readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 666) {
                // 666 arrives on each RxTimer tick and flips isFocus, so the image alternates
                // between its two states.
                if (isFocus) {
                    isFocus = false;
                    if (isCImg) {
                        cameraIv.setBackgroundResource(imgResources1);
                    } else {
                        deviceIv.setBackgroundResource(R.drawable.config_unfocus);
                    }
                } else {
                    isFocus = true;
                    if (isCImg) {
                        cameraIv.setBackgroundResource(imgResources2);
                    } else {
                        deviceIv.setBackgroundResource(R.drawable.config_focus);
                    }
                }
            } else if (msg.what == 11) {
                // For example scale 42 gives 42 * 1.0f / 100 = 0.42 on the progress view and "42%"
                // as text; values above 100 are not drawn.
                if (scale <= 100) {
                    connectView.progressView.setCurrent(scale * 1.0f / 100);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    }

    private ITuyaActivator mTuyaActivator;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Title is read from the "device_type" extra and compared with string resources in
        // initView and showView, so it must match one of those strings exactly.
        title = extras.getString("device_type");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(-1, true);
        setTitle(title);
        leftVisible(R.drawable.back_black);
        // Camera and socket differ only in their two blink images and hint text; every other title
        // falls to the deviceIv branch.
        if (title.equals(getString(R.string.smart_camera))) {
            tv.setText(R.string.red_light_flicker);
            isCImg = true;
            deviceIv.setVisibility(View.GONE);
            cameraIv.setVisibility(View.VISIBLE);
            imgResources1 = R.drawable.camera_white;
            imgResources2 = R.drawable.camera_red;
        } else if (title.equals(getString(R.string.Intelligence_socket))) {
            isCImg = true;
            deviceIv.setVisibility(View.GONE);
            cameraIv.setVisibility(View.VISIBLE);
            imgResources1 = R.drawable.icon_i5_socket_white;
            imgResources2 = R.drawable.icon_i5_socket_blue;
            tv.setText(R.string.blue_lamp_flicker);
        } else {
            isCImg = false;
            deviceIv.setVisibility(View.VISIBLE);
            cameraIv.setVisibility(View.GONE);
            tv.setText(R.string.blue_lamp_flicker);
        }
        // Only the two socket titles get the right-hand button, which opens a bundled help page in
        // AgentWebH5Activity.
        if (title.equals(getString(R.string.Intelligence_socket)) || title.equals(getString(R.string.i8_Intelligence_socket))) {
            rightVisible(getString(R.string.open_WifiDms));
            findViewById(R.id.ll_right).setOnClickListener(v -> {
                Locale locale;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = getResources().getConfiguration().locale;
                }
                // The Chinese page is used for the CN, TW, HK and MO country codes of the first
                // configured locale; any other country gets the English page.
                if (locale.getCountry().equals("CN") || locale.getCountry().equals("TW") || locale.getCountry().equals("HK") || locale.getCountry().equals("MO")) {
                    FirActivity.this.startActivity(new Intent(FirActivity.this, AgentWebH5Activity.class).putExtra("url", "file:///android_asset/APModel_ch.html"));
                } else {
                    FirActivity.this.startActivity(new Intent(FirActivity.this, AgentWebH5Activity.class).putExtra("url", "file:///android_asset/APModel_en.html"));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        // Clicking toggles isSelect and swaps the checkbox and next-button backgrounds so the
        // button looks enabled only while selected.
        selectLl.setOnClickListener(v -> {
            if (!isSelect) {
                isSelect = true;
                selectIv.setBackgroundResource(R.drawable.select_focus);
                nextTv.setBackgroundResource(R.drawable.jy_blue_radio);
            } else {
                isSelect = false;
                selectIv.setBackgroundResource(R.drawable.select_unfocus);
                nextTv.setBackgroundResource(R.drawable.jy_gray_radio);
            }
        });
        nextTv.setOnClickListener(v -> {
            // Next does nothing until the box is ticked.
            if (isSelect) {
                requestPermission();
            }
        });

        hint();
    }

    private void hint() {
        // Blinking starts as soon as initData runs and continues until rxTimer is cancelled in
        // back or onDestroy.
        rxTimer.interval(200, number -> handler.obtainMessage(666).sendToTarget());
    }

    @Override
    protected void onDestroy() {
        // RxTimer is nulled after cancelling so back and onDestroy can both run without cancelling
        // twice.
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        reset();
        // Drops queued 666, 11, 88 and 99 messages so none reaches views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity returns to the foreground with the password dialog open, the dialog is
        // asked to set its SSID text again, because the connected network may have changed.
        if (passwordView != null && passwordView.isShow()) {
            passwordView.setSSIDTv();
        }
    }

    @Override
    protected void back() {
        // Unlike reset, back calls onDestroy on the activator without stop and leaves the field
        // set.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.onDestroy();
        }
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        finish();
    }

    private String getWifiSSid() {
        return WiFiUtil.getCurrentSSID(this);
    }

    private void startConfigure() {
        // Resetting scale lets a retry count progress from 0 again; without it the first Timer
        // tick of a retry would use the old value.
        scale = 0;
        String wifiName = getWifiSSid();
        // passwordView must already exist; both callers reach here only after showView created it.
        String password = passwordView.getPassword();

        ITuyaSmartActivatorListener listener = new ITuyaSmartActivatorListener() {
            @Override
            public void onStep(String step, Object data) {

            }

            @Override
            public void onActiveSuccess(DeviceBean deviceBean) {
                // updateTime runs before the success message, so the time request goes out
                // whatever the user does with the dialog.
                updateTime(deviceBean.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Errors are only forwarded as 99; errorCode and errorMsg are not shown.
                handler.obtainMessage(99).sendToTarget();
            }
        };
        // The progress timer starts only once a token is granted. On token failure the timer
        // is cleared and a failure message is posted.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                startTimer();
                // The activator needs SSID, password and the fresh token together; setTimeOut(100)
                // is the SDK's own limit, next to the roughly 99-second limit of startTimer.
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                        .setSsid(wifiName)
                        .setContext(mContext)
                        .setPassword(password)
                        .setActivatorModel(ActivatorModelEnum.TY_EZ)
                        .setTimeOut(100)
                        .setToken(token)
                        .setListener(listener));

                mTuyaActivator.start();

            }

            @Override
            public void onFailure(String s, String s1) {
                // A token failure can follow a retry whose earlier Timer still runs, so the Timer
                // is stopped before the failure message is posted.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                handler.obtainMessage(99).sendToTarget();
            }
        });
    }

    private void showView() {
        // Without Wi-Fi, as judged by Utils.wifiTo, no dialog opens.
        if (Utils.wifiTo(this)) {
            if (passwordView == null)
                passwordView = new InputPasswordView(this);
            passwordView.showDialog();
            passwordView.setClickable(false);
            passwordView.okTv.setOnClickListener(v -> {
                if (Utils.wifiTo(FirActivity.this)) {
                    String wifi = getWifiSSid();
                    // Saves the password under the SSID itself as key, plus the SSID under "ssid",
                    // for later reads through ShareUtils.
                    ShareUtils.put(FirActivity.this, wifi, passwordView.getPassword());
                    ShareUtils.put(FirActivity.this, "ssid", wifi);
                    passwordView.dismissDialog();
                    // The camera continues in CodeScanActivity rather than starting EZ activation
                    // here.
                    if (isCImg && title.equals(getString(R.string.smart_camera))) {
                        readyGo(CodeScanActivity.class);
                    } else {
                        //进入下一步
                        connectView = new ConnectView(FirActivity.this);
                        connectView.showDialog();
                        connectView.setClickable(false);
                        startConfigure();
                        // Closing the connect dialog cancels the attempt through reset, so no late
                        // 88 or 99 should follow from this activator.
                        connectView.closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectView.dismissDialog();
                                reset();
                            }
                        });
                    }
                }
            });
        }
    }

    private void requestPermission() {
        if (Utils.wifiTo(this)) {
            showView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_PHONE_STATE) {
            try {
                // -1 equals PackageManager.PERMISSION_DENIED; the try block also covers an empty
                // grantResults array, whose index 0 would throw.
                if (grantResults[0] == -1) {
                    showToast(getString(R.string.please_open_location));
                } else {
                    //进入下一步
                    showView();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call repeatedly: each resource is released once and then nulled, which is why the 88
     * and 99 handlers, onDestroy and the close button can all call it.
     */
    final void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            // Stop ends the running activation before onDestroy releases the activator.
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick sets scale to whole elapsed seconds; for example 42,500 ms elapsed
                // gives scale 42. Once a tick sets scale to 98, the next tick, about 99 seconds
                // in, posts 99 instead, and that failure handling cancels this Timer through
                // reset.
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = (time / 1000L);
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        // Zero delay makes the first tick run at once, showing 0%, then one tick per 1000 ms on
        // the Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }

    /*时间设置接口*/
    private void updateTime(String devId) {
        //如果设备时间设置成功 就不用再访问接口
        if (!ShareUtils.getBoolean(this, "device_time", false)) {
            // Sends devId with the stored login token; request errors are ignored, so the flag
            // stays false and the next successful activation tries again.
            OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.time_set))
                    .addHeader("token", ShareUtils.getString(this, "token"))
                    .addParams("devId", devId)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // A null result or any code other than 200 leaves "device_time" false; only
                    // 200 sets it so later activations skip this request.
                    TimeUpdateBean timeUpdateBean = new Gson().fromJson(response, TimeUpdateBean.class);
                    if (timeUpdateBean != null) {
                        //时间设置成功
                        if (timeUpdateBean.code == 200) {
                            ShareUtils.put(FirActivity.this, "device_time", true);
                        }
                    }
                }
            });
        }
    }
}
