/*
 * Shows and edits the settings of one outlet of a device: the outlet's name, its timers, and a
 * delay switch with a delay time. Outlet settings travel as hex-style strings. Commands go out
 * through CommandManager.sendCommand under data ids 102, 103, 104 and 112, and replies arrive as
 * JSON strings on EventBus in helloEventBus. On startup initData() sends a 104 query. The 104
 * reply fills timerValue, initTimerList() splits it into TimerBean records, and update() regroups
 * them into the expandable list. The timer editor screens share the current TimerBean and timer
 * list through the static ValueUtils fields.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.TimerDeleteView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JackActivity extends BaseActivity {

    CommandManager commandManager;
    /**
     * Timers decoded from the latest 104 reply for this outlet; null until that reply arrives, so
     * the first initData(timerList) call shows the empty view.
     */
    private List<TimerBean> timerList;
    private int timerCount;
    /**
     * Concatenated 24-character timer records taken from a 104 reply; initTimerList() requires its
     * length to be a non-zero multiple of 24.
     */
    private String timerValue = "";
    private TextView delayTv,switchTv, currentPowerTv;
    /**
     * Two-character default-status field from the 102/104 replies, written back unchanged as part
     * of every 102 command built by initCommand().
     */
    private String defaultStatus = "";
    private View aboveLabel, belowLabel,belowLabel_2;
    private CheckBox checkBox;
    private String delayTime;
    private LinearLayout empytLl;
    private boolean switchStatus;
    private int pos;
    TimerDeleteView timerDeleteView;
    /**
     * Outlet index from the launching bundle. It is written as "0" + position, which keeps a
     * two-character field only for single digits. It also picks the name slot 5 - position, so it
     * must lie in 0..5.
     */
    private int position;
    private String[] weeks;
    private boolean isOn = true;
    private DaterPickerView daterPickerView;
    private int currentPosition;
    private int[] mColor;
    private QMUIBottomSheet qmuiBottomSheet;
    private Gson gson;
    /**
     * "01" when the delay checkbox is checked and "00" otherwise; set just before each 102 command
     * is built.
     */
    private String delayEnable = "";
    private ExpandableListView expandableListView;
    private ListView listView;
    private View headView;
    private RenameView renameView;
    private JackTimerAdapter adapter;
    /**
     * Outlet names split from data id 112 on "¥"; slot 5 - position holds this outlet's name, so
     * names run in reverse outlet order.
     */
    private String values[];
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is instead set directly with setContentView in initView(Bundle).
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jack);
        setNavigationBarColor(Color.parseColor("#19191D"));
        // Binds the views before the week names and title are set. It must also run before
        // initData(timerList) below, which needs empytLl.
        initView();
        weeks = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};
        leftVisible(R.drawable.back_white);
        rightVisible(R.drawable.name_edit_white);
        // Registration is needed for helloEventBus to receive device replies; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.i8_jack_loading), -1);
        setRlColor(R.color.c_00000);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });
        initData(timerList);
    }


    private void initView() {
        empytLl = findViewById(R.id.empty_ll);
        expandableListView = findViewById(R.id.expand_list);
        TextView addTv = findViewById(R.id.add_timer_tv);
        addTv.setOnClickListener(v -> {
            View view1 = LayoutInflater.from(JackActivity.this).inflate(R.layout.timer_type, null);
            TextView putong_timer = view1.findViewById(R.id.putong_timer);
            TextView xunhuan_timer = view1.findViewById(R.id.xunhuan_timer);
            TextView miao_timer = view1.findViewById(R.id.miao_timer);
            // Only the common and loop timer types are offered here; the seconds timer is hidden,
            // although existing seconds timers can still be opened for editing.
            miao_timer.setVisibility(View.GONE);
            if (qmuiBottomSheet == null) {
                qmuiBottomSheet = new QMUIBottomSheet(JackActivity.this);
                qmuiBottomSheet.addContentView(view1);
            }
            qmuiBottomSheet.show();
            putong_timer.setOnClickListener(v2 -> {
                qmuiBottomSheet.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("position", "0" + position);
                bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_COMMON);
                // The editor screens read the current timer list through this static field, so it
                // must be set before navigating.
                ValueUtils.list = timerList;
                readyGo(ArrangementBaseTimerActivity.class, bundle);
            });
            xunhuan_timer.setOnClickListener(v2 -> {
                qmuiBottomSheet.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("position", "0" + position);
                bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_CIRCLE);
                ValueUtils.list = timerList;
                readyGo(ArrangementLoopTimerActivity.class, bundle);
            });


        });


        expandableListView.setOnItemLongClickListener((parent, view, position, id) -> {
            String tag = (String) view.getTag(R.id.title_tv);
            // A tag of "-1" marks a row that is not a timer (such as a group header). The press is
            // consumed without opening the delete dialog.
            if (tag.equals("-1")){
                return true;
            }else {
                if (timerDeleteView == null) {
                    timerDeleteView = new TimerDeleteView(JackActivity.this, true);
                }
                timerDeleteView.showDialog();
                timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        timerDeleteView.dismissDialog();
                        // The tag is "a-b-command"; the first two parts must parse as integers or
                        // the click throws, and the third part is the timer command to delete.
                        Integer.parseInt(tag.split("-")[0]);
                        Integer.parseInt(tag.split("-")[1]);
                        String command = tag.split("-")[2];
                        if (commandManager == null) {
                            commandManager = new CommandManager(ValueUtils.devId);
                        }
                        // Keeps the first four characters of the command (outlet and timer slot
                        // when it has the layout of TimerBean.command), then 22 zeros fill it to
                        // 26 characters, the length of "0" + position plus a 24-character record.
                        // The stored device id and random values from ShareUtils come last.
                        String string1 = command.substring(0, 4) + "0000000000000000000000" + ShareUtils.getString(JackActivity.this, ValueUtils.devId) + ShareUtils.getString(JackActivity.this, "random");
                        // The device acknowledges with a 103 reply, which helloEventBus answers by
                        // re-querying 104 so the list refreshes.
                        commandManager.sendCommand("103", string1);
                    }
                });
                return true;
            }

        });
        // Opens the timer in the editor that matches its type; ValueUtils.timerBean is flagged as
        // an edit so the editor changes that timer and does not add a new one.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String command = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition).command;
            Bundle bundle = new Bundle();
            bundle.putString("position", "0" + position);
            bundle.putString("command", command);
            ValueUtils.timerBean = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition);
            ValueUtils.timerBean.edit = true;
            ValueUtils.list = timerList;
            // The command is "0" + position followed by the 24-character record, so characters
            // 16..18 are the record's type field at 14..16: "03" seconds, "02" loop, anything else
            // common.
            if (command.substring(16, 18).equals("03")) {
                readyGo(SecondTimerActivity.class, bundle);
            } else if (command.substring(16, 18).equals("02")) {
                readyGo(ArrangementLoopTimerActivity.class, bundle);
            } else {
                readyGo(ArrangementBaseTimerActivity.class, bundle);
            }
            return true;
        });
        checkBox = findViewById(R.id.checkbox);
        delayTv = findViewById(R.id.delay_tv);
        checkBox.setChecked(switchStatus);
        delayTv.setText(delayTime);

        findViewById(R.id.delay_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDaterPickerView();
            }
        });


        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // Turning the delay on while the time is still 00 minutes 00 seconds opens the
                    // picker first instead of sending a zero delay. Any other change is sent at
                    // once.
                    if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                        initDaterPickerView();
                    } else {
                        initCommand();
                    }
                } else {
                    initCommand();
                }
            }
        });

    }

    /**
     * Builds the full "¥"-joined name list with this outlet's slot replaced and sends it as data
     * id 112. The device's 112 reply then updates the title through helloEventBus.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(JackActivity.this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(v -> {
            String s = renameView.et.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                // Names are known only after initTitle or a 112 reply fills values; until then
                // renaming is refused with the loading message.
                if (values == null || values.length == 0) {
                    Toast.makeText(mContext, getString(R.string.i8_jack_loading), Toast.LENGTH_SHORT).show();
                    return;
                }
                String allName = "";
                for (int i = 0; i < values.length; i++) {
                    // Replaces slot 5 - position and keeps the others. Example: six names with
                    // position 1 replace index 4, giving "n0¥n1¥n2¥n3¥new¥n5" with no trailing
                    // separator.
                    if (5 - position == i) {
                        if (i == values.length - 1) {
                            allName += s;
                        } else {
                            allName += s + "¥";
                        }
                    } else {
                        if (i == values.length - 1) {
                            allName += values[i];
                        } else {
                            allName += values[i] + "¥";
                        }
                    }
                }
                commandManager.sendCommand("112",allName);
            } else {
                showToast(getString(R.string.jack_name_no_null));
            }
            renameView.dismissDialog();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the timer shared with the editors each time this screen becomes visible again, so
        // a later add does not reuse an old edit target.
        ValueUtils.timerBean = null;

    }

    /**
     * Rebuilds the adapter from scratch on every call. The list is sorted in place by TimerBean's
     * natural ordering and split into an open group and a closed group. A group with no timers is
     * left out, so the list has zero, one or two groups.
     */
    private void initData(List<TimerBean> list) {
        try {


            List<TimerExpandBean> groupList = new ArrayList<>();
            List<TimerBean> children_1 = new ArrayList<>();
            List<TimerBean> children_2 = new ArrayList<>();
            TimerExpandBean timerExpandBean_1 = new TimerExpandBean();
            TimerExpandBean timerExpandBean_2 = new TimerExpandBean();
            if (list != null) {
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    // isOpen comes from the record's enable field, so enabled timers go to the
                    // open-tasks group.
                    if (list.get(i).isOpen) {
                        timerExpandBean_1.groupName = getString(R.string.open_tasks);
                        children_1.add(list.get(i));
                    } else {
                        timerExpandBean_2.groupName = getString(R.string.closed_tasks);
                        children_2.add(list.get(i));
                    }
                }
                if (children_1.size() > 0) {
                    timerExpandBean_1.timerList = children_1;
                    groupList.add(timerExpandBean_1);
                }
                if (children_2.size() > 0) {
                    timerExpandBean_2.timerList = children_2;
                    groupList.add(timerExpandBean_2);
                }
            }
            // A null or empty list shows the empty placeholder and hides the list.
            if (list == null || list.size() == 0) {
                empytLl.setVisibility(View.VISIBLE);
                if (expandableListView != null)
                    expandableListView.setVisibility(View.GONE);
            } else {
                empytLl.setVisibility(View.GONE);
                if (expandableListView != null)
                    expandableListView.setVisibility(View.VISIBLE);
            }
            if (expandableListView != null) {
                adapter = new JackTimerAdapter(JackActivity.this, groupList);
                adapter.setDark();
                expandableListView.setAdapter(adapter);
                // Every group is expanded so the timers are visible without a tap.
                for (int i = 0; i < groupList.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new picker on each call. Its first column is used as minutes and its second as
     * seconds, matching the labels set below.
     */
    private void initDaterPickerView() {
        daterPickerView = new DaterPickerView(this);
        daterPickerView.addView();
        daterPickerView.setheadText(getString(R.string.set_power_delay));
        daterPickerView.setLabel(getString(R.string.minute), getString(R.string.second2));
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daterPickerView.dismiss();
                // Produces text such as "05" + label_minute + "30" + label_second; initCommand
                // later reads the numbers back from fixed character positions.
                delayTv.setText(daterPickerView.getSelectHour() + getString(R.string.label_minute) + daterPickerView.getSelectMinute() + getString(R.string.label_second));
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }

                initCommand();
            }
        });

        daterPickerView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling while the delay is still zero unchecks the box, so the switch never
                // shows as on with no delay.
                if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                    checkBox.setChecked(false);
                }
                daterPickerView.dismiss();

            }
        });
    }

    /**
     * Builds and sends the 102 command from the checkbox and the delay text. Any parse failure is
     * printed and nothing is sent.
     */
    private void initCommand() {
        try {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }

            if (checkBox.isChecked()) {
                delayEnable = "01";
            } else {
                delayEnable = "00";
            }

            // Reads minutes at characters 0..2 and seconds at 3..5 of the delay text, which
            // assumes a one-character minute label. Example: minutes 05 and seconds 30 give 5 * 60
            // + 30 = 330 seconds.
            String toTime = (Integer.parseInt(delayTv.getText().toString().substring(0, 2)) * 60 + Integer.parseInt(delayTv.getText().toString().substring(3, 5))) + "";
            String toStime = ValueUtils.to16(Integer.parseInt(toTime));
            // Left-pads the converted value to four characters. Example: a two-character result
            // gets "00" prepended, and a one-character result gets "000".
            if (toStime.length() < 2) {
                toStime = "000" + toStime;
            } else if (toStime.length() < 3) {
                toStime = "00" + toStime;
            } else if (toStime.length() < 4) {
                toStime = "0" + toStime;
            }
            // Field order: two-character outlet, default status, delay enable, four-character
            // delay, then the stored device id and random values. The 102 reply echoes the same
            // fields after a four-character prefix.
            String string = "0" + position + defaultStatus + delayEnable + toStime  + ShareUtils.getString(this, ValueUtils.devId) + ShareUtils.getString(this, "random");
            commandManager.sendCommand("102", string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        // Without a device id no command manager can be built, so the user is told to leave and
        // come back.
        if (ValueUtils.devId != null) {
            initTitle();
            commandManager = new CommandManager(ValueUtils.devId);
            // Asks the device for this outlet's state and timers; the answer arrives as a 104
            // message in helloEventBus.
            commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
        } else {
            showToast(getString(R.string.please_exit_cs));
        }

    }

    /**
     * Sets the title from the device's cached value for data id 112. If that value is empty or has
     * six or fewer names, it falls back to s1..s6. Example: position 0 reads index 5, so it gets
     * "s6" from the fallback.
     */
    private void initTitle() {
        try {
            Map<String, Object> dps = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps();
            Object value = dps.get("112");
            String s = (String) value;
            if (!TextUtils.isEmpty(s)){
                String[] split = s.split("¥");
                values = split;
                if (split.length>5) {
                    setTitle(split[5-position],-1);
                }else {
                    values = new String[]{"s1","s2","s3","s4","s5","s6"};
                    setTitle(values[5-position],-1);
                }
            }else {
                values = new String[]{"s1","s2","s3","s4","s5","s6"};
                setTitle(values[5-position],-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the cached data fails, the loading title stays until a 112 reply arrives.
            setTitle(getString(R.string.i8_jack_loading), -1);
        }
    }

    /**
     * Handles every String posted on EventBus except the device-name notice. The message is parsed
     * as a JSON map of data id to value, and only maps with fewer than six entries are handled.
     * Each recognised id updates this screen only when its outlet field matches "0" + position.
     */
    @Subscribe
    public void helloEventBus(String message) {
        if (!message.equals(getString(R.string.activity_device_name))) {
            if (gson == null) {
                gson = new Gson();
            }
            Map<String, String> map = new HashMap<>();
            map = gson.fromJson(message, map.getClass());
            if (map != null) {
                if (map.size() < 6) {
                    for (String key : map.keySet()) {
                        if (map.get(key) == null) continue;
                        if ("104".equals(key)) {
                            String string = map.get("104");

                            // 104 layout: status at 0..2 (must contain "1"), outlet at 4..6,
                            // switch at 6..8, delay at 8..12, default status at 12..14, then timer
                            // records from 16 up to the last four characters.
                            if (string.substring(0, 2).contains("1")) {
                                String substring = string.substring(4, 6);
                                if (substring.equals("0" + position)) {
                                    defaultStatus = string.substring(12, 14);
                                    timerValue = string.substring(16, string.length() - 4);
                                    // Each timer record is 24 characters, so a 48-character block
                                    // yields two timers.
                                    timerCount = timerValue.length() / 24;
                                    // The delay is a count of seconds split into two-digit minutes
                                    // and seconds. Example: 125 gives "02" minutes and "05"
                                    // seconds.
                                    int countTime = ValueUtils.toInt10(string.substring(8, 12));
                                    int fen = countTime / 60;
                                    int miao = countTime % 60;
                                    String sf;
                                    if (fen < 10) {
                                        sf = "0" + fen;
                                    } else {
                                        sf = fen + "";
                                    }
                                    String sm;
                                    if (miao < 10) {
                                        sm = "0" + miao;
                                    } else {
                                        sm = miao + "";
                                    }

                                    delayTime = sf + getString(R.string.label_minute) + sm + getString(R.string.label_second);

                                    String ss = string.substring(6, 8);
                                    switchStatus = ss.contains("1");

                                    initTimerList();
                                    // The list is redrawn only while currentPosition is 0; the
                                    // decoded timers are kept in timerList either way.
                                    if (currentPosition == 0) {
                                        update(timerList);
                                    }
                                    updateDefault(defaultStatus, delayTime, switchStatus);
                                }
                            }
                        } else if ("107".equals(key)) {

                        } else if ("103".equals(key)) {
                            // A 103 reply follows a delete, so the timer list is requested again.
                            commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
                        } else if ("102".equals(key)) {
                            String string = map.get("102");
                            Log.i(ValueUtils.TAG, "102返回值---" + map.get("102").toString());
                            // 102 layout differs from 104: default status at 6..8, switch at
                            // 8..10, delay at 10..14. There are no timer records, so only the
                            // delay row updates.
                            if (string.substring(0, 2).contains("1")) {
                                String substring = string.substring(4, 6);
                                if (substring.equals("0" + position)) {
                                    defaultStatus = string.substring(6, 8);
                                    int countTime = ValueUtils.toInt10(string.substring(10, 14));
                                    int fen = countTime / 60;
                                    int miao = countTime % 60;
                                    String sf;
                                    if (fen < 10) {
                                        sf = "0" + fen;
                                    } else {
                                        sf = fen + "";
                                    }
                                    String sm;
                                    if (miao < 10) {
                                        sm = "0" + miao;
                                    } else {
                                        sm = miao + "";
                                    }

                                    delayTime = sf + getString(R.string.label_minute) + sm + getString(R.string.label_second);

                                    String ss = string.substring(8, 10);
                                    switchStatus = ss.contains("1");
                                    updateDefault(defaultStatus, delayTime, switchStatus);
                                }
                            }
                        }else if ("112".equals(key)) {
                            String substring = map.get("112");

                            String[] str = substring.split("¥");
                            // Only a name list with more than five parts is accepted. A shorter
                            // one keeps the current title and values.
                            if (str.length > 5 ) {
                                values = str;
                                setTitle(str[5-position], -1);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the delay settings and shows them. The views are touched only after initView has
     * created delayTv.
     */
    public void updateDefault(String defaultStatus, String delayTime, boolean switchStatus) {
        this.defaultStatus = defaultStatus;
        this.delayTime = delayTime;
        this.switchStatus = switchStatus;
        try {
            if (delayTv != null) {
                delayTv.setText(delayTime);
                checkBox.setChecked(switchStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds timerList from timerValue. If the data is shorter than one record or not a whole
     * number of records, the list is left empty. Record layout: slot 0..2, enable 2..4, weekday
     * mask 4..6, start hh mm 6..10, end hh mm 10..14, type 14..16, type data 16..24.
     */
    private void initTimerList() {
        String weekS = "";
        int timeNumber;
        timerList = new ArrayList<>();

        if (timerValue.length() < 24) {
            return;
        } else if (timerValue.length() % 24 != 0) {
            return;
        }
        for (int i = 0; i < timerCount; i++) {
            TimerBean timer = new TimerBean();
            // Cuts out the i-th 24-character record.
            String item = timerValue.substring(i * 12 * 2, (i + 1) * 12 * 2);
            timer.timerPosition = item.substring(0, 2);
            timer.starTime = item.substring(6, 8) + ":" + item.substring(8, 10);
            timer.endTime = item.substring(10, 12) + ":" + item.substring(12, 14);

            timer.endTime = item.substring(10, 12) + ":" + item.substring(12, 14);

            timer.timerEnable = item.substring(2, 4);
            String timerType = item.substring(14, 16);
            switch (timerType) {
                case "02":
                    //循环类型
                    int duration_h = ValueUtils.toInt10(item.substring(16, 18));
                    int duration_m = ValueUtils.toInt10(item.substring(18, 20));
                    timer.timerType = 2;
                    timer.duration = duration_h + getString(R.string.label_hour) + duration_m + getString(R.string.label_minute);
                    timer.durationS = (duration_h < 10 ? ("0" + duration_h) : duration_h) + ":" + (duration_m < 10 ? "0" + duration_m : duration_m);
                    // The expression reduces to h2 * 60 + m2, so the cycle time comes from
                    // characters 20..24 alone. Example: h2 = 1 and m2 = 30 give 90 minutes, shown
                    // as "01:30".
                    int h1 = ValueUtils.toInt10(item.substring(16, 18));
                    int m1 = ValueUtils.toInt10(item.substring(18, 20));
                    int h2 = ValueUtils.toInt10(item.substring(20, 22));
                    int m2 = ValueUtils.toInt10(item.substring(22, 24));
                    int cycleTim = (h1 * 60 + m1 + h2 * 60 + m2 - (h1 * 60 + m1)) / 60;
                    int cycleTimm = (h1 * 60 + m1 + h2 * 60 + m2 - (h1 * 60 + m1)) % 60;
                    timer.cycleTime = cycleTim + getString(R.string.radio_hour) + cycleTimm + getString(R.string.minute);
                    timer.cycleTimeS = (cycleTim < 10 ? "0" + cycleTim : cycleTim) + ":" + (cycleTimm < 10 ? "0" + cycleTimm : cycleTimm);
                    break;
                // Seconds timer: the run count is the start-to-end span divided by the on time
                // (16..18) plus the interval (18..24).
                case "03":
                    //秒定时器
                    timer.timerType = 3;
                    String[] split = timer.starTime.split(":");
                    String[] split2 = timer.endTime.split(":");
                    int s1 = Integer.parseInt(split[0]) * 60 * 60 + Integer.parseInt(split[1]) * 60;
                    int s2 = Integer.parseInt(split2[0]) * 60 * 60 + Integer.parseInt(split2[1]) * 60;
                    //控制时长+间隔时长 = 执行时长
                    timeNumber = (s2 - s1) / (ValueUtils.toInt10(item.substring(16, 18)) + ValueUtils.toInt10(item.substring(18, 24)));

                    // Example of the run count: start 08:00 and end 09:00 span 3600 seconds; an on
                    // time of 10 and an interval of 50 give 3600 / 60 = 60 runs.
                    timer.secondNum = timeNumber;
                    timer.durationS = ValueUtils.toInt10(item.substring(16, 18)) + "";
                    timer.duration = timer.durationS + getString(R.string.label_second);
                    break;
                default:
                    timer.timerType = 1;
                    break;
            }

            // The weekday field is padded to eight digits; with no "1" the timer runs once.
            String weekDay = String.format("%08d", Integer.parseInt(ValueUtils.to2(item.substring(4, 6))));
            if (!weekDay.contains("1")) {
                timer.typeTv = getString(R.string.execute_once);
            } else {
                // Index im reads digit 7 - im, so the rightmost digit is Monday. Example:
                // "00000101" yields Monday and Wednesday.
                for (int im = 0; im < 7; im++) {
                    String sub = weekDay.substring(7 - im, 8 - im);
                    if (sub.equals("1")) {
                        weekS += weeks[im] + " ";
                        timer.map1.put(im, "true");
                    } else {
                        timer.map1.put(im, "false");
                    }
                }
                timer.typeTv = weekS;
                weekS = "";
            }




            // Prefixing the outlet gives the 26-character command that the child-click and delete
            // handlers slice by position.
            timer.command = ("0" + position) + item;
            timer.switchPosition = ("0" + position);
            // Start time in minutes since midnight. Example: 07:45 gives 465.
            timeNumber = (Integer.parseInt(item.substring(6, 8)) * 60 + Integer.parseInt(item.substring(8, 10)));
            timer.time = timeNumber;
            timerType = item.substring(14, 16);

            String mTimerType = item.substring(2, 4);


            // The state label follows the type field: a type containing "1" shows as close, and
            // every other type shows as open.
            if (timerType.contains("1")) {
                timer.state = getString(R.string.close); //关闭
            } else {
                timer.state = getString(R.string.open2); //打开
            }
            if (mTimerType.contains("1")) {
                timer.isOpen = true; //开启
            } else {
                timer.isOpen = false; //关闭
            }

            timerList.add(timer);
        }

    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // The launching screen must put an int "position"; if it is absent, getInt yields 0, the
        // first outlet.
        position = extras.getInt("position");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the destroyed screen gets no more EventBus
        // messages.
        EventBus.getDefault().unregister(this);
    }

    public void update(List<TimerBean> timerList) {
        this.timerList = timerList;
        // Shares the decoded list with the editor screens in addition to redrawing it.
        ValueUtils.list = timerList;
        initData(timerList);
    }

    @Override
    protected void back() {
        finish();
    }

}
