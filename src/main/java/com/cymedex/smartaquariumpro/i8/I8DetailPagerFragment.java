/*
 * Shows one page of a pager for a single switch channel of a device: page 0 lists that channel's
 * timers, and any other page shows a power-on delay switch. The host builds each page through
 * newInstance, whose Bundle is read back in onCreate before onCreateView inflates the matching
 * layout. Later state arrives through update (timer list) and updateDefault (default status,
 * delay, switch state). Taps become hex-like command strings that CommandManager sends on codes
 * "101", "102" or "103". Each ends with two values read from ShareUtils: one keyed by the device
 * id and one keyed by "random". Timers and the current device id are shared with the editor
 * activities through static fields in ValueUtils.
 */
package com.cymedex.smartaquariumpro.i8;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.TimerDeleteView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class I8DetailPagerFragment extends Fragment {

    private View view;
    /**
     * Page index from the arguments; 0 selects the timer layout and every other value the delay
     * layout.
     */
    private int pos;
    private View aboveLabel;
    private View belowLabel;
    private TextView closeTv;
    private TextView switchTv;
    private View belowLabel_2;
    private TextView openTv;
    private ListView listView;
    private TextView backTv;

    /**
     * Displayed state of the animated on/off switch; it starts as on, so initSwitchData only
     * animates when the device reports off.
     */
    private boolean isOn = true;
    private CommandManager commandManager;
    private TextView okTv;
    private String value;
    private boolean isClose = false;
    private TextView currentPowerTv;
    /**
     * Channel index, written as "0" + switchPosition at the start of each command, so channel 2
     * becomes "02".
     */
    private int switchPosition;
    private boolean switchStatus;
    /**
     * Default power status, inserted unchanged into the "102" delay command.
     */
    private String defaultStatus = "";
    private CheckBox sw;
    private TextView delayTv;
    private DaterPickerView daterPickerView;
    private String delayEnable = "";
    private String delayTime;

    private int[] mColor;
    private ExpandableListView expandableListView;
    private I8HubTimerAdapter adapter;
    private TimerDeleteView timerDeleteView;
    private LinearLayout empytLl;
    private QMUIBottomSheet qmuiBottomSheet;
    private List<TimerBean> timerList;

    private static final String POS = "item_pager";
    private static final String DELAY_TIME = "delay_time";
    private static final String DEFAULTS = "default_status";
    private static final String TIMER_ITEM = "timer_list";
    private static final String SWITCH_STATUS = "switch_status";
    private static final String SWITCH_POSITION = "switch_position";

    /**
     * Packs every value into the arguments Bundle so the fragment can be recreated with them;
     * onCreate reads them back, so instances must come from here.
     */
    public static I8DetailPagerFragment newInstance(int pos, ArrayList<TimerBean> timer_list, int Position, String defaultStatus, String delayTime, boolean switchStatus) {

        Bundle args = new Bundle();
        args.putInt(POS, pos);
        args.putInt(SWITCH_POSITION, Position);
        args.putBoolean(SWITCH_STATUS, switchStatus);
        args.putString(DEFAULTS, defaultStatus);
        args.putString(DELAY_TIME, delayTime);
        args.putParcelableArrayList(TIMER_ITEM, timer_list);
        I8DetailPagerFragment fragment = new I8DetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment came from newInstance.
        pos = getArguments().getInt(POS);
        timerList = getArguments().getParcelableArrayList(TIMER_ITEM);
        switchPosition = getArguments().getInt(SWITCH_POSITION);
        defaultStatus = getArguments().getString(DEFAULTS);
        delayTime = getArguments().getString(DELAY_TIME);
        switchStatus = getArguments().getBoolean(SWITCH_STATUS);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the timer page calls initData here; the delay page takes its values from
        // switchStatus and delayTime instead.
        if (pos == 0) {
            view = inflater.inflate(R.layout.i8_item_pager_detail_1, null, false);
            initTwoView(view);
            initData(timerList);
        } else {
            view = inflater.inflate(R.layout.i8_item_pager_detail_2, null, false);
            initThreeView(view);
        }

        return view;
    }

    /**
     * Splits the timers into an "open tasks" group and a "closed tasks" group for the expandable
     * list. It then toggles the empty view and rebuilds the adapter with every group expanded. Any
     * exception is printed and swallowed.
     */
    private void initData(List<TimerBean> list) {
        try {
            List<TimerExpandBean> timerExpandBeans = new ArrayList<>();
            List<TimerBean> openList = new ArrayList<>();
            List<TimerBean> closeList = new ArrayList<>();
            TimerExpandBean timerExpandBeanO = new TimerExpandBean();
            TimerExpandBean timerExpandBeanC = new TimerExpandBean();

            //分开开关的定时器
            if (list != null) {
                // Sorts the caller's list in place using TimerBean's natural order, so the shared
                // list held by timerList and ValueUtils.list is reordered as well.
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isOpen) {
                        // A group name is set only when a timer lands in that group; empty groups
                        // are never added below.
                        timerExpandBeanO.groupName = getString(R.string.open_tasks);
                        openList.add(list.get(i));
                    } else {
                        timerExpandBeanC.groupName = getString(R.string.closed_tasks);
                        closeList.add(list.get(i));
                    }
                }

                // The open group is always added before the closed group, so group index 0 is
                // "open" whenever any open timer exists.
                if (openList.size() > 0) {
                    timerExpandBeanO.timerList = openList;
                    timerExpandBeans.add(timerExpandBeanO);
                }
                if (closeList.size() > 0) {
                    timerExpandBeanC.timerList = closeList;
                    timerExpandBeans.add(timerExpandBeanC);
                }
            }


            // A null or empty list shows the empty placeholder and hides the list. The adapter
            // below is still built with zero groups.
            if (list == null || list.size() == 0) {
                empytLl.setVisibility(View.VISIBLE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.GONE);
                }
            } else {
                empytLl.setVisibility(View.GONE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.VISIBLE);
                }
            }
            if (expandableListView != null) {
                // A new adapter is created on every call rather than reusing the old one. The
                // child-click handler reads its groups through adapter.getList(), so it always
                // sees the latest data.
                adapter = new I8HubTimerAdapter(getActivity(), timerExpandBeans);
                expandableListView.setAdapter(adapter);
                for (int i = 0; i < timerExpandBeans.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Entry point for the host when the timer list changes. It also republishes the list through
     * ValueUtils.list so the editor activities see the same data.
     */
    public void update(List<TimerBean> list) {
        timerList = list;
        ValueUtils.list = list;
        initData(list);
    }

    private void initThreeView(View view) {
        sw = view.findViewById(R.id.sw);
        delayTv = view.findViewById(R.id.delay_tv);
        RelativeLayout delayLl = view.findViewById(R.id.delay_ll);

        // Restores the state from the arguments, or the values later passed to updateDefault, when
        // the view is (re)created.
        sw.setChecked(switchStatus);
        delayTv.setText(delayTime);

        delayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDaterPickerView();
            }
        });
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on with a zero delay opens the picker first instead of
                // sending a zero delay. Turning it on with a delay set, or turning it off, sends
                // the "102" command at once.
                if (sw.isChecked()) {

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

    //设置开关延时弹窗
    private void initDaterPickerView() {
        // A new picker is built on each call, so the OK and cancel listeners below belong only to
        // this instance.
        daterPickerView = new DaterPickerView(getActivity());
        daterPickerView.addView();
        daterPickerView.setheadText(getString(R.string.set_power_delay));
        // The picker's "hour" column is relabelled as minutes and its "minute" column as seconds,
        // which is why getSelectHour is used as minutes below.
        daterPickerView.setLabel(getString(R.string.minute), getString(R.string.second2));
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daterPickerView.dismiss();
                // Rebuilds the text in the same minute-then-second format that initCommand parses
                // back out.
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
                // If the delay is still zero when the picker is cancelled, the switch is turned
                // back off. This undoes the tap that opened the picker without sending any
                // command.
                if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                    sw.setChecked(false);
                }
                daterPickerView.dismiss();

            }
        });
    }

    /**
     * Builds the "102" delay command as channel + defaultStatus + enable flag ("01" on, "00" off)
     * + a four-character delay + the two stored suffixes. Parse failures are printed and nothing
     * is sent.
     */
    private void initCommand() {
        try {
            if (commandManager == null) {
                commandManager = new CommandManager(ValueUtils.devId);
            }

            if (sw.isChecked()) {
                delayEnable = "01";
            } else {
                delayEnable = "00";
            }
            // Reads characters 0–1 as minutes and 3–4 as seconds, which assumes the minute label
            // is one character long. For example, minutes 05 and seconds 30 give 5 * 60 + 30 = 330
            // total seconds.
            String delayTimes = String.valueOf(Integer.parseInt(delayTv.getText().toString().substring(0, 2)) * 60 + Integer.parseInt(delayTv.getText().toString().substring(3, 5)));
            // The result of ValueUtils.to16 is left-padded with zeros to four characters. A
            // one-character result gets "000", a three-character result gets "0", and four or more
            // characters are left unchanged.
            String times = ValueUtils.to16(Integer.parseInt(delayTimes));
            if (times.length() < 2) {
                times = "000" + times;
            } else if (times.length() < 3) {
                times = "00" + times;
            } else if (times.length() < 4) {
                times = "0" + times;
            }

            String command = "0" + switchPosition + defaultStatus + delayEnable + times + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
            commandManager.sendCommand("102", command);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the timer page: the add button opens a bottom sheet with three timer types, a long
     * press offers deletion, and a child tap opens the matching editor.
     */
    private void initTwoView(View view) {
        empytLl = view.findViewById(R.id.empty_ll);
        expandableListView = view.findViewById(R.id.expand_list);
        TextView addTimerTv = view.findViewById(R.id.add_timer_tv);
        addTimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.timer_type, null);
                TextView putong = view.findViewById(R.id.putong_timer);
                TextView xunhuan = view.findViewById(R.id.xunhuan_timer);
                TextView miao = view.findViewById(R.id.miao_timer);
                // The bottom sheet is created once, with the content view inflated on the first
                // tap, and is reused on every later tap.
                if (qmuiBottomSheet == null) {
                    qmuiBottomSheet = new QMUIBottomSheet(getActivity());
                    qmuiBottomSheet.addContentView(view);
                }
                qmuiBottomSheet.show();
                putong.setOnClickListener(v1 -> {
                    qmuiBottomSheet.dismiss();
                    Bundle bundle = new Bundle();
                    // Every editor receives the channel as "0" + switchPosition, the timer type
                    // constant, and the current timers through ValueUtils.list.
                    bundle.putString("position", "0" + switchPosition);
                    bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_COMMON);
                    ValueUtils.list = timerList;
                    ((I8DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);
                });

                xunhuan.setOnClickListener(v1 -> {
                    qmuiBottomSheet.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("position", "0" + switchPosition);
                    bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_CIRCLE);
                    ValueUtils.list = timerList;
                    ((I8DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);
                });
                miao.setOnClickListener(v1 -> {
                    qmuiBottomSheet.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("position", "0" + switchPosition);
                    bundle.putString(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_RAIN);
                    ((I8DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);
                });
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries a tag under R.id.title_tv. "-1" marks rows that cannot be
                // deleted; other tags have the form "index-channel-command" and are split on "-".
                String value = (String) view.getTag(R.id.title_tv);
                if (!value.equals("-1")) {

                    // The delete dialog is reused, so its OK listener is replaced on every long
                    // press and always acts on the row pressed last.
                    if (timerDeleteView == null) {
                        timerDeleteView = new TimerDeleteView(getActivity());
                    }
                    timerDeleteView.showDialog();
                    timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timerDeleteView.dismissDialog();
                            int index = Integer.parseInt(value.split("-")[0]);
                            int channelPosition = Integer.parseInt(value.split("-")[1]);
                            String command = value.split("-")[2];
                            if (commandManager == null) {
                                commandManager = new CommandManager(ValueUtils.devId);
                            }
                            // Keeps only the first four characters of the timer's command, then
                            // pads with 22 zeros before the suffixes. This clears the timer body,
                            // and the result is sent on code "103".
                            String commands = command.substring(0, 4) + "0000000000000000000000" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                            commandManager.sendCommand("103", commands);

                        }
                    });
                }
                // Returning true consumes the long press so it does not also count as a click.
                return true;
            }
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Looks up the tapped timer through the adapter's groups, so groupPosition follows the
            // open-then-closed order built in initData.
            String commands = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition).command;
            Bundle bundle = new Bundle();
            bundle.putString("position", "0" + switchPosition);
            bundle.putString("command", commands);
            ValueUtils.timerBean = ((TimerExpandBean) adapter.getList().get(groupPosition)).timerList.get(childPosition);
            // The bean is flagged with edit = true and handed over through ValueUtils.timerBean
            // together with the full list.
            ValueUtils.timerBean.edit = true;
            ValueUtils.list = timerList;
            // Characters 16–17 of the timer command choose the editor: "03" opens
            // SecondTimerActivity, "02" opens HighTimerActivity, and anything else opens
            // AddTimerActivity. A command shorter than 18 characters throws here.
            if (commands.substring(16, 18).equals("03")) {
                ((I8DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);
            } else if (commands.substring(16, 18).equals("02")) {
                ((I8DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);
            } else {
                ((I8DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);
            }

            return true;
        });


    }


    /**
     * Wires the animated on/off switch and then syncs it with the device state.
     */
    private void initOneView(View view) {
        aboveLabel = view.findViewById(R.id.above_label);
        belowLabel = view.findViewById(R.id.below_label);
        switchTv = view.findViewById(R.id.on_off_tv);
        belowLabel_2 = view.findViewById(R.id.below_label_2);
        aboveLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeSwitch flips isOn before the command is built, so the command carries the
                // new state: "01" when now on, "00" when now off. It is sent on code "101".
                changeSwitch();
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }
                String mCommand = "";
                if (isOn) {
                    mCommand = "0" + switchPosition + "01" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                } else {
                    mCommand = "0" + switchPosition + "00" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
                }
                commandManager.sendCommand("101", mCommand);
            }
        });
        initSwitchData();
    }

    /**
     * 加载开关数据
     */
    public void initSwitchData() {
        // Reads the switch states from the cached data point "107" for the current device.
        // Characters 4–5 are converted by ValueUtils.to2 and zero-padded to eight digits, one
        // digit per channel.
        String labels = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        String labels2 = String.format("%08d", Integer.parseInt(ValueUtils.to2(labels.substring(4, 6))));
        ObjectAnimator animator = null;
        // Channel 0 is the rightmost digit. For example, with "00000101" and switchPosition 2, the
        // character at index 5 is "1", so channel 2 is on.
        if (labels2.substring(7 - switchPosition, 8 - switchPosition).equals("1")) {
            // An animation is created only when the device state differs from isOn, so repeated
            // calls with the same state change nothing on screen.
            if (!isOn) {
                isOn = true;
                switchTv.setText("on");
                animator = ObjectAnimator.ofFloat(aboveLabel, "translationY", DipToPxUtils.dipToPx(getActivity(), -154), 0);
                animator.setDuration(200);

            }
        } else {
            if (isOn) {
                isOn = false;
                switchTv.setText("off");
                animator = ObjectAnimator.ofFloat(aboveLabel, "translationY", 0, DipToPxUtils.dipToPx(getActivity(), -154));
                animator.setDuration(200);
            }
        }
        if (animator != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) belowLabel.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams_2 = (RelativeLayout.LayoutParams) belowLabel_2.getLayoutParams();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Progress is elapsed time over the 200 ms duration and is snapped to 1 from
                    // 0.95 so the final frame reaches full height. At 100 ms, num = 0.5 and the
                    // growing label is half of 244 dp.
                    float num = (float) (animation.getCurrentPlayTime() * 1.0 / 200);
                    if (num >= 0.95) {
                        num = 1;
                    }
                    // During the animation both labels show their intermediate backgrounds;
                    // onAnimationEnd swaps in the final background for the side that ends up
                    // filled.
                    belowLabel.setBackgroundResource(R.drawable.open__1);
                    belowLabel_2.setBackgroundResource(R.drawable.bg_close_1);
                    // When turning on, belowLabel grows from 0 to 244 dp while belowLabel_2
                    // shrinks from 244 dp to 0. When turning off, the two swap roles.
                    if (switchTv.getText().toString().equals("on")) {
                        layoutParams.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * num);
                        layoutParams_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - num * DipToPxUtils.dipToPx(getActivity(), 244));
                    } else {
                        layoutParams_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * num);
                        layoutParams.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - num * DipToPxUtils.dipToPx(getActivity(), 244));
                    }
                    belowLabel.setLayoutParams(layoutParams);
                    belowLabel_2.setLayoutParams(layoutParams_2);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (switchTv.getText().toString().equals("on")) {
                        belowLabel.setBackgroundResource(R.drawable.open);
                    } else {
                        belowLabel_2.setBackgroundResource(R.drawable.bg_close);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Toggles isOn and the "on"/"off" text, then runs the same 200 ms animation as initSwitchData.
     * aboveLabel slides between 0 and -154 dp while the two lower labels resize.
     */
    private void changeSwitch() {
        ObjectAnimator animator;
        if (isOn) {
            isOn = false;
            animator = ObjectAnimator.ofFloat(aboveLabel, "translationY", 0, DipToPxUtils.dipToPx(getActivity(), -154));
            animator.setDuration(200);
            // The text is set before the animation starts because the update listener reads it to
            // decide which label grows.
            switchTv.setText("off");
        } else {
            isOn = true;
            animator = ObjectAnimator.ofFloat(aboveLabel, "translationY", DipToPxUtils.dipToPx(getActivity(), -154), 0);
            animator.setDuration(200);
            switchTv.setText("on");
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) belowLabel.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_2 = (RelativeLayout.LayoutParams) belowLabel_2.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float num = (float) (animation.getCurrentPlayTime() * 1.0 / 200);
                if (num >= 0.95) {
                    num = 1;
                }
                belowLabel.setBackgroundResource(R.drawable.open__1);
                belowLabel_2.setBackgroundResource(R.drawable.bg_close_1);
                if (switchTv.getText().toString().equals("on")) {
                    layoutParams.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * num);
                    layoutParams_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - num * DipToPxUtils.dipToPx(getActivity(), 244));
                } else {
                    layoutParams_2.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) * num);
                    layoutParams.height = (int) (DipToPxUtils.dipToPx(getActivity(), 244) - num * DipToPxUtils.dipToPx(getActivity(), 244));
                }
                belowLabel.setLayoutParams(layoutParams);
                belowLabel_2.setLayoutParams(layoutParams_2);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (switchTv.getText().toString().equals("on")) {
                    belowLabel.setBackgroundResource(R.drawable.open);
                } else {
                    belowLabel_2.setBackgroundResource(R.drawable.bg_close);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private View headView;
    /**
     * Inflates the header layout, keeps its data_tv as currentPowerTv, and adds the header to
     * listView, so listView must already be assigned.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = headView.findViewById(R.id.data_tv);
        listView.addHeaderView(headView);
    }


    /**
     * 传入左侧图像
     */
    protected void leftVisible(View view, int res) {
        // Both views are checked for null because the passed layout may lack the left-side ids.
        LinearLayout linerLeft = view.findViewById(R.id.ll_left);
        if (linerLeft != null) {
            linerLeft.setVisibility(View.VISIBLE);
        }
        ImageView ivLeft = view.findViewById(R.id.iv_left);
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(res);
        }


    }

    /**
     * 传入左侧文字
     */
    protected void leftVisible(View view, String text) {
        LinearLayout linerLeft = view.findViewById(R.id.ll_left);
        if (linerLeft != null) {
            linerLeft.setVisibility(View.VISIBLE);
        }
        TextView tvLeft = view.findViewById(R.id.tv_left);
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(text);
        }

    }

    /**
     * 更新不同开关的默认状况开关和延时
     */
    public void updateDefault(String defaultStatus, String delayTime, boolean status) {
        this.defaultStatus = defaultStatus;
        this.delayTime = delayTime;
        this.switchStatus = status;
        try {
            if (delayTv != null) {
                delayTv.setText(delayTime);
                sw.setChecked(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
