/*
 * Pairs a camera by QR code through the Tuya activator. On start it fetches an activator token for
 * ValueUtils.homeId, builds a camera activator from the stored Wi-Fi SSID and password, and shows
 * the QR code the SDK returns. Tapping next starts the activator and a one-second timer. The
 * timer's ticks reach the UI through MyHandler as message codes: 11 for progress and 99 for
 * timeout, while the SDK's success callback posts 88. The timer, scale and connectView fields are
 * shared by the timer thread, the handler and the click listeners, and onDestroy cancels the
 * timer, drops pending messages and stops the activator.
 */
package com.cymedex.smartaquariumpro.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.ConnectFailView;
import com.cymedex.smartaquariumpro.wdight.ConnectSuccessView;
import com.cymedex.smartaquariumpro.wdight.ConnectView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_code_config)
public class CodeConfigActivity extends BaseActivity implements ITuyaSmartCameraActivatorListener {

    @ViewInject(R.id.code_iv)
    ImageView codeIv;
    @ViewInject(R.id.next_tv)
    TextView nextTv;

    /**
     * Whole seconds elapsed since startTimer, shown directly as the progress percentage;
     * startConfigure sets it back to 0.
     */
    private long scale;
    private long time;
    private long startTime;
    private Timer timer;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private ITuyaCameraDevActivator mTuyaActivator;

    /**
     * Cancels the timer and clears the field so no further ticks post messages; does nothing when
     * no timer is running.
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's background thread, so UI updates are posted to the handler
                // rather than done here. Example: 45,300 ms after start gives scale 45 and a 45%
                // update. The tick that raises scale to 98 still posts 11, and the next tick,
                // about 99 seconds in, posts 99 for the timeout.
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = (time / 1000);
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    private MyHandler handler = new MyHandler(this);
    private ConnectView connectView;
    private ConnectFailView connectFailView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle(getString(R.string.twovc_distribution_network));
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {
        getToken();
        // The button does nothing until getToken and createCodeInfo have set mTuyaActivator,
        // because startConfigure returns early while it is null.
        nextTv.setOnClickListener(view -> {
            startConfigure();
        });
    }

    private void startConfigure() {
        if (mTuyaActivator == null) {
            return;
        }
        // Must be zeroed before startTimer; otherwise a retry after a timeout would begin with
        // scale above 97 and fail on the first tick.
        scale = 0;
        if (connectView == null) {
            connectView = new ConnectView(this);
        }
        connectView.showDialog();
        connectView.setClickable(false);
        startTimer();
        mTuyaActivator.start();
        // Closing the progress dialog cancels pairing: the activator is stopped and the timer
        // cancelled, so no late 99 message follows.
        connectView.closeIv.setOnClickListener(view -> {
            connectView.dismissDialog();
            mTuyaActivator.stop();
            reset();
        });
    }

    /**
     * The token request is asynchronous. Only on success does createCodeInfo build the activator;
     * a failure just shows a network toast and leaves the next button inert.
     */
    private void getToken() {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                createCodeInfo(token);
            }

            @Override
            public void onFailure(String s, String s1) {
                showToast(getString(R.string.network_anomaly));
            }
        });
    }

    private void createCodeInfo(String token) {
        String ssid = ShareUtils.getString(this, "ssid");
        // The Wi-Fi password is read from shared storage under a key equal to the stored SSID, so
        // both values must have been saved earlier under those keys.
        String password = ShareUtils.getString(this, ssid);
        TuyaCameraActivatorBuilder builder = new TuyaCameraActivatorBuilder()
                .setToken(token)
                .setPassword(password)
                .setSsid(ssid)
                .setListener(this);
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(builder);
        mTuyaActivator.createQRCode();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        handler.obtainMessage(88).sendToTarget();

    }

    @Override
    public void onQRCodeSuccess(String qrcodeUrl) {

        Bitmap bitmap = ZXingUtils.createQRImage(qrcodeUrl, DipToPxUtils.dipToPx(this, 280), DipToPxUtils.dipToPx(this, 280));
        codeIv.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and queued messages are removed so the handler does not reach the
        // dialogs after the activity is gone.
        reset();
        handler.removeCallbacksAndMessages(null);
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

    /**
     * Dispatches timer and SDK events on the main thread by msg.what: 99 is a timeout, 88 is a
     * paired device and 11 is a progress tick.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                reset();
                connectView.dismissDialog();
                // A new failure dialog is made on each timeout. Its retry button reopens the
                // progress dialog and calls startConfigure, which restarts the count from 0 and
                // starts the activator again.
                connectFailView = new ConnectFailView(CodeConfigActivity.this);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                connectFailView.closeIv.setOnClickListener(view -> connectFailView.dismissDialog());
                connectFailView.againTv.setOnClickListener(view -> {
                    if (connectFailView != null) {
                        connectFailView.dismissDialog();
                    }
                    connectView.showDialog();
                    connectView.setClickable(false);
                    startConfigure();
                });
            } else if (msg.what == 88) {
                try {
                    reset();
                    connectView.dismissDialog();
                    // Both buttons on the success dialog do the same thing: they dismiss it and
                    // open MainActivity.
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(CodeConfigActivity.this);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(view -> {
                        connectSuccessView.dismissDialog();
                        readyGo(MainActivity.class);
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    });
                    connectSuccessView.okTv.setOnClickListener(view -> {
                        connectSuccessView.dismissDialog();
                        readyGo(MainActivity.class);
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 11) {
                // Capped at 100 so the bar value scale * 1.0f / 100 stays between 0 and 1; for
                // example, scale 98 gives 0.98 and the text 98%.
                if (scale <= 100) {
                    connectView.progressView.setCurrent(scale * 1.0f / 100);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    }
}
