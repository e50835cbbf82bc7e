/*
 * Activity that runs the Tuya firmware OTA for the device in ValueUtils.devId and shows its
 * progress. initData() creates the OTA instance, registers the listener and starts the upgrade.
 * Listener callbacks write the progress field and post to the main-thread handler, which moves the
 * circle and the percentage text. The single cTv button either retries after a failure or, after
 * success, releases the OTA instance and closes the screen. onKeyDown consumes Back, Home, volume
 * and a few other key codes while the screen is shown.
 */
package com.cymedex.smartaquariumpro.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.CirProgressView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.text.DecimalFormat;
import java.util.Timer;

@ContentView(R.layout.activity_firmware_update_fir)
public class FirmwareUpdateFir extends BaseActivity {
    @ViewInject(R.id.progress_tv)
    TextView progressTv;
    @ViewInject(R.id.circle_progress)
    private CirProgressView cirProgressView;
    private float scale;
    private DecimalFormat df;
    private Thread thread;
    /**
     * Last percentage reported by the SDK, from 0 to 100. It is written from listener callbacks
     * and read by the handler.
     */
    private int progress;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    @ViewInject(R.id.tv)
    TextView tv;
    @ViewInject(R.id.bg)
    View bg;
    private boolean dark;
    private ITuyaOta iTuyaOta;
    @ViewInject(R.id.c_tv)
    TextView cTv;

    @ViewInject(R.id.ph_fail_iv)
    ImageView phFailIv;
    private long startTime;
    private long time;
    private Timer timer;
    private boolean isLooper = true;
    /**
     * Created on the main thread together with the activity, so handleMessage runs there. For
     * example, a progress of 45 sets the circle to 0.45 and the text to 45%.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                cirProgressView.setCurrent( progress * 1.0f / 100);
                progressTv.setText(progress + "%");
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.firmware_update), -1);
        // dark is set by getBundleExtras(), so it applies here only if the base class delivers
        // extras before initView().
        if (dark) {
            bg.setBackgroundColor(Color.parseColor("#222127"));
            rlTitle.setBackgroundColor(Color.parseColor("#222127"));
        } else {
            setStatusBar(Color.parseColor("#5669ff"), false);
            rlTitle.setBackgroundColor(0xff5669ff);

        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        // The listener is set before startOta() so that callbacks from this start reach it.
        registerListener();
        iTuyaOta.startOta();
        cTv.setOnClickListener(view -> {
            // onSuccess sets the end_upgrade text. Any other text is taken as a retry, which
            // restores the progress view and starts the OTA again on the same instance.
            if (cTv.getText().toString().equals(getString(R.string.end_upgrade))) {
                iTuyaOta.onDestroy();
                finish();
            } else {
                phFailIv.setVisibility(View.GONE);
                cTv.setVisibility(View.GONE);
                progressTv.setVisibility(View.VISIBLE);
                progressTv.setText("0%");
                tv.setText(getString(R.string.upgrade_time_consuming));
                iTuyaOta.startOta();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, consuming the event, for key codes 3 (Home), 4 (Back), 5 (Call), 17
        // (Star), 63 (Sym), 24 and 25 (volume up and down). Every other key goes to the base
        // class.
        if ((keyCode != 3) && (keyCode != 4) && (keyCode != 5) && (keyCode != 17) && (keyCode != 63) && (keyCode != 24) && (keyCode != 25))
            return super.onKeyDown(keyCode, event);

        return true;
    }

    /**
     * Empty override of the base class's back hook, so calling it does nothing on this screen.
     */
    @Override
    protected void back() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Dropping pending messages keeps the handler from touching views after the activity is
        // gone; the OTA instance is released as well.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
        }

    }

    private void registerListener() {
        iTuyaOta.setOtaListener(new IOtaListener() {

            @Override
            public void onSuccess(int otaType) {
                // Off the main thread, runOnUiThread queues this ahead of the handler message; on
                // the main thread it runs at once. In both cases progress is 100 by the time the
                // handler reads it.
                runOnUiThread(() -> {
                    cTv.setText(R.string.end_upgrade);
                    cTv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.upgrade_success);
                    progress = 100;

                });
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFailure(int otaType, String code, String error) {
                runOnUiThread(() -> {
                    cTv.setText(getString(R.string.do_it_again));
                    tv.setText(R.string.spgrade_error);
                    // No handler message is sent, so the circle keeps its last drawn value. The
                    // percentage text is hidden, and a retry resets it to 0%.
                    progress = 0;
                    cTv.setVisibility(View.VISIBLE);
                    phFailIv.setVisibility(View.VISIBLE);
                    progressTv.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFailureWithText(int otaType, String code, OTAErrorMessageBean otaErrorMessageBean) {

            }

            @Override
            public void onStatusChanged(int otaType, int status) {

            }

            @Override
            public void onTimeout(int otaType) {

            }

            @Override
            public void onProgress(int otaType, int progress) {
                // May be called off the main thread, so the value is stored in the field and the
                // view update is handed to the handler.
                FirmwareUpdateFir.this.progress = progress;
                handler.obtainMessage().sendToTarget();
            }
        });
    }
}
