/*
 * Runs AP-mode network setup for a device through the Tuya activator. An activator token is
 * requested as the screen is built, and each time the activity starts while the phone is on a
 * network whose SSID begins with "SmartLife" a progress dialog opens and setup begins, straight
 * away if the token is already there or deferred through pendingStart until it arrives. A
 * one-second Timer turns elapsed seconds into a percentage and reports it to a main-thread
 * Handler, which also receives success (88) and failure (99, from the activator or after roughly
 * 98 seconds). Every outcome calls reset() first so the timer and activator are torn down before
 * the next attempt.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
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
import com.lidroid.xutils.view.annotation.ContentView;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@ContentView(R.layout.activity_switch_wifi)
public class SwitchWifiActivity extends BaseActivity {


    private RxTimer rxTimer = new RxTimer();
    private Timer timer;

    private ConnectView connectView;
    private ConnectFailView connectFailView;

    /**
     * Whole seconds elapsed since startTimer, shown directly as the percentage; written by the
     * timer thread and read by the handler.
     */
    private long scale;

    private long startTime;
    private long time;
    private ITuyaActivator mTuyaActivator;
    private String token;
    /**
     * Set when setup is requested before the token exists; the token callback consumes it, and
     * reset() clears it so a closed dialog does not start setup later.
     */
    private boolean pendingStart;

    /**
     * Created during construction on the main thread, so its messages run there and may touch the
     * dialogs even when sent from the timer thread.
     */
    private MyHandler handler = new MyHandler(SwitchWifiActivity.this);

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setRlColor(R.color.c_00000);
        ImmersionBar.with(this).init();
        rightVisible(R.drawable.close2);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Setup cannot start without this token; if fetching it fails the screen closes.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String s) {
                token = s;
                // Covers onStart having seen the right network before the token came back.
                if (pendingStart) {
                    pendingStart = false;
                    startConfigure();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void sw_wifi(View view) {
        // Opens the system Wi-Fi settings; returning from there triggers onStart again, which
        // re-checks the current network.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back from Wi-Fi settings while joined to the device
        // network begins a fresh attempt.
        if (Utils.wifiTo(mContext)) {
            String wififrameId = WiFiUtil.getCurrentSSID(mContext);

            if (wififrameId.startsWith("SmartLife")) {
                // Tears down any earlier dialog, timer and activator so only one attempt runs at a
                // time.
                if (connectView != null) {
                    connectView.dismissDialog();
                }
                reset();
                connectView = new ConnectView(this,true);
                connectView.showDialog();
                connectView.setClickable(false);
                if (token != null) {
                    startConfigure();
                } else {
                    pendingStart = true;
                }
                // Closing the dialog also stops the timer and activator, so no result message is
                // produced afterwards.
                connectView.closeIv.setOnClickListener(v -> {
                    connectView.dismissDialog();
                    reset();
                });
            }
        }
    }


    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Failure: stops everything and replaces the progress dialog with a failure dialog
            // offering a retry.
            if (msg.what == 99) {
                reset();
                connectView.dismissDialog();
                connectFailView = new ConnectFailView(SwitchWifiActivity.this,true);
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
                        // Retries only while some Wi-Fi connection exists, reusing the progress
                        // dialog and the token already held.
                        if (Utils.wifiTo(SwitchWifiActivity.this)) {
                            if(connectFailView!=null) {
                                connectFailView.dismissDialog();
                            }
                            connectView.showDialog();
                            connectView.setClickable(false);
                            startConfigure();
                        }


                    }
                });

            } else if (msg.what == 88) {
                try {
                    reset();
                    connectView.dismissDialog();
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(SwitchWifiActivity.this,true);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 666) {
            } else if (msg.what == 11) {
                // Keeps the bar at or below full; with the timer giving up after 98, values above
                // 100 are not expected.
                if (scale <= 100) {
                    connectView.progressView.setCurrent(scale * 1.0f / 100);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    }

    //开始配网
    private void startConfigure() {
        // Cleared so a new attempt does not inherit the last attempt's count and fail on the first
        // tick.
        scale = 0;
        String ssid = ShareUtils.getString(SwitchWifiActivity.this, "ssid");
        // The password is stored under a key equal to the saved SSID, so both reads depend on the
        // "ssid" entry.
        String password = ShareUtils.getString(SwitchWifiActivity.this, ShareUtils.getString(SwitchWifiActivity.this, "ssid"));
        Log.i("oihupsiodf", ssid);
        ITuyaSmartActivatorListener listener = new ITuyaSmartActivatorListener() {
            @Override
            public void onStep(String step, Object data) {
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                // Records device time with the server for the new device id, then reports success
                // to the handler.
                updateTime(devResp.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                handler.obtainMessage(99).sendToTarget();
            }
        };

        // The progress timer starts before the activator so the bar counts from the moment setup
        // is requested.
        startTimer();

        // The builder's timeout of 100 sits just above the local give-up point of about 98
        // seconds.
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(mContext)
                .setPassword(password)
                .setActivatorModel(ActivatorModelEnum.TY_AP) //配网模式
                .setTimeOut(100)//配网时间限制
                .setToken(token)//从服务端获取到的配网token
                .setListener(listener));
        mTuyaActivator.start();
    }

    //记时器
    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Example: at 45,300 ms elapsed scale becomes 45 and the bar shows 45%; once a
                // tick sets 98, the next tick posts failure instead of progress.
                if (scale <=97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        //每间隔1秒重复执行
        timer.schedule(task, 0, 1000);
    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages stops a late progress, success or failure message from touching
        // dialogs after destruction.
        reset();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly: each resource is released only if present and then nulled.
     */
    private void reset() {
        pendingStart = false;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

    private void updateTime(String devId) {
        // Runs the server call only until one succeeds; errors are ignored and leave the flag
        // false, so a later activation tries again.
        boolean isTime = ShareUtils.getBoolean(SwitchWifiActivity.this, "device_time", false);
        if (!isTime) {
            String public_url = getString(R.string.time_set);
            OkHttpUtils.post().url(Constants.getHttpLine(0) + public_url)
                    .addHeader("token", ShareUtils.getString(SwitchWifiActivity.this, "token"))
                    .addParams("devId", devId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            TimeUpdateBean updateBean = new Gson().fromJson(response, TimeUpdateBean.class);
                            // Only a parsed response with code 200 sets the flag that skips future
                            // calls.
                            if (updateBean != null && updateBean.code == 200) {
                                ShareUtils.put(SwitchWifiActivity.this, "device_time", true);
                            }

                        }
                    });
        }
    }
}
