/*
 * Lets the user create or edit one weekly timer for the device in ValueUtils.devId: start and end
 * times come from DaterPickerView and weekdays are toggled on seven labels, held in startTime,
 * endTime and map1. setTimer turns the times into minutes of the day, isTaskRepeat checks them
 * against ValueUtils.list, and pushDb packs slot, enable flag, weekday byte and HHMM times into a
 * string sent as data point "103". Replies reach helloEventBus through EventBus and finish the
 * screen on success. A window past midnight goes out as two commands, the second released by the
 * first reply through the emitter from nextDayObservable.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.ExitEditView;
import com.cymedex.smartaquariumpro.wdight.TimerCommonView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_arrangement_base_timer)
public class ArrangementBaseTimerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;

    @ViewInject(R.id.start_time_view)
    private View start_time_view;
    @ViewInject(R.id.start_time_text)
    TextView start_time_text;
    @ViewInject(R.id.end_time_view)
    private View end_time_view;
    @ViewInject(R.id.end_time_text)
    TextView end_time_text;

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
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    private DaterPickerView datePicker;
    private String startTime;
    private boolean isStartTimeEdit;
    private String endTime;
    private boolean isEndTimeEdit;
    private ExitEditView exitEditView;
    private boolean isTaskEdit;
    private String[]  weekStr;
    private String editCommand;
    private CommandManager commandManager;
    private String startCommand;
    private String endCommand;
    private String stateCommand;
    private String taskCommand="";
    private String timerPosition;
    private String timerEnable;
    private QMUITipDialog tipDialog;
    private boolean isClose;
    private TextView bottomTv;
    private String positionCommand;
    private  String timerType;
    //判断编辑状态
    private boolean isEdit;
    /**
     * Weekday selection keyed 0 (Monday, week_1) to 6 (Sunday, week_7), holding the strings "true"
     * and "false"; initMap fills all seven keys with "false" before an edited command is decoded.
     */
    private HashMap<Integer,String> map1=new HashMap<>();

    /**
     * Set only when nextDayObservable is subscribed in setTimer; helloEventBus pushes "next"
     * through it to release the second half of a split timer.
     */
    private ObservableEmitter<String> emitte;
    private TimerCommonView timerCommonView;
    private Gson gson;
    /**
     * Counts successful replies for a split timer: 1 after the first half, 2 after the second, at
     * which point the activity finishes. setTimer resets it to 0.
     */
    int enter=0;

    /**
     * Observable.create runs this lambda once per subscription, so the emitter is captured only
     * when setTimer subscribes; before that emitte stays null.
     */
    private Observable   nextDayObservable =Observable.<String>create(emitte -> {
        this.emitte=emitte;
    });

    /**
     * True while a timer crossing midnight is being sent as two commands; helloEventBus uses it to
     * choose between finishing and sending the second half.
     */
    boolean ifNextDay=false;
    /**
     * Existing timers taken from ValueUtils.list in getBundleExtras; each TimerBean.command is
     * parsed with the same offsets as editCommand.
     */
    private List<TimerBean> timerList;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // editCommand is set in getBundleExtras, so the edit title only appears if the extras were
        // read before this method runs.
        if(!TextUtils.isEmpty(editCommand)){
            setTitle("编辑普通定时",-1);
        }else {
            setTitle(getString(R.string.add_normal_timing),-1);
        }
        weekStr=new String[]{
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday),
                getString(R.string.sunday)};
        setDefTime();
        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.timer_detail);
        saveTv.setOnClickListener(this);

        // Paired with the unregister in onDestroy; device replies reach helloEventBus only while
        // registered.
        EventBus.getDefault().register(this);

        initWeekView();

        start_time_text.setText(startTime);
        end_time_text.setText(endTime);
        setRlColor(R.color.c_00000);
        // Paints the labels from map1, so days decoded from an edited command show as selected.
        showWeekView();

    }

    private void setDefTime() {

        // Only fills times that getBundleExtras left empty, so an edited timer keeps its own start
        // and end. Setting the edit flags lets setTimer pass its "set the time first" check with
        // these defaults.
        if(TextUtils.isEmpty(startTime)){
            if (Build.VERSION.SDK_INT >= 26) {
                isStartTimeEdit = true;
                startTime = DateUtil.getTimeShor();
            }else {
                isStartTimeEdit = true;
                startTime ="00:00";
            }
        }
        if(TextUtils.isEmpty(endTime)){
            if (Build.VERSION.SDK_INT >= 26) {
                isEndTimeEdit = true;
                // At hour 23 the end is 24:00 instead of the shifted value, so
                // the default window does not pass midnight. Below API 26 both times default to
                // "00:00".
                if ( DateUtil.getTimeShor_HH().equals("23")) {

                    endTime= "24:00";
                }else {
                    endTime= DateUtil.getTimeShor(DateUtil.addTimeOfDate(0, 1, 0));
                }
            }else {
                isEndTimeEdit=true;
                endTime ="00:00";
            }
        }
    }


    @Override
    protected void initData() {
        start_time_view.setOnClickListener(view -> {
            showDatePicker(getString(R.string.start_time));
        });

        end_time_view.setOnClickListener(view -> {
            showDatePicker(getString(R.string.dnding_time));
        });
        ll_right.setOnClickListener(view ->
                showCommenView());

        isShowHintView();
    }

    private void isShowHintView() {
        // The guide dialog opens by itself only once; after the flag is stored it opens only from
        // ll_right.
        boolean guideShown = ShareUtils.getBoolean(this, ValueUtils.TIMER_COMMON, false);

        if(!guideShown){
            showCommenView();
            ShareUtils.put(this,ValueUtils.TIMER_COMMON,true);
        }

    }

    private void showCommenView() {
        // Built lazily and reused for later taps.
        if(timerCommonView==null){
            timerCommonView=new TimerCommonView(this);
        }
        timerCommonView.showDialog();
    }

    private void showDatePicker(String s) {
        datePicker=new DaterPickerView(this);
        datePicker.addView();
        datePicker.show();
        datePicker.setheadText(s);

        // The header text doubles as the mode switch: it is compared with the start_time string
        // here and in the OK handler to decide which field is read and written.
        if(s.equals(getString(R.string.start_time))){
            if(startTime.contains(":")){

                // Times are "HH:MM" strings, so chars 0–1 are the hour and 3–4 the minute; "07:30"
                // preselects 7 and 30.
                datePicker.setSelectedItem(Integer.parseInt(startTime.substring(0,2))
                        , Integer.parseInt( startTime.substring(3,5)));
            }
        }else {
            if(endTime.contains(":")){
                datePicker.setSelectedItem(Integer.parseInt(endTime.substring(0,2))
                        , Integer.parseInt( endTime.substring(3,5)));
            }
        }


        datePicker.okTv.setOnClickListener(view -> {

            // If the picked value equals the current one, the handler returns before dismiss, so
            // the dialog stays open.
            if(s.equals(getString(R.string.start_time))){
                if(startTime!=null&&startTime.equals(datePicker.getSelectHour()+":"+datePicker.getSelectMinute())){
                    return;
                }
            }else {
                if(endTime!=null&&endTime.equals(datePicker.getSelectHour()+":"+datePicker.getSelectMinute())){
                    return;
                }
            }
            datePicker.dismiss();

            if (s.equals(getString(R.string.start_time))) {
                isStartTimeEdit = true;
                startTime = datePicker.getSelectHour() + ":" +datePicker.getSelectMinute();
                start_time_text.setText(startTime);
            } else {
                isEndTimeEdit = true;
                // An end of 00:00 is stored as "24:00" (1440 minutes), so a window such as 22:00
                // to midnight keeps start < end and is sent as one timer instead of being split.
                if((datePicker.getSelectHour() + ":" +datePicker.getSelectMinute()).equals("00:00")){
                    endTime = "24" +":"+"00";
                }else {
                    endTime = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                }

                end_time_text.setText(endTime);
            }


        });
    }


    @Subscribe
    public void helloEventBus(String s) {
        // Strings equal to the device-name resource are ignored; anything else is parsed as a JSON
        // object of data point ids to values.
        if (!s.equals(getString(R.string.activity_device_name))) {
            if(gson==null){
                gson = new Gson();
            }
            HashMap<String, String> map = new HashMap();
            // Values come back as plain Objects, which is why each is turned into a string with +
            // "" before slicing.
            Map<String, Object> map2 = gson.fromJson(s, map.getClass());
            for (Map.Entry<String, Object> m : map2.entrySet()) {
                String key = m.getKey();
                String value = m.getValue() + "";

                switch (key) {
                    case "103":
                        // Only a "103" value whose last four characters equal the stored "random"
                        // token, which pushDb appends to every command, counts as the reply to
                        // this screen; the length check keeps substring from failing on short
                        // values.
                        if (value.length() > 3 && value.substring(value.length()-4,value.length()).equals(ShareUtils.getString(this,"random"))) {

                            if(tipDialog!=null){
                                tipDialog.dismiss();
                            }
                            // A "01" prefix marks success; any other prefix shows the network
                            // error toast and leaves the screen open.
                            if (value.substring(0, 2).equals("01")) {
                                // For a split timer the first success sends the second half
                                // through the emitter (enter becomes 1) and the second success
                                // finishes (enter becomes 2).
                                if(ifNextDay){
                                    ++enter;
                                    if(enter==2){
                                        finish();
                                        return;
                                    }
                                    emitte.onNext("next");
                                    emitte.onComplete();

                                }else {
                                    finish();
                                }
                            }else{

                                showToast(getString(R.string.network_anomaly));
                            }
                        }
                        break;

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops device replies from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if(datePicker!=null){
            datePicker=null;
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras supply the prefix placed at the head of every sent command and, when editing,
        // the existing timer command whose fields fill the form.
        positionCommand = extras.getString("position");
        editCommand = extras.getString("command");

        initMap();

        timerList=ValueUtils.list;
        timerType=extras.getString(ValueUtils.TIMER_TYPE);
        if(!TextUtils.isEmpty(editCommand)){
            // Chars 6–7 of the command are the weekday byte; the to2 result is parsed as an
            // integer and zero-padded to eight digits, and digit 7-i sets day i, so the rightmost
            // digit is Monday and digit 1 is Sunday.
            String s = String.format("%08d",Integer.parseInt(ValueUtils.to2(editCommand.substring(6, 8))));

            // With no "1" digit, map1 keeps the all-false state from initMap, which is how a
            // one-shot timer is represented.
            if(s.contains("1")){
                for (int i = 0; i < 7; i++) {

                    if(s.substring(7-i,(7-i)+1).equals("1")){

                        map1.put(i,"true");
                    }else {
                        map1.put(i,"false");
                    }

                }

            }

            // Chars 8–11 and 12–15 hold start and end as HHMM, so "0730" and "0900" become "07:30"
            // and "09:00". Setting the edit flags makes back() ask before leaving.
            startTime = editCommand.substring(8, 10) + ":" + editCommand.substring(10, 12);
            endTime = editCommand.substring(12, 14) + ":" + editCommand.substring(14, 16);
            isClose=false;
            isStartTimeEdit = true;
            isEndTimeEdit = true;
            isTaskEdit=true;
        }
    }


    /**
     * Returns true, after showing a toast, when the new window [startTimeHex, endTimeHex) in
     * minutes would pass the timer limit or share a weekday with an overlapping existing timer;
     * taskCommand is the weekday byte in hex.
     */
    private boolean isTaskRepeat(int startTimeHex,int endTimeHex,String taskCommand,boolean isNextTime) {
        boolean isRepeat=false;
        if ((timerList == null || timerList.size() == 0)) {
            // 没有已存在的定时器可比较
            return isRepeat;
        }else if(isNextTime&&timerList.size()>18
                ||timerList.size()>19){
               // The condition groups as (isNextTime && size > 18) || size > 19, so a single timer
               // is accepted while at most 19 exist and each half of a split timer while at most
               // 18 exist.
               showToast(getString(R.string.i8_test1));
               return true;
        }else {
            //比较找出重复定时器
            for (int i = 0; i < timerList.size(); i++) {
                TimerBean timerBean = timerList.get(i);
                String timerCommand = timerBean.command;

                if(editCommand!=null&&editCommand.equals(timerCommand)){
                    //编辑定时不判断自身
                    continue;
                }
                if(!TextUtils.isEmpty(editCommand)&&editCommand.substring(2,4).equals(timerCommand.substring(2,4))){
                    // An edit also skips the timer of its own slot.
                    continue;
                }

                // Existing times as minutes of the day; "2400" gives 1440, matching the 24:00 end
                // that pushDb sends.
                int timerStart=Integer.parseInt( timerCommand.substring(8,10))*60+Integer.parseInt( timerCommand.substring(10,12));
                int timerEnd=Integer.parseInt( timerCommand.substring(12,14))*60+Integer.parseInt( timerCommand.substring(14,16));

                // Windows are half-open, so touching ends do not clash: 08:00–09:00 against
                // 09:00–10:00 gives 540 <= 540 and is skipped, while 08:00–10:00 against
                // 09:00–11:00 overlaps and goes on to the weekday test.
                if(startTimeHex>=timerEnd||endTimeHex<=timerStart){
                    continue;
                }

                String s = String.format("%08d", Integer.parseInt(ValueUtils.to2(timerCommand.substring(6, 8))));
                String s1 = String.format("%08d", Integer.parseInt(ValueUtils.to2(taskCommand)));

                // A new one-shot timer clashes at once with any overlapping existing one-shot;
                // against a repeating timer it stands for the single day once() picks for its
                // start.
                if(isNoWeekdaySelected()){
                    if (timerCommand.substring(4, 6).equals("01") && timerCommand.substring(6, 8).equals("00")) {

                        showToast(getString(R.string.i8_test2));
                        return true;
                    }
                    s1=once(startTimeHex);
                }
                // An existing timer with enable "01" and weekday byte "00" is likewise mapped to
                // the day it will next run.
                if (timerCommand.substring(4, 6).equals("01") &&  timerCommand.substring(6, 8).equals("00")) {


                    s=once(timerStart);

                }

                // Digit 7-j of each string is day j and one shared "1" is enough: Monday+Wednesday
                // ("00000101") against Wednesday alone ("00000100") match at digit 5 and count as
                // a repeat.
                for (int j = 0; j < 7; j++) {

                    if(s.substring(7-j,(7-j)+1).equals(s1.substring(7-j,(7-j)+1))){
                        if(s.substring(7-j,(7-j)+1).equals("1")){
                            isRepeat=true;
                            break;
                        }
                    }
                }

                if(isRepeat){
                    showToast(getString(R.string.i8_test2));
                    return isRepeat;
                }

            }
        }

        return isRepeat;
    }


    /**
     * Returns the weekday digit string for a one-shot timer starting at minute hex: today in GMT+8
     * if that minute has not yet passed, tomorrow otherwise, using the digit layout decoded in
     * getBundleExtras.
     */
    private String once(int hex) {
        String taskCommand;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);

        int i = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Calendar numbers Sunday 1 to Saturday 7, so Saturday wraps to 1. At 10:00 on a Tuesday,
        // hex 540 (09:00) has passed and yields Wednesday, "00000100"; an equal minute stays on
        // today.
        if(hex<i){
            if(dayForWeek==7){
                dayForWeek=1;
            }else {
                ++dayForWeek;
            }
        }
        // Monday sets the rightmost digit and each later day moves one place left, with Sunday at
        // digit 1, the same positions as map1 keys 0 to 6.
        switch (dayForWeek) {

            case 1:

                taskCommand = "01000000";
                break;
            case 2:

                taskCommand ="00000001";
                break;
            case 3:
                taskCommand = "00000010";
                break;
            case 4:
                taskCommand ="00000100";
                break;
            case 5:
                taskCommand ="00001000";
                break;
            case 6:
                taskCommand ="00010000";
                break;
            case 7:
                taskCommand ="00100000";
                break;
            default:
                taskCommand ="";
                break;
        }
        return  taskCommand;
    }

    private void setting() {
        ToastUtil.shortToast(getApplicationContext(), getString(R.string.setting_up));
    }

    @Override
    protected void back() {
        // Leaves at once only when no flag is set; otherwise ExitEditView asks first and its OK
        // button finishes. setDefTime sets the time flags whenever it supplies defaults.
        if(!isEdit&&!isEndTimeEdit&&!isStartTimeEdit&&!isTaskEdit){

            finish();
        }else {
            if(exitEditView==null){
                exitEditView=new ExitEditView(this,true);
            }
            exitEditView.showDialog();
            exitEditView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitEditView.dismissDialog();
                    finish();
                }
            });
        }

    }


    private void initWeekView() {

        week_1.setOnClickListener((v) -> {
            weekClock(0, week_1);

        });
        week_2.setOnClickListener((v) -> {
            weekClock(1, week_2);
        });
        week_3.setOnClickListener((v) -> {
            weekClock(2, week_3);
        });
        week_4.setOnClickListener((v) -> {
            weekClock(3, week_4);
        });
        week_5.setOnClickListener((v) -> {
            weekClock(4, week_5);
        });
        week_6.setOnClickListener((v) -> {
            weekClock(5, week_6);
        });
        week_7.setOnClickListener((v) -> {
            weekClock(6, week_7);
        });

    }

    private void showWeekView(){
        TextView[] weekNames = {week_1, week_2, week_3, week_4, week_5, week_6, week_7};
            for (int i = 0; i < 7; i++) {

                String s = map1.get(i);
                if(s!=null&&s.equals("true")){
                    weekNames[i].setBackgroundResource(R.drawable.blue_bg3);
                }else {
                    weekNames[i].setBackgroundResource(R.drawable.grey_bg3);
                }

            }

    }


    private void weekClock(int key, TextView weekText) {


        // setWeekMap flips the day and returns its new state, which picks the label background.
        if(setWeekMap(key)){
            weekText.setBackgroundResource(R.drawable.blue_bg3);
        }else{
            weekText.setBackgroundResource(R.drawable.grey_bg3);

        }

    }


    private void initMap(){
        for (int i = 0; i < 7; i++) {
            map1.put(i,"false");
        }
    }


    /**
     * An empty selection means a one-shot timer: pushDb then sends weekday byte "00" and
     * isTaskRepeat maps it to a single day through once().
     */
    private boolean isNoWeekdaySelected(){

        boolean is=true;
        if(map1==null){
            return is;
        }
        for (int i = 0; i < 7; i++) {
            String s = map1.get(i);
            if(s!=null&&s.equals("true")){
                is=false;
                break;
            }
        }
        return is;
    }

    /**
     * A missing key counts as "false", so the first tap selects the day.
     */
    private boolean setWeekMap(int key) {

        boolean is=true;
        String s = map1.get(key);
        if (s==null){
            map1.put(key,"true");
        }else if(s.equals("false")){
            map1.put(key,"true");
        }else {
            map1.put(key,"false");
            is=false;
        }
        return is;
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
        int startTimeHex;
        int endTimeHex;

        // Outside edit mode both times must have been set before saving.
        if(!(isStartTimeEdit&&isEndTimeEdit)&&TextUtils.isEmpty(editCommand)){
            showToast(getString(R.string.please_x_set_time));
            return;
        }

        startTimeHex=Integer.parseInt(startTime.substring(0,2))*60+Integer.parseInt(startTime.substring(3,5));
        endTimeHex=Integer.parseInt( endTime.substring(0,2))*60+Integer.parseInt(endTime.substring(3,5));

        // An edit keeps one slot and cannot be split, so an edited window must not cross midnight;
        // equal start and end are rejected as well.
        if(!TextUtils.isEmpty(editCommand)&&startTimeHex>=endTimeHex){
            showToast(getString(R.string.endtime_dy_starttime));
            return;
        }

        // A window that ends after it starts goes out as one command.
        if(startTimeHex<endTimeHex){
            setting();
           ifNextDay=false;
            pushDb(startTime,endTime,startTimeHex,endTimeHex, ifNextDay);

        }else {
            // Otherwise, e.g. 22:00 to 06:00, it is split into 22:00–24:00 and 00:00–06:00; both
            // halves are checked before anything is sent, and enter restarts so helloEventBus
            // counts only this pair's replies.
            ifNextDay=true;
            enter=0;
            // 跨天定时的结束时间，第二段定时使用
            String nextDayEndTime=endTime;

            // Each half is checked with isNextTime true, so the stricter limit of 18 existing
            // timers applies.
            if(checkRepeatConflict(Integer.parseInt(startTime.substring(0,2))*60+Integer.parseInt( startTime.substring(3,5))
            ,Integer.parseInt("24")*60+Integer.parseInt( "00"), ifNextDay)){
                showToast(getString(R.string.i8_test2));
           return;
            }
            if(checkRepeatConflict(Integer.parseInt("00")*60+Integer.parseInt( "00")
            ,Integer.parseInt(nextDayEndTime.substring(0,2))*60+Integer.parseInt( nextDayEndTime.substring(3,5)), ifNextDay)){
                showToast(getString(R.string.i8_test2));
             return;
            }
            setting();

            pushDb(startTime,"24:00",Integer.parseInt(startTime.substring(0,2))*60+Integer.parseInt( startTime.substring(3,5))
                    ,Integer.parseInt("24")*60+Integer.parseInt( "00"), true);

           // Subscribing runs the create lambda that stores the emitter; the second half waits
           // until helloEventBus emits after the first reply.
           nextDayObservable.subscribe(new Observer() {
               @Override
               public void onSubscribe(Disposable d) {

               }

               @Override
               public void onNext(Object o) {
                   // Runs on the thread that calls onNext, which is the EventBus delivery in
                   // helloEventBus.
                   pushDb("00:00",nextDayEndTime,Integer.parseInt("00:00".substring(0,2))*60+Integer.parseInt( "00:00".substring(3,5))
                           ,Integer.parseInt(nextDayEndTime.substring(0,2))*60+Integer.parseInt( nextDayEndTime.substring(3,5)), true);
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

    private void pushDb(String startTime,String endTime,int startT,int endT,boolean isNextTime) {


        // "HH:MM" becomes "HHMM", so "24:00" is sent as "2400".
        startCommand = startTime.substring(0, 2) + startTime.substring(3, 5);
        endCommand = endTime.substring(0, 2) + endTime.substring(3, 5);
        stateCommand = "00";
        taskCommand="";

        // Built the same way as in checkRepeatConflict; no day selected gives "00".
        if(isNoWeekdaySelected()){
            taskCommand="00";
        }else {
            // Keys are read 6 down to 0, so Sunday is the leftmost bit and Monday the rightmost,
            // and the extra leading "0" makes eight bits: Monday and Wednesday give "00000101", 5,
            // sent as "05"; all seven give "01111111", sent as "7f".
            for (int i = map1.size()-1; i >-1 ; i--) {

                if( map1.get(i).equals("true")){
                    taskCommand=taskCommand+"1";
                }else {
                    taskCommand=taskCommand+"0";
                }
            }

            taskCommand="0"+taskCommand;

            int position=Integer.parseInt(taskCommand,2);  // 将二进制字符串转换成十六进制字符串
            taskCommand= Integer.toHexString(position);
            if(taskCommand.length()<2){
                taskCommand="0"+taskCommand;
            }

        }

        if (commandManager == null) {
            commandManager = new CommandManager(ValueUtils.devId);
        }
        // A new timer uses slot "00" and enable "01"; an edit keeps the slot and enable flag from
        // chars 2–5 of the original command.
        if (TextUtils.isEmpty(editCommand)) {
            timerPosition = "00";
            timerEnable = "01";

        } else {
            timerPosition = editCommand.substring(2, 4);
            timerEnable = editCommand.substring(4, 6);
        }

        // Nothing is sent on a clash; isTaskRepeat has already shown its toast.
        if(isTaskRepeat(startT,endT,taskCommand, isNextTime)){
            if(tipDialog!=null){
                tipDialog.dismiss();
            }
        }else {
            // State is "00" and eight zeros follow before the value stored under the device id;
            // the command ends with the stored "random" token, which helloEventBus compares with
            // the last four characters of the reply.
            String command1 = positionCommand + timerPosition
                    + timerEnable + taskCommand + startCommand
                    + endCommand + stateCommand + "00000000"+ShareUtils.getString(this,ValueUtils.devId)+
                    ShareUtils.getString(this,"random");

            commandManager.sendCommand("103", command1);
        }

    }

    /**
     * Builds the same weekday byte as pushDb and runs the overlap check without sending, so
     * setTimer can test both halves of a split timer before either goes out.
     */
    private boolean checkRepeatConflict(int startT, int endT, boolean isNextTime ) {

        String taskCommand="";

        if(isNoWeekdaySelected()){
            taskCommand="00";
        }else {
            for (int i = map1.size()-1; i >-1 ; i--) {

                if( map1.get(i).equals("true")){
                    taskCommand=taskCommand+"1";
                }else {
                    taskCommand=taskCommand+"0";
                }
            }

            taskCommand="0"+taskCommand;

            int position=Integer.parseInt(taskCommand,2);  // 将二进制字符串转换成十六进制字符串
            taskCommand= Integer.toHexString(position);
            if(taskCommand.length()<2){
                taskCommand="0"+taskCommand;
            }

        }

        return isTaskRepeat(startT,endT,taskCommand, isNextTime);
    }

}
