/*
 * Edits one loop timer: a start/end window, how long the output stays on, the interval between
 * runs and the weekdays. The timer lives in a TimerBean taken from ValueUtils.timerBean when
 * editing, or built fresh from the "position" extra. getBundleExtras loads the bean and the edit
 * flags, initView fills defaults and wires the pickers and weekday toggles, and the save button
 * runs setTimer. setTimer validates the fields, converts them to minutes and sends them under key
 * "103" through CommandManager. Replies come back as EventBus strings in helloEventBus; when the
 * firmware reports "1.3.2" and the timer is new, the first reply supplies a timer position and
 * triggers a second send through the captured emitter.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.TimerCircleView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 定时
 */
@ContentView(R.layout.activity_arrangement_loop_timer)
public class ArrangementLoopTimerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by every handler: the pickers, weekday toggles and defaults write into it, and pushDb
     * sends it.
     */
    private TimerBean timerBean;
    private String topTitle;
    private QMUIBottomSheet qmuiBottomSheet;
    private TimePickerView pv2Time;
    /**
     * Each edit flag turns true once its field holds a value; setTimer refuses to save until the
     * start, end, duration and interval flags are all true. isClose is derived from the bean's
     * state when editing.
     */
    private boolean isStartTimeEdit, isEndTimeEdit, isDurationEdit, isIntervalEdit, isTaskEdit, isClose;
    private QMUITipDialog tipDialog;
    private QMUIBottomSheet taskSheet;
    private TimerCircleView timerCircleView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.start_time_text)
    TextView start_time_text;
    @ViewInject(R.id.end_time_text)
    TextView end_time_text;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    //定时时间
    @ViewInject(R.id.star_time_text)
    TextView star_time_text;
    //时间间隔
    @ViewInject(R.id.en_time_text)
    TextView en_time_text;
    @ViewInject(R.id.week_1)
    TextView week_1;
    @ViewInject(R.id.week_2)
    TextView week_2;
    @ViewInject(R.id.week_3)
    TextView week_3;
    @ViewInject(R.id.week_4)
    TextView week_4;
    @ViewInject(R.id.week_5)
    TextView week_5;
    @ViewInject(R.id.week_6)
    TextView week_6;
    @ViewInject(R.id.week_7)
    TextView week_7;
    private TextView backTv, openTv, closeTv, okTv, bottomTv;
    /**
     * helloEventBus only handles replies while this map holds fewer than six entries.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    /**
     * Counts matching success replies in the "1.3.2" flow: the first triggers the second send, the
     * second closes the screen.
     */
    int enter = 0;
    /**
     * Starts empty and is filled by the asynchronous firmware callback, so every "1.3.2"
     * comparison is false until that callback has run.
     */
    private String mcuVersion;
    /**
     * Assigned only when ob is subscribed, because Observable.create runs its lambda once for each
     * subscriber.
     */
    private ObservableEmitter<String> emitte;
    private Observable ob;
    private boolean ifNextDay;
    private CommandManager commandManager;
    private Gson gson;

    {
        // The lambda does not run here; it runs when setTimer subscribes, and it stores that
        // subscriber's emitter for helloEventBus to call.
        ob = Observable.<String>create(emitte -> ArrangementLoopTimerActivity.this.emitte = emitte);
        ifNextDay = false;
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * 设置时间
     */
    private void setDefTime() {
        // Only empty fields are filled, and each filled field sets its flag, so a new timer can be
        // saved without touching every picker. On API 26 and later the start defaults to the
        // current HH:mm; on older versions it defaults to "00:00".
        if (TextUtils.isEmpty(timerBean.starTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isStartTimeEdit = true;
                timerBean.starTime = DateUtil.getTimeShor();
            } else {
                isStartTimeEdit = true;
                timerBean.starTime = "00:00";
            }
        }
        if (TextUtils.isEmpty(timerBean.endTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isEndTimeEdit = true;
                // At hour 23, adding one hour would wrap past midnight to an end earlier than the
                // start, so the end is 24:00 instead.
                if (DateUtil.getTimeShor_HH().equals("23")) {
                    timerBean.endTime = "24:00";
                } else {
                    // The end is one hour after now; for example, 14:20 gives 15:20.
                    timerBean.endTime = DateUtil.getTimeShor(DateUtil.addTimeOfDate(0, 1, 0));
                }
            } else {
                isEndTimeEdit = true;
                // On older API levels both start and end become "00:00", so s equals e in setTimer
                // and saving is rejected until the user picks a time.
                timerBean.endTime = "00:00";
            }
        }
        if (TextUtils.isEmpty(timerBean.durationS)) {
            isDurationEdit = true;
            // Both strings use HH:mm, so "00:05" means 5 minutes for the duration and for the
            // interval.
            timerBean.durationS = "00:05";
        }
        if (TextUtils.isEmpty(timerBean.cycleTimeS)) {
            isIntervalEdit = true;
            timerBean.cycleTimeS = "00:05";
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title depends on whether an existing bean was handed over for editing.
        if (ValueUtils.timerBean != null) {
            setTitle("编辑循环定时", Color.WHITE);
        } else {
            setTitle(getString(R.string.add_loop_timing), Color.WHITE);
        }
        // setDefTime dereferences timerBean, which getBundleExtras assigns.
        setDefTime();
        if (TextUtils.isEmpty(timerBean.typeTv)) {
            timerBean.typeTv = getString(R.string.jxyc);
        }

        if (TextUtils.isEmpty(timerBean.state)) {
            timerBean.state = getString(R.string.open2);
        }
        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.timer_detail);
        ll_right.setOnClickListener(v -> showCircleView());
        setRlColor(R.color.c_00000);
        // Cleared before the asynchronous fetch so that string comparisons on it never meet null.
        mcuVersion = "";
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getApplicationContext());
        currencyDpHandle.getFirmwareVersion(s -> {
            mcuVersion = s[0];
        });
        // Each row stores its title in topTitle before opening the shared picker; the picker
        // callback compares topTitle to decide which field to write.
        findViewById(R.id.start_time_view).setOnClickListener(v -> {
            topTitle = getString(R.string.start_time);
            setTime2Label(getString(R.string.start_time));
        });
        findViewById(R.id.end_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTitle = getString(R.string.dnding_time);
                setTime2Label(getString(R.string.dnding_time));
            }
        });
        findViewById(R.id.star_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTitle = getString(R.string.opening_time2);
                setTime2Label(getString(R.string.opening_time2));
            }
        });
        findViewById(R.id.en_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTitle = getString(R.string.closing_time2);
                setTime2Label(getString(R.string.closing_time2));
            }
        });
        initWeekView();
        start_time_text.setText(timerBean.starTime);
        end_time_text.setText(timerBean.endTime);
        star_time_text.setText(timerBean.durationS);
        en_time_text.setText(timerBean.cycleTimeS);
        // Paints the weekday buttons from map1, so an edited timer shows its saved days.
        showWeekView();
    }

    @Override
    protected void initData() {
        // Registration here pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setViewListener();
        isShowHintView();
    }

    /**
     * 检查是否显示提示框
     */
    private void isShowHintView() {
        // The guide dialog opens automatically only the first time; the persisted flag stops it
        // from appearing again.
        boolean guideShown = ShareUtils.getBoolean(this, ValueUtils.TIMER_CIRCLE, false);
        if (!guideShown) {
            showCircleView();
            ShareUtils.put(this, ValueUtils.TIMER_CIRCLE, true);

        }
    }

    private void showCircleView() {
        // Created lazily, then reused by both the first-run guide and the right-hand button.
        if (null == timerCircleView) {
            timerCircleView = new TimerCircleView(this);
        }
        timerCircleView.showDialog();
    }

    private void setViewListener() {
        saveTv.setOnClickListener(this);
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // When editing, every flag is set so the user can save at once. isClose is true when the
        // state string contains "1".
        timerBean = ValueUtils.timerBean;
        if (timerBean != null) {
            isStartTimeEdit = true;
            isEndTimeEdit = true;
            isIntervalEdit = true;
            isDurationEdit = true;
            isTaskEdit = true;
            if (timerBean.state.contains("1")) {
                isClose = true;
            } else {
                isClose = false;
            }
        } else {
            timerBean = new TimerBean();
            // A new timer starts at position "00" with enable "01", and all seven weekdays are
            // unselected. The extras bundle is read directly here.
            timerBean.switchPosition = extras.getString("position");
            timerBean.timerPosition = "00";
            timerBean.timerEnable = "01";
            initMap();
        }
    }

    private void initMap() {
        // Weekday slots run from 0 to 6 and are stored as the strings "true" or "false", not as
        // booleans.
        for (int i = 0; i < 7; i++) {
            timerBean.map1.put(i, "false");
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 时间选择器
     */
    private void setTime2Label(String title) {
        //时间选择器
        if (pv2Time == null) {
            // Built once; later calls only change the title. Hours and minutes are zero-padded, so
            // 7:05 becomes "07:05".
            pv2Time = new TimePickerBuilder(this, (date, v) -> {
                String hou = date.getHours() < 10 ? "0" + date.getHours() : date.getHours() + "";
                String min = date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes() + "";
                if (topTitle.equals(getString(R.string.start_time))) {
                    isStartTimeEdit = true;
                    timerBean.starTime = hou + ":" + min;
                    start_time_text.setText(timerBean.starTime);
                } else if (topTitle.equals(getString(R.string.dnding_time))) {
                    isEndTimeEdit = true;
                    // An end of 00:00 is stored as 24:00 so that it counts as 1440 minutes, above
                    // any start. For example, start 22:00 (1320) and end 00:00 give 1440, which
                    // passes the s < e check.
                    if ((hou + ":" + min).equals("00:00")) {
                        timerBean.endTime = "24:00";
                    } else {
                        timerBean.endTime = hou + ":" + min;
                    }

                    end_time_text.setText(timerBean.endTime);
                } else if (topTitle.equals(getString(R.string.opening_time2))) {
                    // A zero duration is ignored, leaving the field and its flag unchanged; the
                    // interval branch below does the same.
                    if (!(hou + ":" + min).equals("00:00")) {
                        isDurationEdit = true;
                        // duration holds an unpadded text form with the hour and minute labels,
                        // while durationS holds the padded HH:mm that setTimer parses.
                        timerBean.duration = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                        timerBean.durationS = hou + ":" + min;
                        star_time_text.setText(timerBean.durationS);
                    }

                } else if (topTitle.equals(getString(R.string.closing_time2))) {
                    if (!(hou + ":" + min).equals("00:00")) {
                        isIntervalEdit = true;
                        timerBean.cycleTime = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                        timerBean.cycleTimeS = hou + ":" + min;
                        en_time_text.setText(timerBean.cycleTimeS);
                    }
                }
            })
                    .setLabel("", "", "", getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }
        // The title is set on every call because one picker serves all four fields.
        pv2Time.setTitleText(title);
        pv2Time.show();
    }


    /**
     * eventBus
     *
     * @param content
     */
    @Subscribe
    public void helloEventBus(String content) {
        // Events equal to the device-name event string are skipped; every other string is parsed
        // as JSON.
        if (!content.equals(getString(R.string.activity_device_name))) {

            if (gson == null) {
                gson = new Gson();
            }

            HashMap<String, Object> map = new HashMap<>();
            map = gson.fromJson(content, map.getClass());

            // Only key "103" is handled, and only when its last four characters equal the "random"
            // value stored in ShareUtils, which ties the reply to this device's request.
            if (this.map != null && this.map.size() < 6) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() + "";
                    if (key.equals("103") && value.length() > 3 && value.substring(value.length() - 4, value.length()).equals(ShareUtils.getString(this, "random"))) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }

                        // A reply starting with "01" counts as success; any other prefix shows the
                        // network error toast and leaves the screen open.
                        if (value.substring(0, 2).equals("01")) {
                            // This is the two-step path: firmware "1.3.2" and a position still at
                            // "00", which setTimer resets for new timers. Characters 4 and 5 of
                            // the reply become the new timer position.
                            if (mcuVersion.equals("1.3.2") && timerBean.timerPosition.equals("00")) {
                                timerBean.timerPosition = value.substring(4, 6);
                                timerBean.timerEnable = "01";
                                enter = enter + 1;
                                // The first success emits "next" so that setTimer's observer sends
                                // again with the new position; the second success closes the
                                // screen.
                                if (enter == 1) {
                                    emitte.onNext("next");
                                    emitte.onComplete();
                                }
                                if (enter == 2) {
                                    finish();
                                }
                            } else {
                                // Any other firmware, or a timer that already has a position,
                                // finishes after the first success.
                                finish();
                            }
                        } else {
                            showToast(getString(R.string.network_anomaly));
                        }

                    }
                }
            }
        }
    }


    private void initWeekView() {
        // Buttons week_1 to week_7 map to map1 indices 0 to 6.
        week_1.setOnClickListener(v -> weekClock(0, week_1));
        week_2.setOnClickListener(v -> weekClock(1, week_2));
        week_3.setOnClickListener(v -> weekClock(2, week_3));
        week_4.setOnClickListener(v -> weekClock(3, week_4));
        week_5.setOnClickListener(v -> weekClock(4, week_5));
        week_6.setOnClickListener(v -> weekClock(5, week_6));
        week_7.setOnClickListener(v -> weekClock(6, week_7));
    }

    private void showWeekView() {
        TextView[] textViews = new TextView[7];
        textViews[0] = week_1;
        textViews[1] = week_2;
        textViews[2] = week_3;
        textViews[3] = week_4;
        textViews[4] = week_5;
        textViews[5] = week_6;
        textViews[6] = week_7;
        for (int i = 0; i < 7; i++) {
            // A missing entry is painted as unselected.
            String b = timerBean.map1.get(i);
            if (b != null && b.equals("true")) {
                textViews[i].setBackgroundResource(R.drawable.blue_bg3);
            } else {
                textViews[i].setBackgroundResource(R.drawable.grey_bg3);
            }
        }
    }

    private void weekClock(int index, TextView textView) {
        boolean setSuc = setWeekMap(index);
        if (setSuc) {
            textView.setBackgroundResource(R.drawable.blue_bg3);
        } else {
            textView.setBackgroundResource(R.drawable.grey_bg3);
        }
    }

    private boolean setWeekMap(int i) {
        // Toggles the day and returns the new selected state; a missing entry counts as "false",
        // so the first tap selects it.
        String b = timerBean.map1.get(i);
        if (null == b) {
            timerBean.map1.put(i, "true");
            return true;
        }
        if (b.equals("false")) {
            timerBean.map1.put(i, "true");
            return true;
        } else {
            timerBean.map1.put(i, "false");
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.save_tv == v.getId()) {
            setTimer();
        }
    }

    /**
     * 设置定时
     */
    private void setTimer() {
        // Checks run in a fixed order: start and end, then duration, then interval. Each failure
        // shows its own toast and stops the save.
        if (!isStartTimeEdit || !isEndTimeEdit) {
            showToast(getString(R.string.please_x_set_time));
            return;
        }
        if (!isDurationEdit) {
            showToast(getString(R.string.timer_test9));
            return;
        }
        if (!isIntervalEdit) {
            showToast(getString(R.string.timer_test8));
            return;
        }


        //间隔时间/分钟
        int in;
        try {
            in = 60 * Integer.parseInt(timerBean.cycleTimeS.substring(0, 2)) + Integer.parseInt(timerBean.cycleTimeS.substring(3, 5));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.timer_test8));
            return;
        }

        int dura;//开启持续时间/分钟
        try {
            dura = 60 * Integer.parseInt(timerBean.durationS.substring(0, 2)) + Integer.parseInt(timerBean.durationS.substring(3, 5));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.timer_test9));
            return;
        }
        // Start and end use the same conversion; "24:00" gives 1440.
        int s = 60 * Integer.parseInt(timerBean.starTime.substring(0, 2))
                + Integer.parseInt(timerBean.starTime.substring(3, 5));

        int e = 60 * Integer.parseInt(timerBean.endTime.substring(0, 2))
                + Integer.parseInt(timerBean.endTime.substring(3, 5));


        //开始时间小于结束时间
        if (s < e) {
            ifNextDay = false;
            int dif = e - s;
            //开始和结束时间至少一个循环
            if (dif < dura) {
                showToast(getString(R.string.timer_test7));
                return;
            }
            //开始和结束时间大于循环间隔时间
            if (dif < in) {
                showToast(getString(R.string.timer_test6));
                return;
            }
            setting();
            // For a new timer on "1.3.2", the position and enable are reset to "00" and enter
            // restarts at 0, so the reply handler's "00" position check matches.
            if (mcuVersion.equals("1.3.2") && !timerBean.edit) {
                timerBean.timerPosition = "00";
                timerBean.timerEnable = "00";
                enter = 0;
            }
            // This is the first send. On "1.3.2" the subscription below makes the second send once
            // helloEventBus emits.
            pushDb(s, e, in);
            if (mcuVersion.equals("1.3.2")) {
                // Subscribing runs the create lambda, which stores emitte. onNext then sends again
                // with the same minutes but the position taken from the reply.
                ob.subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        if (enter == 1) {
                            pushDb(s, e, in);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        } else {
            showToast(getString(R.string.endtime_dy_starttime));
        }
    }

    private void pushDb(int s, int e, int in) {
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getApplicationContext());
        // A result of "-1" means nothing is sent; only the tip dialog is dismissed.
        String value = currencyDpHandle.dp_103(this, timerBean, s, e, in, "1");
        if (value.equals("-1")) {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        } else {
            if (commandManager == null) {
                //请求指令
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103", value);
        }
    }

    /**
     * 设置中..
     */
    private void setting() {
        ToastUtil.shortToast(this, getString(R.string.setting_up));
    }
}
