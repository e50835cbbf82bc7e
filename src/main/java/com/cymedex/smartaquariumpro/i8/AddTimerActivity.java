/*
 * Builds one device timer from a start time, an end time and a set of repeat weekdays, then sends
 * it to the device as a hex command under key "103" through CommandManager. List rows open a time
 * picker or a weekday sheet and write their picks into the time fields and map1. Save first checks
 * the new range against the existing timers in ValueUtils.list. An overnight range is split into
 * two timers: the second is sent only after the EventBus reply confirms the first. The reply must
 * end with the stored "random" suffix, and a reply starting with "01" closes the screen.
 */
package com.cymedex.smartaquariumpro.i8;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.ExitEditView;
import com.cymedex.smartaquariumpro.wdight.TimerCommonView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_add_timer)
public class AddTimerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.list_view)
    ListView listView;
    private AddTimerAdapter addTimerAdapter;
    private String startCommand;
    private String endCommand;
    private String stateCommand;
    /**
     * Hex byte for the repeat days: "00" for a one-shot timer, otherwise the weekday bitmap
     * rebuilt by pushDb on each send.
     */
    private String taskCommand = "";
    private String[] weekStr;
    private String startTime;
    private String endTime;
    private String task;
    /**
     * Two-character timer slot and enable flag placed in the command: "00"/"01" for a new timer,
     * or copied from editCommand when editing.
     */
    private String timerPosition;
    private String timerEnable;
    private DaterPickerView datePicker;
    /**
     * Only key 2 is used: the text last shown on the repeat row, which initTaskView reads back to
     * preselect weekdays.
     */
    private HashMap<Integer, String> map = new HashMap<>();//任务
    /**
     * Index 0..6 follows weekStr (Monday first) and holds "true" or "false"; pushDb and
     * checkConflict turn it into the weekday bitmap.
     */
    private HashMap<Integer, String> map1 = new HashMap<>();//任务多选
    private QMUIBottomSheet qmuiBottomSheet;
    private TextView openTv;
    private TextView closeTv;
    private TextView backTv;
    private TextView okTv;
    private String positionCommand;
    /**
     * These flags mark rows the user has set; they colour the row text, decide whether save may
     * proceed, and make back() ask for confirmation.
     */
    private boolean isStartTimeEdit;
    private boolean isEndTimeEdit;
    private boolean isTaskEdit;
    private String state="开启";
    private List<TimerBean> timerList;
    private boolean isEdit;
    /**
     * Picked in the on/off sheet and used only to highlight the chosen option there.
     */
    private boolean isClose;
    private TextView bottomTv;
    private CommandManager commandManager;
    private QMUIBottomSheet taskSheet;
    private TaskAdapter taskAdapter;
    private String editCommand;
    private QMUITipDialog tipDialog;
    private ExitEditView exitEditView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    /**
     * Set when setTimer subscribes to observable; helloEventBus uses it to trigger the second half
     * of an overnight timer.
     */
    private ObservableEmitter<String> emitte;
    /**
     * Counts confirmed replies for an overnight timer: the first confirmation sends the second
     * half and the second confirmation closes the screen.
     */
    int enter = 0;
    /**
     * The create lambda only captures the emitter, so nothing is emitted until helloEventBus calls
     * onNext after a confirmed reply.
     */
    private Observable<String> observable = Observable.create(emitte -> {
        this.emitte = emitte;

    });
    /**
     * True while a split overnight timer is being sent, so replies are counted rather than closing
     * the screen at once.
     */
    boolean ifNextDay = false;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    private TimerCommonView timerCommonView;
    private String timerType;
    private Gson gson;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Weekday names run Monday to Sunday, so index a here is index a in map1 and maps to
        // bitmap character 7 - a.
        weekStr = new String[]{getString(R.string.monday),getString(R.string.tuesday),getString(R.string.wednesday),getString(R.string.thursday),getString(R.string.friday),getString(R.string.saturday),getString(R.string.sunday)};
        // Only fills a placeholder when no time is set yet, so a time that is already set stays;
        // showDatePicker tells the placeholder from a real time by the missing ':'.
        if(TextUtils.isEmpty(startTime)) {
            startTime = getString(R.string.label_bowl_size_empty);
        }
        if(TextUtils.isEmpty(endTime)) {
            endTime = getString(R.string.label_bowl_size_empty);
        }
        // This label marks a one-shot timer; pushDb, checkConflict and isTaskRepeat compare task
        // against it.
        task = getString(R.string.jxyc);
        setStatusBar(0xffffffff,true);
        setTitle(getString(R.string.add_normal_timing));
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.timer_detail);
        saveTv.setOnClickListener(this);
        // Device replies arrive as String events in helloEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        addTimerAdapter = new AddTimerAdapter();
        listView.setAdapter(addTimerAdapter);
        // Position 0 opens the start-time picker, 1 the end-time picker and 2 the weekday sheet.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if(position == 0) {
                showDatePicker(getString(R.string.start_time));
            }else if(position == 1) {
                showDatePicker(getString(R.string.dnding_time));
            }else if(position == 2) {
                initTaskView();
            }else if(position == 3) {
                initTimerSwitchView();
            }
        });
        ll_right.setOnClickListener(v -> {
            showCommenView();
        });
        isShowHintView();
    }

    private void isShowHintView() {
        // The guide dialog opens automatically only while the TIMER_COMMON preference is false,
        // and the flag is stored right after, so it opens automatically once.
        if(!ShareUtils.getBoolean(AddTimerActivity.this, ValueUtils.TIMER_COMMON,false)) {
            //第一次进入显示引导页
            showCommenView();
            ShareUtils.put(AddTimerActivity.this, ValueUtils.TIMER_COMMON,true);
        }
    }


    private void showCommenView() {
        if(timerCommonView == null) {
            timerCommonView = new TimerCommonView(AddTimerActivity.this);
        }
        timerCommonView.showDialog();
    }


    /**
     * A new picker is built on each call; the header text is also what the OK handler checks to
     * tell start from end.
     */
    private void showDatePicker(String str) {
        datePicker = new DaterPickerView(this);
        datePicker.addView();
        datePicker.show();
        datePicker.setheadText(str);
        if(str.equals(getString(R.string.start_time))) {
            // Times are stored as "HH:MM", so characters 0-2 are the hour and 3-5 the minute; this
            // needs a two-digit hour.
            if(startTime.contains(":")) {
                datePicker.setSelectedItem(Integer.parseInt(startTime.substring(0,2)),Integer.parseInt(startTime.substring(3,5)));
            }
        }else  {
            if(endTime.contains(":")) {
                datePicker.setSelectedItem(Integer.parseInt(endTime.substring(0,2)),Integer.parseInt(endTime.substring(3,5)));
            }
        }

        datePicker.okTv.setOnClickListener(v -> {
            if(str.equals(getString(R.string.start_time))) {
                // Picking the same time again returns without dismissing, so the picker stays open
                // and no edit flag is set.
                if(startTime != null && startTime.equals(datePicker.getSelectHour() + ":" + datePicker.getSelectMinute())) {
                    return;
                }
            }else  {
                if(endTime != null && endTime.equals(datePicker.getSelectHour() + ":" + datePicker.getSelectMinute())) {
                    return;
                }
            }
            datePicker.dismiss();
            if(str.equals(getString(R.string.start_time))) {
                isStartTimeEdit = true;
                startTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
            }else {
                isEndTimeEdit = true;
                // A 00:00 end is stored as 24:00 (1440 minutes), so a range like 22:00 to midnight
                // stays 1320..1440 instead of wrapping into the overnight split.
                if((datePicker.getSelectHour() + ":" + datePicker.getSelectMinute()).equals("00:00")) {
                    endTime = "24:00";
                }else {
                    endTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                }
            }
            addTimerAdapter.notifyDataSetChanged();
        });

    }


    /**
     * 接收EventBus传过来的事件
     * @param msg
     */
    @Subscribe
    public void helloEventBus(String msg) {
        // Any message equal to the device-name string is ignored; every other message is parsed as
        // a JSON object of key to value.
        if(!msg.equals(getString(R.string.activity_device_name))) {
            if(gson == null) {
                gson = new Gson();
            }
            Map<String, Object> map = new HashMap<>();
            // Gson reads the JSON into a plain map; each value is turned into text with + ""
            // before its characters are compared.
            Map<String, String> demoInfo = gson.fromJson(msg, map.getClass());
            Iterator iterator = demoInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                String value1 = value + "";
                //设备状态回应
                if (key.equals("103")) {
                    // The last four characters must equal the "random" value that pushDb appended
                    // to the command, so replies to other requests are skipped; a value of three
                    // characters or fewer is ignored.
                    if(value1.length() > 3 && value1.substring(value1.length()-4,value1.length()).equals(ShareUtils.getString(this,"random"))){
                        if(tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        // A reply starting with "01" counts as success; any other start shows the
                        // network error toast and keeps the screen open.
                        if(value1.substring(0, 2).equals("01")) {
                            // For an overnight pair, the first success (enter 1) emits "next" so
                            // the observer sends the 00:00 half, and the second success (enter 2)
                            // finishes.
                            if(ifNextDay) {
                                enter++;
                                if(enter == 2) {
                                    finish();
                                }else {
                                    emitte.onNext("next");
                                    emitte.onComplete();
                                }
                            }else {
                                finish();
                            }
                        }else {
                            showToast(getString(R.string.network_anomaly));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(datePicker != null) {
            datePicker = null;
        }
    }

    /**
     * Rebuilds the checked weekdays from the repeat row's shown text: a weekday is checked only if
     * its name appears in that text, so all seven are false when the row has not been built yet.
     */
    private void initTaskView() {
        for(int a = 0; a < weekStr.length; a++) {
            if(map.get(2) != null) {
                if(map.get(2).contains(weekStr[a])) {
                    map1.put(a,"true");
                }else {
                    map1.put(a,"false");
                }
            }else {
                map1.put(a,"false");
            }
        }
        View skip = LayoutInflater.from(this).inflate(R.layout.select_mode, null);
        TextView allTv = (TextView) skip.findViewById(R.id.all_tv);
        TextView taskOkTv = (TextView) skip.findViewById(R.id.task_ok_tv);
        if(taskSheet == null) {
            taskSheet = new QMUIBottomSheet(this);
            taskSheet.addContentView(skip);
            listView = (ListView) skip.findViewById(R.id.list_view);
        }
        if(taskAdapter == null) {
            taskAdapter = new TaskAdapter();
        }
        listView.setAdapter(taskAdapter);
        taskSheet.show();
        // Tapping a day flips its flag between "true" and "false"; a day with no entry becomes
        // "true".
        listView.setOnItemClickListener((parent, view, position, id) ->{
            if(map1.get(position) == null) {
                map1.put(position,"true");
            }else {
                if(map1.get(position).equals("false")) {
                    map1.put(position,"true");
                }else  {
                    map1.put(position,"false");
                }
            }
            taskAdapter.notifyDataSetChanged();
        });
        // Checks all seven days; there is no matching clear-all, so days are unchecked one at a
        // time.
        allTv.setOnClickListener(v -> {
            for(int a = 0; a < weekStr.length; a++) {
                    map1.put(a,"true");
            }
            taskAdapter.notifyDataSetChanged();
        });
        // Confirming marks the repeat row as edited and redraws it, which writes the new day list
        // into map and task.
        taskOkTv.setOnClickListener(v -> {
            isTaskEdit = true;
            addTimerAdapter.notifyDataSetChanged();
            taskSheet.dismiss();
        });
    }


    /**
     * Bottom sheet for choosing on or off. The sheet and its four views are created on the first
     * call and reused, and highlighting follows isClose each time it opens.
     */
    private void initTimerSwitchView() {
        View skip = LayoutInflater.from(this).inflate(R.layout.timer_state, null);
        if(qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(this);
            qmuiBottomSheet.addContentView(skip);
            openTv = (TextView) skip.findViewById(R.id.open_tv);
            closeTv = (TextView) skip.findViewById(R.id.close_tv);
            backTv = (TextView) skip.findViewById(R.id.back_tv);
            okTv = (TextView) skip.findViewById(R.id.ok_tv);
        }
        if(isClose) {
            closeTv.setBackgroundColor(0xFFF9F9F9);
            closeTv.setTextColor(0xFF5669FF);
            openTv.setTextColor(0xFF999999);
            openTv.setBackgroundColor(0xFFFFFFFF);
        }else {
            openTv.setBackgroundColor(0xFFF9F9F9);
            openTv.setTextColor(0xFF5669FF);
            closeTv.setTextColor(0xFF999999);
            closeTv.setBackgroundColor(0xFFFFFFFF);
        }

        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = false;
                openTv.setBackgroundColor(0xFFF9F9F9);
                openTv.setTextColor(0xFF5669FF);
                closeTv.setTextColor(0xFF999999);
                closeTv.setBackgroundColor(0xFFFFFFFF);
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                closeTv.setBackgroundColor(0xFFF9F9F9);
                closeTv.setTextColor(0xFF5669FF);
                openTv.setTextColor(0xFF999999);
                openTv.setBackgroundColor(0xFFFFFFFF);
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming counts as an edit, so back() will ask before leaving.
                isEdit = true;
                qmuiBottomSheet.dismiss();
                addTimerAdapter.notifyDataSetChanged();
            }
        });
        backTv.setOnClickListener(v -> {
            qmuiBottomSheet.dismiss();
        });
        qmuiBottomSheet.show();
    }


    /**
     * Three rows: start time, end time and repeat days. Each getView inflates a new row view, so
     * no recycled view carries state over.
     */
    class AddTimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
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
            View view = LayoutInflater.from(AddTimerActivity.this).inflate(R.layout.item_time_add, null);
            TextView topTv = (TextView) view.findViewById(R.id.top_tv);
            // Stored in the field because setTvColor colours whichever row view was assigned here
            // last; it must be called after this assignment.
            bottomTv = (TextView) view.findViewById(R.id.bottom_tv);
            if(position == 0) {
                bottomTv.setText(startTime);
                setTvColor(isStartTimeEdit);
            }else if(position == 1){
                topTv.setText(R.string.dnding_time);
                setTvColor(isEndTimeEdit);
                bottomTv.setText(endTime);
            }else if(position == 2){
                topTv.setText(R.string.duplication_of_tasks);
                // Joins the checked weekday names with spaces, for example "Monday Wednesday " for
                // indexes 0 and 2; with none checked the one-shot label is shown.
                boolean anyDaySelected = false;
                String tv = "";
                for (int a = 0; a < weekStr.length; a++) {
                    String bb = map1.get(a);
                    if(bb != null) {
                        if(bb.equals("true")) {
                            anyDaySelected = true;
                            tv += weekStr[a] + " ";
                        }
                    }
                }
                if(!anyDaySelected) {
                    bottomTv.setText(R.string.jxyc);
                }else {
                    bottomTv.setText(tv);
                }
                setTvColor(isTaskEdit);
                // Drawing this row is what updates task, so task matches the days shown only after
                // the list has been drawn.
                map.put(position,bottomTv.getText().toString());
                task = bottomTv.getText().toString();
            }
            return view;
        }
    }

    /**
     * Only ever sets the highlight colour; unedited rows keep the colour from the freshly inflated
     * layout.
     */
    private void setTvColor(boolean b) {
        if(b) {
            bottomTv.setTextColor(0xFF5669FF);
        }
    }

    /**
     * Seven checkable weekday rows for the repeat sheet, with labels taken from weekStr and check
     * icons from map1.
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
            View view = LayoutInflater.from(AddTimerActivity.this).inflate(R.layout.item_task, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            tv.setText(weekStr[position]);

            // Only an explicit "true" shows the checked icon; a missing entry and "false" both
            // show unchecked.
            if(map1.get(position) != null) {
                if(map1.get(position).equals("false")) {
                    iv.setBackgroundResource(R.drawable.select_unfocus);
                }else {
                    iv.setBackgroundResource(R.drawable.select_focus);
                }
            }else {
                iv.setBackgroundResource(R.drawable.select_unfocus);
            }
            return view;
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // In edit mode "command" is the existing timer's hex string. The offsets below read it as:
        // slot 2-4, enable 4-6, day byte 6-8, start HHMM 8-12, end HHMM 12-16, state 16-18.
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");
        timerList = ValueUtils.list;
        timerType = extras.getString(ValueUtils.TIMER_TYPE);
        if(!TextUtils.isEmpty(editCommand)) {
            // The text from ValueUtils.to2 for the day byte is read as a decimal number and
            // zero-padded to eight digits; character 7 - a then stands for weekday a, which
            // matches the order pushDb writes.
            String tasks = String.format("%08d", Integer.parseInt(ValueUtils.to2(editCommand.substring(6,8))));
            if(tasks.contains("1")) {
                for (int a = 0; a < 7; a++) {
                    if(tasks.substring(7-a,8-a).equals("1")) {
                        map1.put(a,"true");
                    }else  {
                        map1.put(a,"false");
                    }
                }
            }
            // Time fields are rebuilt as "HH:MM", and all three edit flags are set, so save works
            // without touching any row.
            startTime = editCommand.substring(8,10) + ":" + editCommand.substring(10,12);
            endTime = editCommand.substring(12,14) + ":" + editCommand.substring(14,16);
            state = editCommand.substring(16,18);
            isClose = false;
            isStartTimeEdit = true;
            isEndTimeEdit = true;
            isTaskEdit = true;
        }
    }


    /**
     * Returns true and shows a toast when the timer cannot be added: the list is too full, or an
     * existing timer overlaps in time on a shared day. An empty or null list always passes.
     */
    private boolean isTaskRepeat(int newStartTime, int newEndTime, String tasks ,boolean isNextDay) {
        boolean isT = false;
        if(timerList == null || timerList.size() == 0) {
            return isT;
        }else if(isNextDay && timerList.size() > 18) {
            showToast(getString(R.string.i8_test1));
            return true;
        }else if(timerList.size() > 19) {
            showToast(getString(R.string.i8_test1));
            return true;
        }else {
            for (int a = 0; a < timerList.size(); a++) {
                String timerTask = timerList.get(a).command;

                // Skips the timer being edited, matched by the same command or the same slot
                // characters 2-4, so it never conflicts with itself.
                if (editCommand != null && editCommand.equals(timerTask)) {
                    continue;
                }
                if(!TextUtils.isEmpty(editCommand) && editCommand.substring(2, 4).equals(timerTask.substring(2, 4))) {
                    continue;
                }

                int timerStart = Integer.parseInt(timerTask.substring(8, 10)) * 60 + Integer.parseInt(timerTask.substring(10, 12));
                int timerEnd = Integer.parseInt(timerTask.substring(12, 14)) * 60 + Integer.parseInt(timerTask.substring(14, 16));
                boolean isTimeConflict = false;
                // Half-open overlap check in minutes: 08:00-10:00 (480-600) against 10:00-12:00
                // (600-720) gives 600 > 600, which is false, so ranges that only touch do not
                // conflict.
                if (newStartTime < timerEnd && newEndTime > timerStart) {
                    isTimeConflict = true;
                }
                if (isTimeConflict) {
                    String oldTask = String.format("%08d", Integer.parseInt(ValueUtils.to2(timerTask.substring(6, 8))));
                    String newTask = String.format("%08d", Integer.parseInt(ValueUtils.to2(tasks)));
                    // Uses the task field rather than the tasks argument to detect a one-shot
                    // timer. Two overlapping one-shot timers (enable "01", day byte "00") conflict
                    // at once; otherwise a one-shot is given the single day that once() works out.
                    if (task.equals(getString(R.string.jxyc))) {
                        if(timerTask.substring(4,6).equals("01") && timerTask.substring(6,8).equals("00")) {
                            showToast(getString(R.string.i8_test2));
                            return true;
                        }
                        newTask = once(newStartTime);
                    }
                    if(timerTask.substring(4,6).equals("01") && timerTask.substring(6,8).equals("00")) {
                        oldTask = once(timerStart);
                    }
                    // A conflict needs at least one weekday set to "1" in both eight-digit
                    // strings; only characters 1-7 are compared.
                    for (int b = 0; b < 7; b++) {
                        String a1 = oldTask.substring(7 - b, 8 - b);
                        String b1 = newTask.substring(7 - b, 8 - b);
                        if (a1.equals(b1)) {
                            if (a1.equals("1")) {
                                isT = true;
                                break;
                            }
                        }
                    }
                }

                if(isT) {
                    showToast(getString(R.string.i8_test2));
                    return isT;
                }

            }
        }
        return isT;
    }

    /**
     * Returns the weekday bitmap for the day a one-shot timer will run: today, or tomorrow if its
     * start minute is already earlier than the current time in GMT+8.
     */
    private String once(int timerStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int a = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Saturday as 7, so moving on from Saturday wraps to 1.
        // Example: on Thursday (5) at 15:00 a 09:00 start (540 < 900) becomes Friday (6), giving
        // "00010000".
        if (timerStart < calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) {
            if(a == 7) {
                a = 1;
            }else {
                a += 1;
            }
        }
        String task  = "";
        // Monday is the rightmost character and Sunday the second from the left, the same layout
        // pushDb builds from map1.
        switch (a) {
            case 1://周日
                task = "01000000";
                break;
            case 2://周一
                task = "00000001";
                break;
            case 3:
                task = "00000010";
                break;
            case 4:
                task = "00000100";
                break;
            case 5:    //周四
                task = "00001000";
                break;
            case 6:
                task = "00010000";
                break;
            case 7://周六
                task = "00100000";
                break;
        }
        return task;
    }

    /**
     * Loading dialog built once and reused; it is dismissed when a matching reply arrives or when
     * pushDb refuses the timer.
     */
    private void setting() {
        if(tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.setting_up)).create();
        }
        tipDialog.show();
    }


    @Override
    protected void back() {
        // Any edited row makes leaving ask through ExitEditView first; with no edits the screen
        // closes at once.
        if(isEdit || isEndTimeEdit || isStartTimeEdit || isTaskEdit) {
            if(exitEditView == null) {
                exitEditView = new ExitEditView(this);
            }
            exitEditView.showDialog();
            exitEditView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitEditView.dismissDialog();
                    finish();
                }
            });
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv://保存

                setTimer();
                break;
        }

    }

    private void setTimer() {
        // Saving needs both times picked, unless an existing timer is being edited, whose times
        // came from its command.
        if((isStartTimeEdit && isEndTimeEdit) || !TextUtils.isEmpty(editCommand) ) {//编辑完成
            int timerStartTime = Integer.parseInt(startTime.substring(0, 2)) * 60 + Integer.parseInt(startTime.substring(3, 5));
            int timerEndTime = Integer.parseInt(endTime.substring(0,2)) * 60 +  Integer.parseInt(endTime.substring(3, 5));
            // When editing, an end at or before the start is refused, so an edited timer is never
            // split into two.
            if(!TextUtils.isEmpty(editCommand) && timerStartTime >= timerEndTime) {
                showToast(getString(R.string.endtime_dy_starttime));
                return;
            }

            // A start before the end is sent as one timer. Otherwise, including start equal to
            // end, the range wraps past midnight and becomes two timers.
            if(timerStartTime < timerEndTime) {
                setting();
                ifNextDay = false;
                pushDb(startTime,endTime,timerStartTime,timerEndTime,false);
            }else {
                //第一个定时器
                ifNextDay = true;
                enter = 0;
                // Local copies keep the times from the moment of saving, so the observer below
                // sends the second half with that end time even if the fields change.
                String startTime = this.startTime;
                String endTime = this.endTime;
                int newStartTime = Integer.parseInt(startTime.substring(0, 2)) * 60 + Integer.parseInt(startTime.substring(3, 5));
                int newEndTime = Integer.parseInt("24") * 60 +  Integer.parseInt("00");
                // Both halves are checked before anything is sent. For 22:00-06:00 these are
                // 1320-1440 and then 0-360; either conflict stops the save.
                boolean b = checkConflict(newStartTime,newEndTime,ifNextDay);
                if(b) {
                    showToast(getString(R.string.i8_test2));
                    return;
                }
                //第二个定时器
                int newStartTime1 = Integer.parseInt("00") * 60 +  Integer.parseInt("00");
                int newEndTime1 = Integer.parseInt(endTime.substring(0, 2)) * 60 + Integer.parseInt(endTime.substring(3, 5));
                boolean b1 = checkConflict(newStartTime1,newEndTime1,ifNextDay);
                if(b1) {
                    showToast(getString(R.string.i8_test2));
                    return;
                }
                setting();
                // Sends the first half now; pushDb runs the conflict check again for this half.
                pushDb(startTime,"24:00",Integer.parseInt(startTime.substring(0, 2)) * 60 + Integer.parseInt(startTime.substring(3, 5)),Integer.parseInt("24") * 60 +  Integer.parseInt("00"),true);
                // Subscribing stores the emitter; onNext fires only after helloEventBus sees the
                // first half confirmed, and then sends 00:00 up to the saved end time.
                observable.subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        pushDb("00:00",endTime,Integer.parseInt("00:00".substring(0, 2)) * 60 + Integer.parseInt("00:00".substring(3, 5)),Integer.parseInt(endTime.substring(0,2)) * 60 +  Integer.parseInt(endTime.substring(3, 5)),true);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }
        }else {
            showToast(getString(R.string.please_x_set_time));
        }
    }

    /**
     * Builds and sends one timer command from the given "HH:MM" strings and minute values, unless
     * isTaskRepeat refuses it. The loading dialog is expected to be showing already.
     */
    private void pushDb(String startTime, String endTime, int timerStartTime, int timerEndTime, boolean ifNextDay) {
        startCommand = startTime.substring(0, 2) + startTime.substring(3, 5);
        endCommand = endTime.substring(0, 2) + endTime.substring(3, 5);
        stateCommand = "00";
        taskCommand = "";
        //任务
        if(task.equals(getString(R.string.jxyc))) {
            taskCommand = "00";
        }else {
            // Writes the flags from index size-1 down to 0, so Sunday comes first and Monday last;
            // this needs an entry for every index from 0 to size-1.
            for (int a = map1.size()-1; a > -1; a--) {
                if(map1.get(a).equals("true")) {
                    taskCommand += "1";
                }else {
                    taskCommand += "0";
                }
            }
            // Pads to eight bits and converts to hex. Example: Monday and Wednesday give
            // "0000101", then "00000101", which is 5, sent as "05".
            taskCommand = "0" + taskCommand;
            taskCommand = Integer.toHexString(Integer.parseInt(taskCommand, 2));
            if(taskCommand.length() < 2) {
                taskCommand = "0" + taskCommand;
            }
        }

        if(commandManager == null) {
            commandManager = new CommandManager(ValueUtils.devId);
        }
        //添加闹钟
        if(TextUtils.isEmpty(editCommand)) {
            timerPosition = "00";
            timerEnable = "01";
        }else {//编辑模式
            timerPosition = editCommand.substring(2, 4);
            timerEnable = editCommand.substring(4,6);
        }
        // Running the check here also guards the second half of an overnight timer, which is sent
        // later without checkConflict.
        boolean isRepeat = isTaskRepeat(timerStartTime, timerEndTime, taskCommand,ifNextDay);

        if(isRepeat) {
            if(tipDialog!= null) {
                tipDialog.dismiss();
            }
        }else {
            // Field order is position, slot, enable, day byte, start HHMM, end HHMM, state, eight
            // zeros, the value stored under the device id key, and the random suffix that
            // helloEventBus matches.
            String command = positionCommand+timerPosition+timerEnable+taskCommand+startCommand+endCommand+stateCommand+"00000000"+ShareUtils.getString(this,ValueUtils.devId)+ShareUtils.getString(this,"random");
            commandManager.sendCommand("103",command);
        }
    }

    /**
     * Same day-bitmap build as pushDb but in a local variable, so checking both halves before
     * sending leaves the taskCommand field untouched.
     */
    private boolean checkConflict(int newStartTime, int newEndTime,boolean ifNextDay) {
        String taskCommand = "";
        if(task.equals(getString(R.string.jxyc))) {
            taskCommand = "00";
        }else {
            for (int a = map1.size()-1; a > -1; a--) {
                if(map1.get(a).equals("true")) {
                    taskCommand += "1";
                }else {
                    taskCommand += "0";
                }
            }
            taskCommand = "0" + taskCommand;
            taskCommand = Integer.toHexString(Integer.parseInt(taskCommand, 2));
            if(taskCommand.length() < 2) {
                taskCommand = "0" + taskCommand;
            }
        }
        return isTaskRepeat(newStartTime,newEndTime,taskCommand,ifNextDay);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


}
