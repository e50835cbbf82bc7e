/*
 * Lets the user build a looping timer for a device switch and send it to the device as data point
 * 103. A five-row list shows the start time, end time, on duration, off interval and repeat days,
 * all held in one TimerBean. That bean is either an existing timer taken from ValueUtils or a new
 * one. Tapping a row opens a shared hour-minute picker or a weekday bottom sheet, and saving
 * checks the values, shows a loading dialog and sends the command through CommandManager. Replies
 * come back as JSON strings over EventBus, and a reply whose tail matches the stored token closes
 * the dialog and either finishes the screen or, for firmware 1.3.2, sends the same values a second
 * time.
 */
package com.cymedex.smartaquariumpro.timer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.TimerCircleView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 高级定时器 - 103
 */
@ContentView(R.layout.activity_high_timer)
public class HighTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Bound by the xUtils ViewInject annotation; tapping it runs setTimer through onClick.
     */
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    /**
     * Starts as the five-row settings list, but initTaskView reassigns this field to the list
     * inside the weekday sheet.
     */
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;

    private HighTimerAdapter highTimerAdapter;
    private QMUIBottomSheet qmuiBottomSheet;
    private QMUIBottomSheet taskSheet;
    private TaskAdapter taskAdapter;
    private TextView bottomTv;
    private String topTitle;
    private TimePickerView pv2Time;
    private String[] weekStr;
    private TextView openTv;
    private TextView closeTv;
    private boolean isClose;
    private TextView backTv;
    private TextView okTv;
    /**
     * Row text cache written by HighTimerAdapter, which stores the repeat-row text under key 4.
     * initTaskView reads that key back to rebuild the day selection, and the switch sheet's back
     * button reads key 3.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    private Gson gson;
    private CommandManager commandManager;
    /**
     * Shared editing model: the adapters render it, the picker and sheets write into it, and
     * pushDb encodes it for the device.
     */
    private TimerBean timerBean;
    /**
     * These flags record which rows hold a real value rather than a placeholder. setTimer refuses
     * to send until start, end, duration and interval are all set, and setTvColor uses them to
     * highlight rows.
     */
    private boolean isStartTimeEdit;
    private boolean isEndTimeEdit;
    private boolean isIntervalEdit;
    private boolean isDurationEdit;
    private boolean isTaskEdit;
    private QMUITipDialog tipDialog;
    /**
     * Counts matching success replies during the firmware 1.3.2 two-step send: 1 triggers the
     * resend and 2 finishes the screen.
     */
    int enter= 0;
    private TimerCircleView timerCircleView;
    /**
     * Compared with "1.3.2" to choose the two-step send; it stays empty until the firmware version
     * callback fills it.
     */
    private String mcuVersion;
    /**
     * Captured when setTimer subscribes to enterObservable, and used by helloEventBus to start the
     * second send.
     */
    private ObservableEmitter<String> emitter;
    private boolean ifNextDay = false;

    @Override
    protected int getLayoutId() {
        // Returns 0 rather than a layout id; the ContentView annotation on the class names
        // activity_high_timer.
        return 0;
    }

    /**
     * A cold Observable: each subscribe call runs this body again and replaces emitter with the
     * newest subscriber's emitter.
     */
    private Observable enterObservable = Observable.create(new ObservableOnSubscribe<String>() {
        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            emitter = observableEmitter;
        }
    });

    /**
     * Dereferences timerBean, so getBundleExtras must already have set it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        weekStr = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};

        // Empty fields get display placeholders so the rows show text. The edit flags, not these
        // strings, decide whether a value counts as set.
        if (TextUtils.isEmpty(timerBean.starTime))
            timerBean.starTime = getString(R.string.label_bowl_size_empty);
        if (TextUtils.isEmpty(timerBean.endTime))
            timerBean.endTime = getString(R.string.label_bowl_size_empty);
        if (TextUtils.isEmpty(timerBean.cycleTime))
            timerBean.cycleTime = getString(R.string.label_bowl_size_empty);
        if (TextUtils.isEmpty(timerBean.typeTv))
            timerBean.typeTv = getString(R.string.jxyc);
        if (TextUtils.isEmpty(timerBean.state))
            timerBean.state = getString(R.string.open2);
        if (TextUtils.isEmpty(timerBean.duration))
            timerBean.duration = getString(R.string.label_bowl_size_empty);


        setStatusBar(Color.WHITE, true);
        setTitle(getString(R.string.add_loop_timing));
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.timer_detail);
        // The header's right icon reopens the same guide that isShowHintView shows on the first
        // visit.
        ll_right.setOnClickListener(v -> showCircleView());
        mcuVersion = "";
        // The callback's first array element becomes the firmware version used by the 1.3.2
        // checks.
        new CurrencyDpHandle(getApplicationContext()).getFirmwareVersion(str -> mcuVersion = str[0]);

    }

    @Override
    protected void initData() {
        // Registers for the String events handled by helloEventBus; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        highTimerAdapter = new HighTimerAdapter();
        listView.setAdapter(highTimerAdapter);
        setViewListener();
        isShowHintView();
    }

    /**
     * Shows the timer guide once per install: the TIMER_CIRCLE flag is saved right after the first
     * showing, so later visits skip it.
     */
    private void isShowHintView() {
        boolean guideShown = ShareUtils.getBoolean(this, ValueUtils.TIMER_CIRCLE, false);
        if (!guideShown) {
            showCircleView();
            ShareUtils.put(this, ValueUtils.TIMER_CIRCLE, true);
        }

    }

    private void showCircleView() {
        // Created lazily and reused, so repeated taps show the same guide dialog.
        if (timerCircleView == null) {
            timerCircleView = new TimerCircleView(this);
        }

        timerCircleView.showDialog();
    }

    private void setViewListener() {
        listView.setOnItemClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A non-null ValueUtils.timerBean means an existing timer is being edited. All five rows
        // then count as set, and isClose is true when its state text contains "1".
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
            // A new timer takes its switch from the "position" extra and starts with slot "00" and
            // enable "01". The slot "00" is what lets the 1.3.2 path in helloEventBus take the
            // slot number from the device's reply.
            timerBean = new TimerBean();
            timerBean.switchPosition = extras.getString("position");
            timerBean.timerPosition = "00";
            timerBean.timerEnable = "01";
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so a finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rows 0 to 3 share one time picker. topTitle is set first because the picker's listener reads
     * it when the user confirms, to decide which field receives the time.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                topTitle = getString(R.string.start_time);
                setTime2Label(getString(R.string.start_time));
                break;
            case 1:
                topTitle = getString(R.string.dnding_time);
                setTime2Label(getString(R.string.dnding_time));
                break;
            case 2:
                topTitle = getString(R.string.opening_time2);
                setTime2Label(getString(R.string.opening_time2));
                break;
            case 3:
                topTitle = getString(R.string.closing_time2);
                setTime2Label(getString(R.string.closing_time2));
                break;
            case 4:
                initTaskView();
                break;
        }
    }


    /**
     * Bottom sheet for picking on or off. The sheet and its four views are created once, and each
     * call reapplies the highlight for the current isClose value.
     */
    private void initTimerSwitchView() {
        View view = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.addContentView(view);
            openTv = view.findViewById(R.id.open_tv);
            closeTv = view.findViewById(R.id.close_tv);
            backTv = view.findViewById(R.id.back_tv);
            okTv = view.findViewById(R.id.ok_tv);
        }
        // Highlights the chosen option with a light grey background and blue text, and greys out
        // the other one.
        if (isClose) {
            closeTv.setBackgroundColor(0xfff9f9f9);
            closeTv.setTextColor(0xff5669ff);
            openTv.setTextColor(0xff999999);
            openTv.setBackgroundColor(0xffffffff);
        } else {
            openTv.setBackgroundColor(0xfff9f9f9);
            openTv.setTextColor(0xff5669ff);
            closeTv.setTextColor(0xff999999);
            closeTv.setBackgroundColor(0xffffffff);
        }

        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = false;
                openTv.setBackgroundColor(0xfff9f9f9);
                openTv.setTextColor(0xff5669ff);
                closeTv.setTextColor(0xff999999);
                closeTv.setBackgroundColor(0xffffffff);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                closeTv.setBackgroundColor(0xfff9f9f9);
                closeTv.setTextColor(0xff5669ff);
                openTv.setTextColor(0xff999999);
                openTv.setBackgroundColor(0xffffffff);

            }
        });
        // OK keeps the isClose value chosen in the sheet and refreshes the list.
        okTv.setOnClickListener(v -> {
            qmuiBottomSheet.dismiss();
            highTimerAdapter.notifyDataSetChanged();
        });
        // Back restores isClose from the row text cached under key 3: text equal to open2 means
        // not closed.
        backTv.setOnClickListener(v -> {
            if (map.get(3).equals(getString(R.string.open2))) {
                isClose = false;
            } else {
                isClose = true;
            }
            qmuiBottomSheet.dismiss();
        });

        qmuiBottomSheet.show();
    }

    private void initTaskView() {
        // Seeds map1 for the seven days from the text stored under key 4 of map (the repeat row).
        // With no entry, every day starts unselected.
        for (int i = 0; i < weekStr.length; i++) {

            String string = map.get(4);
            if (string != null) {
                if (string.contains(weekStr[i])) {
                    timerBean.map1.put(i, "true");
                } else {
                    timerBean.map1.put(i, "false");
                }
            } else {
                timerBean.map1.put(i, "false");
            }
        }


        // A new view is inflated on each call, but the sheet receives a view only when it is
        // created.
        View view = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView allTv = view.findViewById(R.id.all_tv);
        TextView taskOkTv = view.findViewById(R.id.task_ok_tv);
        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.addContentView(view);
            // From here on, listView refers to the weekday list inside the sheet. The adapter and
            // item listener below attach to that list.
            listView = view.findViewById(R.id.list_view);
        }
        if (taskAdapter == null)
            taskAdapter = new TaskAdapter();
        listView.setAdapter(taskAdapter);

        taskSheet.show();

        // Toggles the tapped day: a missing or "false" entry becomes "true", and "true" becomes
        // "false".
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            String s = timerBean.map1.get(position);
            if (s == null) {
                timerBean.map1.put(position, "true");
            } else {
                if (s.equals("false")) {
                    timerBean.map1.put(position, "true");
                } else {
                    timerBean.map1.put(position, "false");
                }
            }

            taskAdapter.notifyDataSetChanged();
        });

        // Marks all seven days as selected; tapping it twice does not clear them.
        allTv.setOnClickListener(v -> {
            for (int i = 0; i < weekStr.length; i++) {
                timerBean.map1.put(i, "true");
            }
            taskAdapter.notifyDataSetChanged();
        });
        // Confirming marks the repeat row as set, and refreshing the main list rebuilds the row
        // text and typeTv from map1.
        taskOkTv.setOnClickListener(v -> {
            isTaskEdit = true;
            highTimerAdapter.notifyDataSetChanged();
            taskSheet.dismiss();
        });

    }

    /**
     * The picker is built on the first call and reused; later calls only change its title before
     * showing it.
     */
    private void setTime2Label(final String label) {

        if (pv2Time == null) {
            pv2Time = new TimePickerBuilder(HighTimerActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String hours;
                    String minutes;
                    // Pads hours and minutes to two digits, so 7:05 becomes "07:05". setTimer
                    // relies on the fixed HH:MM positions when it parses these strings.
                    if (date.getHours() < 10) {
                        hours = "0" + date.getHours();
                    } else {
                        hours = date.getHours() + "";
                    }
                    if (date.getMinutes() < 10) {
                        minutes = "0" + date.getMinutes();
                    } else {
                        minutes = date.getMinutes() + "";
                    }
                    if (topTitle.equals(getString(R.string.start_time))) {
                        isStartTimeEdit = true;
                        timerBean.starTime = hours + ":" + minutes;
                    } else if (topTitle.equals(getString(R.string.dnding_time))) {
                        isEndTimeEdit = true;
                        // A midnight end is stored as "24:00", which parses to 1440 minutes in
                        // setTimer, so an end at midnight falls after any start time that day.
                        if ((hours + ":" + minutes).equals("00:00")) {
                            timerBean.endTime = "24:00";
                        } else {
                            timerBean.endTime = hours + ":" + minutes;
                        }
                    } else if (topTitle.equals(getString(R.string.opening_time2))) {
                        // A 00:00 on duration is ignored, so the row keeps its earlier value.
                        // Otherwise 1 h 30 min is shown as 1, the hour label, 30 and the minute
                        // label, and stored as "01:30" in durationS.
                        if (!(hours + ":" + minutes).equals("00:00")) {
                            isDurationEdit = true;
                            timerBean.duration = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                            timerBean.durationS = hours + ":" + minutes;
                        }
                    } else if (topTitle.equals(getString(R.string.closing_time2))) {
                        // The off interval follows the same rules: 00:00 is ignored, the label
                        // text goes to cycleTime and the HH:MM form goes to cycleTimeS for
                        // parsing.
                        if (!(hours + ":" + minutes).equals("00:00")) {
                            isIntervalEdit = true;
                            timerBean.cycleTime = date.getHours() + getString(R.string.label_hour) + date.getMinutes() + getString(R.string.label_minute);
                            timerBean.cycleTimeS = hours + ":" + minutes;
                        }
                    }

                    highTimerAdapter.notifyDataSetChanged();

                }
            })
                    //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setLabel("", "", "", getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second))
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .build();
        }

        pv2Time.setTitleText(label);
        pv2Time.show();

    }

    /**
     * Receives every String posted on the default EventBus while the activity is registered.
     */
    @Subscribe
    public void helloEventBus(String message) {
        // Messages equal to the activity_device_name string are skipped. Any other message is
        // parsed as a JSON map of dp id to value.
        if (!message.equals(getString(R.string.activity_device_name))) {
            if (gson == null)
                gson = new Gson();
            // Gson parses into a raw HashMap, so values may be numbers or strings; string
            // concatenation turns each value into text before it is checked.
            HashMap hashMap = new HashMap();
            hashMap = gson.fromJson(message, hashMap.getClass());
            if (map != null && map.size() < 6) {
                Set<Map.Entry> entries = (Set<Map.Entry>) hashMap.entrySet();
                for (Map.Entry entry : entries) {
                    String key = (String) entry.getKey();
                    String value = entry.getValue() + "";

                    // Only entries for data point 103 with more than three characters matter.
                    // Their last four characters must equal the token saved under "random" in
                    // ShareUtils, or the reply is ignored.
                    if (key.equals("103")) {
                        if (value.length() > 3) {
                            String substring = value.substring(value.length() - 4, value.length());
                            String s = ShareUtils.getString(this, "random");
                            if (substring.equals(s)) {
                                tipDialog.dismiss();
                                // A reply beginning with "01" is success; any other prefix keeps
                                // the screen open and shows a network error toast.
                                if (value.substring(0, 2).equals("01")) {
                                    // For 1.3.2 with slot still "00", characters 4 to 6 of the
                                    // reply become the timer slot and the timer is enabled. The
                                    // first such reply makes enter 1 and fires the emitter, which
                                    // resends through setTimer's observer. A later reply finishes
                                    // the screen, through the else branch once the slot is no
                                    // longer "00", or when enter reaches 2.
                                    if (mcuVersion.equals("1.3.2") && timerBean.timerPosition.equals("00")) {  //设置
                                        timerBean.timerPosition = value.substring(4,6);
                                        timerBean.timerEnable = "01";
                                        enter++;
                                        if(enter ==1){
                                            emitter.onNext("next");
                                            emitter.onComplete();
                                        }
                                        if(enter == 2){
                                            finish();
                                        }
                                    } else {
                                        finish();
                                    }
                                } else {
                                    showToast(getString(R.string.network_anomaly));
                                }
                                // Stops after the first matching entry, so one message is handled
                                // at most once.
                                break;

                            }
                        }

                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setTimer();
                break;
        }
    }

    /**
     * Checks run in a fixed order: start and end times set, then duration, then interval. The
     * first missing value decides which toast is shown.
     */
    private void setTimer() {
        if (isStartTimeEdit && isEndTimeEdit) {
            if (isDurationEdit) {
                if (isIntervalEdit) {
                    int cycleTimes;
                    try {
                        // Converts "HH:MM" to minutes, so "01:30" gives 90. A null or malformed
                        // string throws, and the catch shows the interval toast and returns
                        // without sending.
                        cycleTimes = Integer.parseInt(timerBean.cycleTimeS.substring(0, 2)) * 60
                                + Integer.parseInt(timerBean.cycleTimeS.substring(3, 5));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        showToast(getString(R.string.timer_test8));
                        return;
                    }

                    int duration;
                    try {
                        duration = 0;
                        duration += Integer.parseInt(timerBean.durationS.substring(0, 2)) * 60;
                        duration += Integer.parseInt(timerBean.durationS.substring(3, 5));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        showToast(getString(R.string.timer_test9));
                        return;
                    }

                    // Start and end are parsed without a catch; they reach this point only when
                    // both edit flags are set.
                    int starTime = Integer.parseInt(timerBean.starTime.substring(0, 2)) * 60 + Integer.parseInt(timerBean.starTime.substring(3, 5));
                    int endTime = Integer.parseInt(timerBean.endTime.substring(0, 2)) * 60 + Integer.parseInt(timerBean.endTime.substring(3, 5));
                    // Only a start before the end is handled. When start is not before the end,
                    // nothing is sent and a message says the end must follow the start.
                    boolean different = starTime < endTime;
                    if (different) {
                        ifNextDay = false;
                        // The window between start and end must fit both the on duration and the
                        // off interval. For 08:00 to 24:00 the window is 1440 - 480 = 960 minutes,
                        // so a 90-minute duration and a 30-minute interval both pass.
                        if (endTime - starTime < duration) {
                            showToast(getString(R.string.timer_test7));
                            return;
                        }

                        if (endTime - starTime < cycleTimes) {
                            showToast(getString(R.string.timer_test6));
                            return;
                        }

                        // The loading dialog shows before sending and is dismissed by a matching
                        // reply in helloEventBus, or in pushDb when encoding returns "-1".
                        setting();
                        // For a new timer on firmware 1.3.2, the first send uses slot "00" with
                        // the timer disabled, and the reply counter is reset.
                        if(mcuVersion.equals("1.3.2") && !timerBean.edit){
                            timerBean.timerPosition = "00";
                            timerBean.timerEnable = "00";
                            enter = 0;

                        }
                        pushDb(starTime, endTime, cycleTimes);
                        //第一次执行完，再执行一遍
                        if(mcuVersion.equals("1.3.2")){
                            // The subscription stores a fresh emitter for helloEventBus. The
                            // observer resends the same start, end and interval minutes only while
                            // enter is 1, that is after the first successful reply.
                            enterObservable.subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    if(enter == 1){
                                        pushDb(starTime, endTime, cycleTimes);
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

                } else {
                    showToast(getString(R.string.timer_test8));
                }
            } else {
                showToast(getString(R.string.timer_test9));
            }
        } else {
            showToast(getString(R.string.please_x_set_time));
        }
    }

    /**
     * Encodes the timer with CurrencyDpHandle.dp_103. A "-1" result sends nothing and only closes
     * the loading dialog; any other result goes out as data point 103 through a CommandManager
     * created on first use for ValueUtils.devId.
     */
    private void pushDb(int starTime, int endTime, int cycleTimes) {
        String currentPosition = "1";

        String dp_103 = new CurrencyDpHandle(getApplicationContext()).dp_103(this, timerBean, starTime, endTime, cycleTimes, currentPosition);
        if (dp_103.equals("-1")) {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

        } else {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103", dp_103);
        }
    }

    /**
     * Fixed five rows: start, end, on duration, off interval and repeat days. Each getView
     * inflates a new row and does not reuse convertView.
     */
    class HighTimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
            // The shared bottomTv field is reassigned for each row so that setTvColor colors this
            // row's value; setTvColor must run after this assignment.
            bottomTv = view.findViewById(R.id.bottom_tv);
            switch (position) {
                case 0:
                    bottomTv.setText(timerBean.starTime);
                    setTvColor(isStartTimeEdit);
                    break;
                case 1:
                    topTv.setText(R.string.dnding_time);
                    setTvColor(isEndTimeEdit);
                    bottomTv.setText(timerBean.endTime);
                    break;
                case 2:
                    topTv.setText(R.string.opening_time2);
                    setTvColor(isDurationEdit);
                    bottomTv.setText(timerBean.duration);
                    break;
                case 3:
                    topTv.setText(R.string.closing_time2);
                    setTvColor(isIntervalEdit);
                    bottomTv.setText(timerBean.cycleTime);
                    break;
                case 4:
                    topTv.setText(R.string.duplication_of_tasks);
                    //map1用于存放周日周一...选中状态
                    String s = "";
                    boolean select = false;
                    // Joins the selected day names, each followed by a space, in weekStr order;
                    // Monday and Wednesday give the Monday and Wednesday strings, each followed by
                    // a space.
                    for (int i = 0; i < weekStr.length; i++) {
                        String s1 = timerBean.map1.get(i);
                        if (s1 != null && s1.equals("true")) {
                            s += (weekStr[i] + " ");
                            select = true;

                        }
                    }
                    // With no day selected, the row and typeTv fall back to the jxyc text.
                    if (!select) {
                        bottomTv.setText(R.string.jxyc);
                        timerBean.typeTv = getString(R.string.jxyc);
                    } else {
                        bottomTv.setText(s);
                        timerBean.typeTv = s;
                    }

                    setTvColor(isTaskEdit);
                    // Caches the shown text under key 4; initTaskView later matches each weekday
                    // name against it with contains to reseed map1.
                    map.put(position, bottomTv.getText().toString());
                    break;
            }

            return view;
        }
    }


    /**
     * Seven rows, one for each entry of weekStr, starting with Monday. The row's icon reflects
     * map1 for that index.
     */
    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HighTimerActivity.this).inflate(R.layout.item_task, null);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            tv.setText(weekStr[position]);
            String s = timerBean.map1.get(position);
            // A missing entry counts as unselected, the same as "false".
            if (s == null || s.equals("false")) {
                iv.setBackgroundResource(R.drawable.select_unfocus);
            } else {
                iv.setBackgroundResource(R.drawable.select_focus);
            }
            return view;
        }
    }

    /**
     * The loading dialog is built once and reused for later saves.
     */
    private void setting() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.setting_up))
                    .create();
        }
        tipDialog.show();

    }

    /**
     * Only sets the blue accent; an unedited row keeps the layout's default text color.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit) {
            bottomTv.setTextColor(0xff5669ff);
        }
    }

}
