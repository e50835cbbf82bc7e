/*
 * Edits one timer entry (start and end time, runs per day, pause between runs in seconds, and
 * weekdays) and sends it to the device as data point 103. Each list row opens its own picker, the
 * picker writes into timerBean, and the list is redrawn from that bean. setTimer validates the
 * times, shows a loading dialog and sends the command built by pushDb. helloEventBus waits for a
 * 103 reply carrying the stored random code, then closes the screen on success. On firmware 1.3.2
 * a new timer takes two sends: the first reply assigns a slot position, and the second send uses
 * that position.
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
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.TimerRainView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_high_timer)
public class SecondTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    /**
     * Localized day names, Monday first; index i here matches key i of timerBean.map1 and the row
     * i of TaskAdapter.
     */
    private String[] weekStr;
    private String topTitle;
    private TimerBean timerBean;
    private TimePickerView pv3Time;

    /**
     * Choices for runs per day, filled with 1 to 30 in initData.
     */
    private List<Integer> timesList = new ArrayList<>();
    /**
     * Filled with 1 to 59 in initData.
     */
    private List<Integer> secondList = new ArrayList<>();
    private boolean isClose;
    /**
     * These three flags decide whether a row's value is drawn in the highlight colour;
     * isDurationEdit also gates saving in setTimer. They start true when editing an existing
     * timer.
     */
    private boolean isDurationEdit;
    private boolean isTimesEdit;
    private boolean isTaskEdit;

    private HighTimerAdapter highTimerAdapter;
    private TaskAdapter taskAdapter;

    private QMUITipDialog tipDialog;

    private String cycleTime;
    private QMUIBottomSheet qmuiBottomSheet;
    private QMUIBottomSheet taskSheet;    //任务选择
    /**
     * Row index to the text shown in that row; HighTimerAdapter writes keys 2 and 4, and
     * initTaskView reads key 4 to pre-tick days.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    private Gson gson;
    private CommandManager commandManager;
    private String task;
    private TimerRainView timerRainView;
    /**
     * Stays empty until the firmware version callback arrives, so every 1.3.2-only branch is
     * skipped before then.
     */
    private String mcuVersion;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(-1, true);
        setTitle(getString(R.string.add_rain_timeing));
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.timer_detail);

        weekStr = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};
        // Dereferences timerBean, so getBundleExtras must already have set it; empty fields get
        // display placeholders here.
        if (TextUtils.isEmpty(timerBean.starTime)) {
            timerBean.starTime = getString(R.string.device_not_set);
        }
        if (TextUtils.isEmpty(timerBean.endTime)) {
            timerBean.endTime = getString(R.string.device_not_set);
        }
        if (TextUtils.isEmpty(cycleTime)) {
            cycleTime = getString(R.string.device_not_set);
        }
        if (TextUtils.isEmpty(task)) {
            task = getString(R.string.jxyc);
        }
        if (TextUtils.isEmpty(timerBean.state)) {
            timerBean.state = getString(R.string.open2);
        }
        if (TextUtils.isEmpty(timerBean.duration)) {
            timerBean.duration = getString(R.string.device_not_set);
        }
        mcuVersion="";
        // Asynchronous; the callback stores the first element of the reply as the version string
        // compared against 1.3.2 later.
        new CurrencyDpHandle(getApplicationContext()).getFirmwareVersion(msg -> mcuVersion = msg[0]);
    }

    @Override
    protected void initData() {
        // Registration lets helloEventBus receive device replies; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        highTimerAdapter = new HighTimerAdapter();
        listView.setAdapter(highTimerAdapter);
        setViewListener();
        // One pass fills both lists: i runs 1 to 59, and only values up to 30 go into timesList.
        for (int i = 1; i < 60; i++) {
            if (i < 31) {
                timesList.add(i);
            }
            secondList.add(i);
        }
        isShowHintView();
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRainView();
            }
        });
    }

    private void setViewListener() {
        listView.setOnItemClickListener(this);
        saveTv.setOnClickListener(this);
    }



    /**
     * Shows the help view automatically only while the stored flag is false, then sets it so later
     * visits skip it; the right header button still opens it on demand.
     */
    private void isShowHintView() {
        boolean guideShown = ShareUtils.getBoolean(this, ValueUtils.TIMER_RAIN, false);
        if (!guideShown) {
            showRainView();
            ShareUtils.put(this, ValueUtils.TIMER_RAIN, true);
        }
    }

    /**
     * Creates the help view once and reuses it on later calls.
     */
    private void showRainView() {
        if (timerRainView == null) {
            timerRainView = new TimerRainView(this);
        }
        timerRainView.showDialog();
    }

    /**
     * A timer stored in ValueUtils.timerBean means an existing entry is being edited, so all rows
     * count as already set. Otherwise a new bean starts at position 00 with enable 01 for the
     * switch passed in the extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        timerBean = ValueUtils.timerBean;
        if (timerBean != null) {
            isClose = false;
            isDurationEdit = true;
            isTimesEdit = true;
            isTaskEdit = true;
        } else {
            timerBean = new TimerBean();
            timerBean.switchPosition = extras.getString("position");
            timerBean.timerPosition = "00";
            timerBean.timerEnable = "01";
        }
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the destroyed screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Row positions match HighTimerAdapter: 0 start, 1 end, 2 runs per day, 3 pause, 4 weekdays.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (position) {
            case 0:
                topTitle = getString(R.string.start_time);
                setTime3Label(getString(R.string.start_time));
                break;

            case 1:
                topTitle = getString(R.string.dnding_time);
                setTime3Label(getString(R.string.dnding_time));
                break;

            case 2:  //循环次数
                topTitle = getString(R.string.number_executions_day);
                OptionsPickerView ppv2Repeat = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        isTimesEdit = true;
                        // options1 is the index in timesList, so index 0 gives 1 run and index 29
                        // gives 30.
                        timerBean.secondNum = timesList.get(options1);
                        highTimerAdapter.notifyDataSetChanged();
                    }
                }).build();
                ppv2Repeat.setTitleText(topTitle);
                ppv2Repeat.setPicker(timesList);
                ppv2Repeat.show();
                break;

            case 3:  //间歇
                List<Integer> list = new ArrayList<>();
                topTitle =getString(R.string.timer_everytime_often);
                OptionsPickerView ppv4Duration = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        isDurationEdit = true;
                        // duration keeps the text with the seconds label for display, while
                        // durationS keeps only the number that setTimer parses.
                        timerBean.duration = "" + list.get(options1) + getString(R.string.label_second);
                        timerBean.durationS = "" + list.get(options1);
                        highTimerAdapter.notifyDataSetChanged();
                    }
                }).build();
                ppv4Duration.setTitleText(topTitle);
                // Builds choices 5 to 240 seconds: m runs 0 to 235 and adds 5.
                for (int m = 0; m < 236; m++) {
                    list.add(m + 5);
                }
                ppv4Duration.setPicker(list);
                ppv4Duration.show();

                break;

            case 4:   // task
                initTaskView();
                break;
        }
    }

    /**
     * Shows the weekday bottom sheet. Tapping a day toggles its entry in map1 (missing or false
     * becomes true, true becomes false), the all button ticks all seven, and the confirm button
     * marks the row as edited and redraws the main list.
     */
    private void initTaskView() {
        // Rebuilds map1 for all seven days before each showing. A day is marked "true" only when
        // the text stored under key 4 (the repeat row) contains its name.
        for (int i = 0; i < weekStr.length; i++) {
            String s = map.get(4);
            if (s != null) {
                if (s.contains(weekStr[i])) {
                    timerBean.map1.put(i, "true");
                } else {
                    timerBean.map1.put(i, "false");
                }
            } else {
                timerBean.map1.put(i, "false");
            }
        }
        View taskView = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView allTv = taskView.findViewById(R.id.all_tv);  //全部
        TextView taskOkTv = taskView.findViewById(R.id.task_ok_tv);
        // The sheet and its content view are created only on the first call and reused afterwards.
        if (taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.addContentView(taskView);
            listView = taskView.findViewById(R.id.list_view);
        }
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter();
        }
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        //监听
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String value = timerBean.map1.get(position);
            if (value == null) {
                timerBean.map1.put(position, "true");
            } else {
                if (value.equals("false")) {
                    timerBean.map1.put(position, "true");
                } else {
                    timerBean.map1.put(position, "false");
                }
            }
            taskAdapter.notifyDataSetChanged();
        });

        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < weekStr.length; i++) {
                    timerBean.map1.put(i, "true");
                }
                taskAdapter.notifyDataSetChanged();
            }
        });

        taskOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTaskEdit = true;
                highTimerAdapter.notifyDataSetChanged();
                taskSheet.dismiss();
            }
        });

    }

    /**
     * Receives device data as a JSON string. Only key 103 is handled: its last four characters
     * must equal the random code saved in preferences, the first two characters give the status,
     * and 01 means success.
     */
    @Subscribe
    public void helloEventBus(String message) {  //注册event监听
        // This plain text is not device JSON, so it is skipped before parsing.
        if (message.equals(getString(R.string.activity_device_name))) return;
        if (gson == null) {
            gson = new Gson();
        }
        HashMap<String, Object> map2 = new HashMap<>();
        // Gson parses the message into a map of String keys to Object values; values are turned
        // into text with string concatenation below.
        map2 = gson.fromJson(message, map2.getClass());
        if (map == null) return;
        if (map.size() >= 6) {
            return;
        }
        Iterator<Map.Entry<String, Object>> it = map2.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            String value = "" + entry.getValue();
            if (key.equals("103") && value.length() > 3) {
                String random = value.substring(value.length() - 4, value.length());
                // Replies whose code differs from the saved one are ignored, so the loading dialog
                // stays up.
                if (random.equals(ShareUtils.getString(SecondTimerActivity.this, "random"))) {
                    tipDialog.dismiss();
                    String mValue = value.substring(0, 2);
                    if (mValue.equals("01")) {     //定时操作成功

                        if (mcuVersion.equals("1.3.2") && timerBean.timerPosition.equals("00")) {
                            // Stores the slot position the device returns in characters 4 and 5 of
                            // the reply and marks the timer enabled for the second send.
                            timerBean.timerPosition = value.substring(4, 6);
                            timerBean.timerEnable = "01";
                            enter++;

                            // The first success emits on pushObservable, whose observer in
                            // setTimer sends the command again with the new position. Completing
                            // afterwards means this path can fire only once per subscription.
                            if (enter == 1) {
                                emitte.onNext("next");
                                emitte.onComplete();
                            }
                            if (enter == 2) {
                                finish();
                            }
                        }else{

                            // Once a position other than 00 is stored, a later success reply comes
                            // here and closes the screen.
                            finish();

                        }
                    } else {
                        showToast(getString(R.string.network_anomaly));
                    }
                }
            }
        }
    }

    /**
     * Counts success replies in the two-step 1.3.2 flow; setTimer resets it to 0 for new timers.
     */
    int enter=0;
    /**
     * 设置完开始时间和结束时间
     **/
    private void setTime3Label(String title) {
        // One picker is built and reused for both rows; topTitle, set just before the call,
        // decides which field the result goes to.
        if (pv3Time == null) {
            pv3Time = new TimePickerBuilder(SecondTimerActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String hour = "";
                    // Hours and minutes are zero-padded, for example 7:05 gives 07:05, so setTimer
                    // can read fixed character positions 0-2 and 3-5.
                    if (date.getHours() < 10) {
                        hour = "0" + date.getHours();
                    } else {
                        hour = date.getHours() + "";
                    }
                    String minute = "";
                    if (date.getMinutes() < 10) {
                        minute = "0" + date.getMinutes();
                    } else {
                        minute = date.getMinutes() + "";
                    }
                    if(topTitle.equals(getString(R.string.start_time))){  //设置开启时间
                        timerBean.starTime= hour + ":" + minute;
                    }else if(topTitle.equals(getString(R.string.dnding_time))){

                        // A midnight end is stored as 24:00, so it counts as 86400 seconds, the
                        // end of the day, instead of 0.
                        if((hour+":"+minute).equals("00:00")){
                            timerBean.endTime="24:00";
                        }else {
                            timerBean.endTime = hour+":"+minute;
                        }
                    }
                    highTimerAdapter.notifyDataSetChanged();
                }
            }).setLabel("", "", "", getString(R.string.label_hour), getString(R.string.label_minute), getString(R.string.label_second)).setType(new boolean[]{false, false, false, true, true, false}) //年月日时分秒 的显示与否，不设置则默认全部显示
                    .build();
        }
        pv3Time.setTitleText(title);
        pv3Time.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setTimer();
                break;
        }
    }

    private void setTimer() {
        // A time counts as set only when it is non-empty and contains a colon, the same test the
        // adapter uses to show the empty label.
        if (TextUtils.isEmpty(timerBean.starTime) || !timerBean.starTime.contains(":")) {
            Toast.makeText(mContext, getString(R.string.please_x_set_time), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(timerBean.endTime) || !timerBean.endTime.contains(":")) {
            Toast.makeText(mContext, getString(R.string.please_x_set_time), Toast.LENGTH_SHORT).show();
            return;
        } else if (!isDurationEdit) {
            showToast(getString(R.string.timer_test11));
            return;
        }
        //判断结束和开始时间的相差时间
        int starTime = Integer.parseInt(timerBean.starTime.substring(0, 2)) * 60 * 60 + Integer.parseInt(timerBean.starTime.substring(3, 5)) * 60;
        int endTime = Integer.parseInt(timerBean.endTime.substring(0, 2)) * 60 * 60 + Integer.parseInt(timerBean.endTime.substring(3, 5)) * 60;
          int duration = Integer.parseInt(timerBean.durationS);
        if ((endTime - starTime) < duration) {
            showToast(getString(R.string.timer_test_12));
            return;
        }
        // Shows the loading dialog before the next check, which dismisses tipDialog and needs it
        // to exist.
        setting();

        String[] s1=timerBean.starTime.split(":");
        String[] s2=timerBean.endTime.split(":");
        int stime=Integer.parseInt(s1[0])*60*60+Integer.parseInt(s1[1])*60;
        int etime=Integer.parseInt(s2[0])*60*60+Integer.parseInt(s2[1])*60-stime;
        //设置的时间段
        if(etime/timerBean.secondNum-duration<60){
            Toast.makeText(mContext,R.string.yl_endtime_low,Toast.LENGTH_SHORT).show();
            tipDialog.dismiss();
            return;
        }

        // For a new timer on 1.3.2 the first send uses position 00 with enable 00, and the reply
        // then supplies the real position.
        if(mcuVersion.equals("1.3.2")){
            if(!timerBean.edit){
                timerBean.timerPosition="00";
                timerBean.timerEnable="00";
                enter=0;
            }
        }

        // Start and end again, in minutes since midnight this time: 08:00 gives 480 and 24:00
        // gives 1440.
        int sts=Integer.parseInt(timerBean.starTime.substring(0, 2)) * 60  + Integer.parseInt(timerBean.starTime.substring(3, 5));
        int ets=Integer.parseInt(timerBean.endTime.substring(0, 2)) * 60 + Integer.parseInt(timerBean.endTime.substring(3, 5));
        pushDb(sts,ets,etime);
        if (mcuVersion.equals("1.3.2")){
            // Subscribing runs the create block, which stores this subscription's emitter in
            // emitte; helloEventBus needs that emitter to trigger the second send.
            pushObservable.subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    if(enter==1){
                        pushDb(sts,ets,etime);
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


    }

    /**
     * Emits nothing by itself; it only hands its emitter to the field below, so events are pushed
     * from helloEventBus.
     */
    private Observable pushObservable = Observable.create(new ObservableOnSubscribe() {
        @Override
        public void subscribe(ObservableEmitter emitter) throws Exception {
            emitte=emitter;
        }
    });

    private ObservableEmitter emitte;

    /**
     * Builds the 103 payload from the bean and the time values. A result of -1 means nothing is
     * sent and the dialog is closed; otherwise the payload goes to the current device id.
     */
    private void pushDb(int sts, int ets, int etime) {
        String res= new CurrencyDpHandle(getApplicationContext()).dp_103(this,timerBean,sts,ets,etime,"2");
        if(res.equals("-1")){
            if(tipDialog!=null){
                tipDialog.dismiss();
            }
        }else {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103", res);
        }
    }

    /**
     * Builds the loading dialog once and shows it on each save; helloEventBus or a failed check
     * dismisses it.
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
     * Five fixed rows, each inflated fresh on every call. It writes the activity field bottomTv,
     * so setTvColor must run after bottomTv is assigned within the same getView.
     */
    class HighTimerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(SecondTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = view.findViewById(R.id.top_tv);
            bottomTv = view.findViewById(R.id.bottom_tv);
            switch (i) {
                case 0:
                    topTv.setText(getString(R.string.start_time));
                    // Unset times show the empty label in black; set times show in the highlight
                    // colour.
                    if (TextUtils.isEmpty(timerBean.starTime) || !timerBean.starTime.contains(":")) {
                        bottomTv.setText(getString(R.string.label_bowl_size_empty));
                        bottomTv.setTextColor(Color.BLACK);
                    } else {
                        bottomTv.setText(timerBean.starTime);
                        bottomTv.setTextColor(0xff5669ff);
                    }
                    break;
                case 1:
                    topTv.setText(getString(R.string.dnding_time));
                    if (TextUtils.isEmpty(timerBean.endTime) || !timerBean.endTime.contains(":")) {
                        bottomTv.setText(getString(R.string.label_bowl_size_empty));
                        bottomTv.setTextColor(Color.BLACK);
                    } else {
                        bottomTv.setText(timerBean.endTime);
                        bottomTv.setTextColor(0xff5669ff);
                    }
                    break;
                case 2:
                    topTv.setText(getString(R.string.number_executions_day));
                    bottomTv.setText(timerBean.secondNum + getString(R.string.ci));
                    setTvColor(isTimesEdit);
                    // The drawn text is kept by row index for initTaskView and the other readers
                    // of map.
                    map.put(i, bottomTv.getText().toString());
                    break;
                case 3:
                    topTv.setText(R.string.timer_everytime_often);
                    setTvColor(isDurationEdit);
                    bottomTv.setText(timerBean.duration);
                    break;
                case 4:
                    topTv.setText(getString(R.string.duplication_of_tasks));
                    String pos = "";
                    int mPos = 0;
                    // Joins the ticked day names with a trailing space, for example Monday and
                    // Friday give Monday Friday followed by a space; with none ticked the jxyc
                    // text is shown instead.
                    for (int j = 0; j < weekStr.length; j++) {
                        String position = timerBean.map1.get(j);
                        if (position != null && position.equals("true")) {
                            pos += weekStr[j] + " ";
                            mPos = 1;
                        }
                    }
                    if (mPos == 0) {
                        bottomTv.setText(getString(R.string.jxyc));
                        timerBean.typeTv = getString(R.string.jxyc);
                    } else {
                        bottomTv.setText(pos);
                        timerBean.typeTv = pos;
                    }
                    setTvColor(isTaskEdit);
                    map.put(i, bottomTv.getText().toString());
                    // The same text is stored in typeTv on the bean and in task, the value later
                    // sent and displayed.
                    task = bottomTv.getText().toString();
                    break;
            }
            return view;
        }
    }

    /**
     * Only recolours rows already edited; otherwise the layout's own text colour stays.
     */
    private void setTvColor(boolean isEdit) {
        if (isEdit) {
            bottomTv.setTextColor(0xff5669ff);
        }
    }


    /**
     * bottomTv is shared by HighTimerAdapter.getView and setTvColor, and only refers to the row
     * being drawn at that moment.
     */
    private TextView bottomTv, backTv, okTv, openTv, closeTv;

    /**
     * Seven rows, one per weekStr entry, with ticks read from timerBean.map1.
     */
    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(SecondTimerActivity.this).inflate(R.layout.item_task, null);
            TextView taskTv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            taskTv.setText(weekStr[i]);
            String value = timerBean.map1.get(i);
            // A missing entry is drawn as unticked, the same as false.
            if (value == null || value.equals("false")) {
                iv.setBackgroundResource(R.drawable.select_unfocus);
            } else {
                iv.setBackgroundResource(R.drawable.select_focus);
            }
            return view;
        }
    }


}
