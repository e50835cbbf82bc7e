/*
 * Shows a pH sensor calibration screen with a progress ring that fills while the device
 * calibrates. A background MyThread raises the shared counter current once every 1.2 s and posts
 * to a main-thread Handler, which redraws the ring from that counter. A Timer sends the
 * calibration command 25 s after the screen starts. The device's reply comes back as a JSON string
 * on EventBus: a reply starting "01" sets the counter to 100 and shows success, and any other
 * reply shows the failure view. The counter and the loop flag isTrue are shared with the thread
 * and changed under a lock on the activity.
 */
package com.cymedex.smartaquariumpro.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.CirProgressView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_phcorrect)
public class PHCorrectActivity extends BaseActivity {

    /**
     * The Handler reads current when it handles the message, not when the message was posted, so
     * the message carries no data. The value 120 is the timeout: MyThread reaches it after about
     * 120 × 1.2 s = 144 s without a reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (current == 120) {
                cTv.setText(R.string.do_it_again);
                tv.setText(R.string.calibration_error);
                cTv.setVisibility(View.VISIBLE);
                phFailIv.setVisibility(View.VISIBLE);
                progressTv.setVisibility(View.GONE);
                showToast("error");
            } else {
                // Float division turns the counter into a fraction for the ring, for example 45
                // gives 0.45f and the label "45%".
                cirProgressView.setCurrent(current * 1.0f / 100);
                progressTv.setText(current + "%");
            }
        }
    };

    @ViewInject(R.id.progress_tv)
    TextView progressTv;
    @ViewInject(R.id.circle_progress)
    private CirProgressView cirProgressView;
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.ph_fail_iv)
    private ImageView phFailIv;
    @ViewInject(R.id.c_tv)
    private TextView cTv;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    /**
     * Holds the sensor info string, first from the extras and later from sensor info events;
     * sendCorrectCommand derives the sensor type from it.
     */
    private String info;
    /**
     * Holds the data extra, which is passed with info to SensorUtils.getSensorBean on each sensor
     * info event.
     */
    private String data;
    private Gson gson;
    private SensorBean sensorBean;
    /**
     * Volatile so the counter thread sees it when the UI side clears it. It is cleared by a
     * calibration reply or by onDestroy, and set again by the retry button.
     */
    private volatile boolean isTrue = true;
    private MyThread thread;
    /**
     * Progress counter. MyThread raises it from 0, and it is set to 100 on success; 120 means
     * time-out.
     */
    private int current = 0;
    private Timer timer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);
        rlTitle.setBackgroundColor(0xff5669ff);
        setTitle("PH" + getString(R.string.calibration), Color.WHITE);
        leftVisible(R.drawable.back_white);
        // Registers for the String events handled in helloEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        timer = new Timer();
        // One-shot task, 1000 × 25 = 25000 ms after start. It runs on the Timer's own thread, not
        // the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendCorrectCommand();
            }
        }, 1000 * 25);
        thread = new MyThread();
        thread.start();
        cTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button finishes only when it shows end_calibration. Any other label starts
                // the calibration again as at the start: counter from 0, command after 25 s.
                if (cTv.getText().toString().equals(getString(R.string.end_calibration))) {
                    finish();
                } else {
                    // Resets under the same lock MyThread takes, so the thread cannot raise the
                    // old counter between the two assignments.
                    synchronized (PHCorrectActivity.this) {
                        isTrue = true;
                        current = 0;
                    }
                    phFailIv.setVisibility(View.GONE);
                    cTv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.VISIBLE);
                    tv.setText("正在校准，请将传感器放入校准液中");
                    // A thread whose loop has ended cannot be started again, so a new MyThread is
                    // made after a reply or a time-out.
                    if (thread == null || !thread.isAlive()) {
                        thread = new MyThread();
                        thread.start();
                    }
                    // Reuses the single Timer for another one-shot 25 s delay, so the command is
                    // sent again.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendCorrectCommand();
                        }
                    }, 1000 * 25);
                }

            }
        });
    }

    private void sendCorrectCommand() {
        // Joins a fixed prefix, the sensor type derived from info, a fixed segment and the value
        // saved under "random", then sends the result on the pH-correct data point of the device
        // ValueUtils.devId.
        String code = "00" + SensorUtils.getSensorType(info) + "0007" + ShareUtils.getString(PHCorrectActivity.this, "random");
        CommandManager manager = new CommandManager(ValueUtils.devId);
        manager.sendCommand(DpUtils.I3_SENSOR_PH_CORRECT, code);
    }

    @Subscribe
    public void helloEventBus(String code) {
        if (getString(R.string.activity_device_name).equals(code)) return;
        if (gson == null) gson = new Gson();
        Map map1 = new HashMap();
        // Parses the JSON into a raw Map; values are turned into text with + "", so numbers and
        // strings are both accepted.
        Map map = gson.fromJson(code, map1.getClass());
        // Only maps with one to five entries are handled. The loop body always ends at the break,
        // so it runs at most once, and the sensor-info key is checked before the pH key.
        if (map != null && map.size() < 6) {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(ValueUtils.I3_SENSOR_INFO) != null) {
                    info = map.get(ValueUtils.I3_SENSOR_INFO) + "";
                    sensorBean = SensorUtils.getSensorBean(data, info);
                    // A sensor count of 0 is taken to mean the sensor was removed, so the screen
                    // shows a message and closes.
                    if (sensorBean != null && sensorBean.sensorNum == 0) {
                        showToast(getString(R.string.sensor_pulled_out));
                        finish();
                    }
                } else if (map.get(DpUtils.I3_SENSOR_PH_CORRECT) != null) {
                    String jzBack = map.get(DpUtils.I3_SENSOR_PH_CORRECT) + "";
                    // Stops the counter loop before the reply is checked, so no further ticks are
                    // posted whether the reply means success or failure.
                    isTrue = false;
                    // The reply must have at least two characters; "01" at the start means
                    // success.
                    if (jzBack.substring(0, 2).equals("01")) {
                        synchronized (this) {
                            isTrue = false;
                            current = 100;
                        }
                        cTv.setText(getString(R.string.end_calibration));
                        cTv.setVisibility(View.VISIBLE);
                        tv.setText(R.string.jiaozhun_success);
                        // Posts to the Handler so the ring and label redraw at 100%.
                        handler.obtainMessage().sendToTarget();
                    } else {
                        cTv.setText(R.string.do_it_again);
                        tv.setText(R.string.calibration_error);
                        cTv.setVisibility(View.VISIBLE);
                        phFailIv.setVisibility(View.VISIBLE);
                        progressTv.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");

    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 rather than a layout id; the @ContentView annotation names activity_phcorrect.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer.cancel();
        timer = null;
        // Ends the counter loop after its current sleep. The lock re-check inside the loop then
        // stops it before it changes current again.
        isTrue = false;
        thread = null;
    }

    /**
     * Loops while isTrue: it sleeps 1200 ms, then rechecks the flag under the lock, because a
     * reply may have arrived during the sleep. From 1 to 97 each tick posts a redraw. From 98 to
     * 119 nothing is posted, so the display holds at 97%. At exactly 120 the error view is shown.
     * An interrupt is only printed, and the loop continues.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isTrue) {
                try {
                    sleep(1200);
                    synchronized (PHCorrectActivity.this) {
                        if (!isTrue) break;
                        current++;
                        if (current > 97) {
                            if (current == 120) {
                                handler.obtainMessage().sendToTarget();
                            }
                        } else {
                            handler.obtainMessage().sendToTarget();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
