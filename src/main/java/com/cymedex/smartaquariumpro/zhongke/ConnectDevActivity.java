/*
 * Walks the user through putting a device onto the phone's current Wi-Fi network in three panels:
 * an agreement step, a step showing the SSID and password, and a progress step. Tapping connect
 * saves the password under the SSID. It then gets a pairing token for ValueUtils.homeId and starts
 * an EZ-mode Tuya activator, along with a one-second progress timer. The activator listener and
 * the timer thread never touch views themselves; they post message codes to MyHandler (11
 * progress, 88 success, 99 failure, 666 periodic tick). MyHandler updates the UI and calls reset()
 * to stop the timer and the activator. The fields timer, mTuyaActivator and scale are shared
 * between startConfigure, the timer thread, MyHandler, reset and back.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.cymedex.smartaquariumpro.utils.WifiUtil;
import com.cymedex.smartaquariumpro.wdight.ConnectFailView;
import com.cymedex.smartaquariumpro.wdight.ConnectSuccessView;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@ContentView(R.layout.activity_connect_dev)
public class ConnectDevActivity extends BaseActivity {
    /**
     * Request code that onRequestPermissionsResult matches before acting on a permission result.
     */
    private static final int READ_PHONE_STATE = 100;
    @ViewInject(R.id.lin1)
    View lin1;
    @ViewInject(R.id.select_iv)
    ImageView selectIv;
    @ViewInject(R.id.select_ll)
    LinearLayout selectLl;
    @ViewInject(R.id.pw)
    EditText pw;
    @ViewInject(R.id.tv)
    TextView tv;
    @ViewInject(R.id.arr_gif)
    ImageView arr_gif;
    @ViewInject(R.id.wifi_name)
    TextView wifi_name;
    @ViewInject(R.id.select_wifi)
    View select_wifi;
    @ViewInject(R.id.connect)
    TextView connect;
    @ViewInject(R.id.linet)
    TextView linet;
    @ViewInject(R.id.lin2)
    View lin2;
    @ViewInject(R.id.lin3)
    View lin3;
    @ViewInject(R.id.line_ok_img)
    ImageView line_ok_img;
    @ViewInject(R.id.next_tv)
    TextView nextTv;
    /**
     * Agreement checkbox state; nextTv does nothing while it is false.
     */
    private boolean isSelect;
    /**
     * Set by setSSIDTv from the scan result for the current SSID: true for 2.4 GHz, false for 5
     * GHz.
     */
    boolean wifi24;
    private ConnectFailView connectFailView;
    private int imgResources1, imgResources2;
    /**
     * Flipped on every 666 message from rxTimer.
     */
    private boolean isFocus, isCImg;//记录是否有焦点
    private Timer hintTimer;
    private String title;
    /**
     * Trimmed password captured on each connect tap and read by startConfigure, including retries
     * from the failure dialog.
     */
    String pd;

    /**
     * Created only once a token arrives; reset() stops, destroys and nulls it.
     */
    private ITuyaActivator mTuyaActivator;
    /**
     * Progress timer from startTimer; it is cancelled and nulled by reset, back and the token
     * failure path.
     */
    private Timer timer;
    /**
     * time is elapsed milliseconds and scale is whole seconds, shown as a percentage; for example,
     * 45,300 ms gives scale 45 and the text "45% 连接中...".
     */
    private long time, startTime, scale;
    private RxTimer rxTimer = new RxTimer();
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can safely touch views.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered so removeAllOutLogin(MainActivity.class) in the success dialog can close this
        // screen.
        ActivityManagerUtils.getInstance().addActivity(this);
        setRlColor(R.color.c_00000);
        ImmersionBar.with(this).init();
        rightVisible(R.drawable.close2);

        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        select_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });


        Glide.with(this).load(R.drawable.arr_gif).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
        // Starts on the agreement panel; panels 1 and 2 are reached only through nextTv and
        // connect.
        showBottomView(0);

        findViewById(R.id.jrpw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(CompatibleTip.class);
            }
        });
        // An empty password does nothing. The progress panel is shown before the Wi-Fi check, so
        // it stays visible even if the phone is no longer on Wi-Fi. The password is stored under
        // the SSID as key so setSSIDTv can fill it in again later, and "ssid" keeps the last SSID
        // used.
        connect.setOnClickListener(v -> {
            pd = pw.getText().toString().trim();
            if (!TextUtils.isEmpty(pd)) {
                showBottomView(2);
                if (Utils.wifiTo(this)) {
                    String wifiSSid = getWifiSSid();
                    ShareUtils.put(this, wifiSSid, pd);
                    ShareUtils.put(this, "ssid", wifiSSid);
                    startConfigure();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Each tap toggles agreement and swaps the checkbox and next-button backgrounds together.
        selectLl.setOnClickListener(v -> {
            if (!isSelect) {
                isSelect = true;
                selectIv.setBackgroundResource(R.drawable.zhongke_select_focus);
                nextTv.setBackgroundResource(R.drawable.blue_bg3);
            } else {
                isSelect = false;
                selectIv.setBackgroundResource(R.drawable.select_unfocus);
                nextTv.setBackgroundResource(R.drawable.jy_gray_radio);
            }
        });

        // nextTv responds only after the agreement box is ticked.
        nextTv.setOnClickListener(v -> {
            if (isSelect) {
                requestPermission();
            }
        });

        hint();

    }

    /**
     * Posts message 666 on every tick of rxTimer.
     */
    private void hint() {
        // Runs for the activity's whole stay. back() and onDestroy cancel it and set rxTimer to
        // null.
        rxTimer.interval(200, (number) -> {
            handler.obtainMessage(666).sendToTarget();
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops rxTimer and the pairing work, then drops queued messages so no handler code runs
        // against a destroyed activity.
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        reset();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取 wifi ssid
     *
     * @return String ssid
     */
    private String getWifiSSid() {
        return WiFiUtil.getCurrentSSID(ConnectDevActivity.this);
    }


    //启动涂鸦智能产品配网模式
    private void startConfigure() {
        // scale must start from 0. A value left above 97 by an earlier timeout would make the new
        // timer's first tick post 99 at once.
        scale = 0;
        // The SSID and password are copied into locals before the asynchronous token request, so
        // the activator uses the values from the moment of the tap.
        String wifiName = getWifiSSid();
        String mWifiPwd = pd;
        // Both outcomes are sent as handler messages (99 on error, 88 on success), so the UI work
        // runs on the main thread. On success the device time is also requested. Step events are
        // ignored.
        ITuyaSmartActivatorListener mITuyaSmartActivatorListener = new ITuyaSmartActivatorListener() {
            @Override
            public void onError(String s, String s1) {
                handler.obtainMessage(99).sendToTarget();
            }

            @Override
            public void onActiveSuccess(DeviceBean deviceBean) {
                updateTime(deviceBean.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onStep(String step, Object data) {
            }
        };
        // The countdown and the activator start only after the token request succeeds. On failure,
        // no timer is started for this attempt.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                //开启倒计时
                startTimer();
                //使用token进行TuyaActivator的初始化
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                        .setSsid(wifiName)
                        .setContext(mContext)
                        .setPassword(mWifiPwd)
                        .setActivatorModel(ActivatorModelEnum.TY_EZ)
                        .setTimeOut(100)
                        .setToken(token)
                        .setListener(mITuyaSmartActivatorListener));
                mTuyaActivator.start();
            }

            @Override
            public void onFailure(String s, String s1) {
                // Clears any countdown still held from an earlier attempt and reports the failure.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                handler.obtainMessage(99).sendToTarget();
            }
        });
    }

    /**
     * Advances to the Wi-Fi panel only when the phone is on Wi-Fi; otherwise the agreement panel
     * stays.
     */
    private void showView() {
        if (Utils.wifiTo(this)) {
            setSSIDTv();
            showBottomView(1);
        }
    }

    /**
     * Shows the current SSID, refills any password saved for it, and sets the connect button from
     * the band found in the scan results. If no scan entry matches the SSID, or its band is
     * neither 2.4 nor 5 GHz, the button keeps its previous state.
     */
    public void setSSIDTv() {
        if (Utils.wifiTo(this)) {
            wifi_name.setText("Wi-Fi:" + WiFiUtil.getCurrentSSID(this));
            //缓存的wifi密码赋值过来，如果有的话
            if (!TextUtils.isEmpty(ShareUtils.getString(this, WiFiUtil.getCurrentSSID(this)))) {
                pw.setText(ShareUtils.getString(this, WiFiUtil.getCurrentSSID(this)));
            }
            List<ScanResult> mScanResults = WifiUtil.getInstance(ConnectDevActivity.this).getWifiScanResult();

            // Every entry with a matching SSID is applied in turn. When one SSID is broadcast on
            // both bands, the last recognized entry decides whether connect is enabled.
            for (int i = 0; i < mScanResults.size(); i++) {

                if (mScanResults.get(i).SSID.equals(WiFiUtil.getCurrentSSID(this))) {
                    if (WifiUtil.getInstance(this).is5GHzWifi(mScanResults.get(i).frequency)) {
                        wifi24 = false;
                        connect.setText(R.string.please_use_rs_gwifi);
                        connect.setBackgroundResource(R.drawable.jy_gray_radio);
                        connect.setEnabled(false);
                    } else if (WifiUtil.getInstance(this).is24GHzWifi(mScanResults.get(i).frequency)) {
                        wifi24 = true;
                        connect.setText(R.string.menu_ok);
                        connect.setBackgroundResource(R.drawable.blue_bg3);
                        connect.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the system Wi-Fi settings opened by select_wifi
        // shows the newly joined network.
        setSSIDTv();
    }

    /**
     * 0 shows the agreement panel, 1 the Wi-Fi entry panel and 2 the progress panel. Any other
     * value leaves the panels unchanged.
     */
    private void showBottomView(int t) {
        if (t == 0) {
            lin1.setVisibility(View.VISIBLE);
            lin2.setVisibility(View.GONE);
            lin3.setVisibility(View.GONE);
        }
        if (t == 1) {
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.VISIBLE);
            lin3.setVisibility(View.GONE);
        }
        if (t == 2) {
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.GONE);
            lin3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the phone is on Wi-Fi, moves on to the Wi-Fi panel through showView; otherwise nothing
     * changes.
     */
    private void requestPermission() {
        if (Utils.wifiTo(this)) {
            showView();
        }
    }


    /**
     * Only request code 100 is handled. A denial shows the location toast and a grant advances to
     * the Wi-Fi panel. An empty grantResults array throws inside the try block and is only
     * printed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_PHONE_STATE) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.please_open_location));
                } else {
                    showView();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动计时 1秒钟跳动一次
     */
    private void startTimer() {

        // The first run happens immediately and then once per second. Each tick recomputes scale
        // from the wall clock and posts 11 while scale is at most 97, then posts 99. Trace: the
        // tick at about 98 s still sees scale 97, sets it to 98 and posts 11; the next tick sees
        // 98 and posts failure. reset() in the 99 handler then cancels the timer.
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //定时器 每1秒钟更新一次UI
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    //超时则按连接失败处理
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Skipped once the "device_time" flag is set. The devId is posted with the saved token header.
     * The flag is set only when the response parses to code 200, and network errors are ignored,
     * so a later successful pairing tries again.
     */
    private void updateTime(String devId) {
        if (ShareUtils.getBoolean(this, "device_time", false)) return;
        OkHttpUtils
                .post()//
                .url(Constants.getHttpLine(0) + getString(R.string.time_set))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("devId", devId)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TimeUpdateBean msgBean = new Gson().fromJson(response, TimeUpdateBean.class);
                        if (msgBean != null && msgBean.code == 200) {
                            ShareUtils.put(ConnectDevActivity.this, "device_time", true);
                        }
                    }
                });
    }


    /**
     * 处理配网计时与结果消息
     */
    class MyHandler extends Handler {
        /**
         * Stores the activity in a weak reference; handleMessage itself uses the enclosing
         * ConnectDevActivity.
         */
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // reset() runs first, so no further timer ticks or activator callbacks arrive while
            // the dialog is open. "again" re-checks Wi-Fi, shows the progress panel and calls
            // startConfigure again with the stored password.
            if (msg.what == 99) {
                //连接失败
                linet.setText("连接失败");
                line_ok_img.setVisibility(View.GONE);
                reset();
                connectFailView = new ConnectFailView(ConnectDevActivity.this, true);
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
                        //重新启动配网
                        if (Utils.wifiTo(ConnectDevActivity.this)) {

                            if (connectFailView != null) {
                                connectFailView.dismissDialog();
                            }
                            showBottomView(2);
                            startConfigure();
                        }
                    }
                });
            } else if (msg.what == 88) {//连接成功
                // Stops the timer and activator, then shows the success dialog. Both of its
                // buttons open MainActivity and close the other registered activities, this one
                // included.
                linet.setText("连接成功");
                line_ok_img.setVisibility(View.VISIBLE);
                try {
                    reset();
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(ConnectDevActivity.this, true);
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
                // Hides the success check mark on every tick, which is why it flickers back out if
                // the activity stays open after success.
                line_ok_img.setVisibility(View.GONE);

                if (isFocus) {
                    isFocus = false;
                } else {
                    isFocus = true;
                }
            } else if (msg.what == 11) {
                // Updates the progress text on each tick. The check against 100 allows for the
                // last ticks before the failure message arrives.
                if (scale <= 100) {
                    linet.setText(scale + "% " + "连接中...");
                    line_ok_img.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the "device_type" extra into title.
        title = extras.getString("device_type");
    }

    @Override
    protected void back() {
        // Stops the countdown and tears down the activator before finishing. onDestroy then calls
        // reset, which does nothing further for fields already null.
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

    /**
     * Safe to call repeatedly: each resource is released only if present and then nulled, so
     * failure, success, onDestroy and back may all reach it.
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

}
