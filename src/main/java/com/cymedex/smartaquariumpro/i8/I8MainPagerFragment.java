/*
 * Drives one page of a two-page pager for a six-channel switch device; the "item_pager" argument
 * chooses which layout is built. Page 0 reads data points from the device bean cached by
 * TuyaHomeSdk to paint channel switches, names, delay and timer icons, the next-timer label and a
 * power reading, and it sends toggle commands on point "101" through CommandManager. Page 1 lists
 * power history in an ExpandableListView, taken either from fields of the host I8MainActivity
 * (gets, today, sun, mMap) or from an HTTP reply. Both pages post I8SwitchFragment events to move
 * between pages, and page 0 also listens on EventBus for online-status changes. initView must run
 * before initData and getHistoryData, because both read the views and maps that it fills.
 */
package com.cymedex.smartaquariumpro.i8;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.davidsu.library.ShadowConfig;
import cn.davidsu.library.ShadowHelper;
import cn.qqtheme.framework.util.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.bean.DevStatusBean;
import com.cymedex.smartaquariumpro.bean.EventBusBean;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cymedex.smartaquariumpro.i8.m.PowerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.p.i8CalculationNextTimeP;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the channel rows, which either toggle a channel or open
 * its detail screen.
 */
public class I8MainPagerFragment extends Fragment implements View.OnClickListener {

    private View view;
    private View headView;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    private TextView timerTv1;
    private TextView timerTv2;
    private TextView timerTv3;
    private TextView timerTv4;
    private TextView timerTv5;
    private TextView timerTv6;
    private ImageView delayIv1;
    private ImageView delayIv2;
    private ImageView delayIv3;
    private ImageView delayIv4;
    private ImageView delayIv5;
    private ImageView delayIv6;
    private ImageView timerIv6;
    private ImageView timerIv5;
    private ImageView timerIv4;
    private ImageView timerIv3;
    private ImageView timerIv2;
    private ImageView timerIv1;
    private CheckBox sw6;
    private CheckBox sw5;
    private CheckBox sw4;
    private CheckBox sw3;
    private CheckBox sw2;
    private CheckBox sw1;
    private RelativeLayout s6_rl;
    private RelativeLayout s5_rl;
    private RelativeLayout s4_rl;
    private RelativeLayout s3_rl;
    private RelativeLayout s2_rl;
    private RelativeLayout s1_rl;
    /**
     * Channel index to switch: key 0 is sw1 and key 5 is sw6. This matches the character order of
     * value, counted from its right end.
     */
    private HashMap<Integer, CheckBox> map = new HashMap<>();
    /**
     * Channel index to hub icon, with the same keys as map; initData swaps the icon between
     * hub_open and hub_close.
     */
    private HashMap<Integer, ImageView> mapHub = new HashMap<>();
    private TextView dataTv, currentPowerTv;
    /**
     * Holds the last result of next() computed in initDelay; null when no timer is found for the
     * week.
     */
    private TimerBean timerBean;
    /**
     * Weekday names starting from Monday, so they can be indexed by getWeekPosition and by
     * TimerBean.position.
     */
    private String[] weekStr;
    /**
     * One Bundle shared by every detail launch; each click overwrites its "position" before it is
     * passed on.
     */
    private Bundle bundle;
    /**
     * Eight-digit string of channel states read from point "107"; the last character is channel 0.
     * It stays null until initData succeeds, and look() blocks toggles while it is empty.
     */
    private String value;
    private TextView s1Tv, s2Tv, s3Tv, s4Tv, s5Tv, s6Tv;
    /**
     * Day index (0 = Monday … 6 = Sunday) to that day's sorted timers; initTimerList builds a new
     * map on each call.
     */
    private HashMap<Integer, List<TimerBean>> weekMap;
    private List<TimerBean> t1List;
    private List<TimerBean> t2List;
    private List<TimerBean> t3List;
    private List<TimerBean> t4List;
    private List<TimerBean> t5List;
    private List<TimerBean> t6List;
    private List<TimerBean> t7List;
    /**
     * Created lazily by getWeekPosition and reused; its time is reset to the current moment on
     * each call.
     */
    private Calendar calendar;
    private String command;
    private CommandManager commandManager;
    private i8CalculationNextTimeP i8CalculationNextTimeP;
    private PowerAdapter powerAdapter;
    /**
     * Mirrors the "<devId>_lock" preference; while true, look() refuses every toggle.
     */
    private boolean i8_lock;
    private ImageView i8_s;
    private TextView os0_today_yd;
    private TextView dy, dl;//电压电流
    private int[] mColor;
    private TextView todayTv, totalTv, currentTv;
    private android.widget.ExpandableListView expandableListView;
    /**
     * Page index from the arguments: 0 is the control page and 1 is the power history page.
     */
    private int position;
    /**
     * Bound only on page 0, so it stays null on page 1, and Event checks for that.
     */
    private View devoffline_view;

    /**
     * Stores the page index under "item_pager"; onCreate and showHistoryData both read it back
     * from the arguments.
     */
    public static I8MainPagerFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("item_pager", position);
        I8MainPagerFragment pagerFragment = new I8MainPagerFragment();
        pagerFragment.setArguments(args);
        return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance, because a fragment built with the plain
        // constructor has no arguments Bundle.
        position = getArguments().getInt("item_pager");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here rather than in a field initializer because getString needs the fragment to be
        // attached to a context.
        weekStr = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday)
                , getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};
        if (position == 0) {
            view = inflater.inflate(R.layout.i8_item_pager_0, null, false);
            // The guard avoids registering twice when the view is rebuilt while this instance
            // lives on; registration is undone only in onDestroy. Page 1 never registers.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            setTitle(view, ValueUtils.devName);
            rightVisible(view, R.drawable.set_black);
            leftVisible(view, R.drawable.back_black);
            devoffline_view = view.findViewById(R.id.devoffline_view);
            devoffline_view.setVisibility(View.GONE);
            i8_s = (ImageView) view.findViewById(R.id.i8_s);
            i8_s.setVisibility(View.VISIBLE);
            // The lock flag is stored per device under devId + "_lock" and defaults to false
            // (unlocked). Icon i8_s1 marks unlocked and i8_s2 marks locked.
            if (!ShareUtils.getBoolean(getActivity(), ValueUtils.devId + "_lock", false)) {
                i8_s.setImageResource(R.drawable.i8_s1);
                i8_lock = false;
            } else {
                i8_s.setImageResource(R.drawable.i8_s2);
                i8_lock = true;
            }
            // Each tap flips the icon, the field and the stored preference together, so the three
            // stay in step across restarts.
            i8_s.setOnClickListener(v -> {
                if (i8_lock) {
                    i8_s.setImageResource(R.drawable.i8_s1);
                    i8_lock = false;
                    ShareUtils.put(getActivity(), ValueUtils.devId + "_lock", false);
                } else {
                    i8_s.setImageResource(R.drawable.i8_s2);
                    ShareUtils.put(getActivity(), ValueUtils.devId + "_lock", true);
                    i8_lock = true;
                }
            });
            LinearLayout maxLL = (LinearLayout) view.findViewById(R.id.turn_container);
            // Gives the turn container a white card background with a light grey shadow, a 12 dp
            // radius and no offset.
            ShadowHelper.setShadowBgForView(maxLL, new ShadowConfig.Builder()
                    .setColor(0xffffffff)
                    .setShadowColor(0xfff1f1f1)
                    .setRadius(DipToPxUtils.dipToPx(getActivity(), 12))
                    .setOffsetX(0)
                    .setOffsetY(0));
            LinearLayout left_back = (LinearLayout) view.findViewById(R.id.ll_left);
            LinearLayout right_setting = (LinearLayout) view.findViewById(R.id.ll_right);
            right_setting.setOnClickListener(view1 -> ((I8MainActivity) getActivity()).readyGo(SetActivity.class));
            left_back.setOnClickListener(view1 -> getActivity().finish());
            // This order matters: initView binds the views and fills map and mapHub, initData
            // writes through those maps and dataTv, and getHistoryData writes os0_today_yd.
            initView(view);
            initData();
            getHistoryData();
        } else if (position == 1) {
            view = inflater.inflate(R.layout.i8_item_pager_1, null, false);
            expandableListView = (android.widget.ExpandableListView) view.findViewById(R.id.expand_list);
            todayTv = (TextView) view.findViewById(R.id.today_tv);
            currentTv = (TextView) view.findViewById(R.id.current_tv);
            totalTv = (TextView) view.findViewById(R.id.total_tv);
            // Asks for the pager to switch to page 0 by posting an I8SwitchFragment that carries
            // that index.
            view.findViewById(R.id.enter_top).setOnClickListener(view1 -> EventBus.getDefault().post(new I8SwitchFragment(0)));
            // Builds the month key by joining the group's year and the child's monthKey with no
            // separator, then opens the detail screen. Returning true consumes the click.
            // powerAdapter must already have been set by showHistoryData or requestAllPower.
            expandableListView.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
                Bundle bundle = new Bundle();
                bundle.putString("month", ((PowerBean) powerAdapter.getList().get(i)).year + ((PowerBean) powerAdapter.getList().get(i)).monthS.get(i1).monthKey);
                ((I8MainActivity) getActivity()).readyGo(PowerDetailActivity.class, bundle);
                return true;
            });
            // Reads power point "19". Concatenating with "" turns a missing value into the text
            // "null" before ValueUtils.to1 formats it.
            String dps = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
            currentTv.setText(ValueUtils.to1(dps));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call on page 0; unregistering in onDestroy rather than
        // onDestroyView matches the guard used there.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread so it can touch views. Only "devStatusChanged" events for the
     * current devId change anything: offline shows the overlay and online hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusBean eventBusBean) {
        if (eventBusBean.getKey().equals("devStatusChanged")) {
            DevStatusBean devStatusBean = (DevStatusBean) eventBusBean.getObject();
            if (devStatusBean.getDevId().equals(ValueUtils.devId)) {
                if (devoffline_view != null) {
                    if (devStatusBean.isOnLine()) {
                        devoffline_view.setVisibility(View.GONE);
                    } else {
                        devoffline_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Public entry point, so the host activity can refresh the history values once its own data
     * has loaded.
     */
    public void getHistoryData() {
        showHistoryData();
    }

    private void showHistoryData() {
        // A gets value of 1 means the activity holds data and 2 means it has none; any other value
        // leaves the views as they are. The page is chosen from the arguments, not from the
        // position field.
        if (((I8MainActivity) getActivity()).gets == 1) {
            if (getArguments().getInt("item_pager") == 0) {
                os0_today_yd.setText(((I8MainActivity) getActivity()).today);
            } else {
                todayTv.setText(((I8MainActivity) getActivity()).today);
                totalTv.setText(((I8MainActivity) getActivity()).sun);
                powerAdapter = new PowerAdapter(getActivity(), ((I8MainActivity) getActivity()).mMap);
                expandableListView.setAdapter(powerAdapter);
                // Expands one group per entry of mMap so every month is visible without tapping.
                for (int z = 0; z < ((I8MainActivity) getActivity()).mMap.size(); z++) {
                    expandableListView.expandGroup(z);
                }
            }
        } else if (((I8MainActivity) getActivity()).gets == 2) {
            if (getArguments().getInt("item_pager") == 0) {
                // With no data, page 0 shows "0.00" for today's usage, and page 1 gets an adapter
                // built with a null map.
                os0_today_yd.setText("0.00");
            } else {
                powerAdapter = new PowerAdapter(getActivity(), null);
                expandableListView.setAdapter(powerAdapter);
            }
        }
    }

    private void initView(View view) {
        // Hides the voltage/current row when productId matches any non-empty entry of
        // Constants.i8Pid. Empty entries are skipped.
        for (int i = 0; i < Constants.i8Pid.length; i++) {
            if (!TextUtils.isEmpty(Constants.i8Pid[i])) {
                if (ValueUtils.productId.equals(Constants.i8Pid[i])) {
                    view.findViewById(R.id.dy_dl_ll).setVisibility(View.GONE);
                }
            }
        }
        // For products listed in i8Pid_New, binds dy and dl and fills them once with
        // voltageCurrent(null). dy and dl are bound nowhere else, and voltageCurrent writes to
        // both.
        for (int i = 0; i < Constants.i8Pid_New.length; i++) {
            if (!TextUtils.isEmpty(Constants.i8Pid_New[i])) {
                if (ValueUtils.productId.equals(Constants.i8Pid_New[i])) {
                    dy = view.findViewById(R.id.dy);
                    dl = view.findViewById(R.id.dl);
                    voltageCurrent(null);
                }
            }
        }

        bundle = new Bundle();
        // The command manager is tied to the devId current at view creation; every toggle below
        // sends through it.
        commandManager = new CommandManager(ValueUtils.devId);
        view.findViewById(R.id.enter_bottom).setOnClickListener(view1 -> EventBus.getDefault().post(new I8SwitchFragment(1)));
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
        rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
        rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
        timerTv1 = view.findViewById(R.id.timer_tv1);
        timerTv2 = view.findViewById(R.id.timer_tv2);
        timerTv3 = view.findViewById(R.id.timer_tv3);
        timerTv4 = view.findViewById(R.id.timer_tv4);
        timerTv5 = view.findViewById(R.id.timer_tv5);
        timerTv6 = view.findViewById(R.id.timer_tv6);
        delayIv1 = view.findViewById(R.id.delay_iv1);
        delayIv2 = view.findViewById(R.id.delay_iv2);
        delayIv3 = view.findViewById(R.id.delay_iv3);
        delayIv4 = view.findViewById(R.id.delay_iv4);
        delayIv5 = view.findViewById(R.id.delay_iv5);
        delayIv6 = view.findViewById(R.id.delay_iv6);
        timerIv6 = view.findViewById(R.id.timer_iv6);
        timerIv5 = view.findViewById(R.id.timer_iv5);
        timerIv4 = view.findViewById(R.id.timer_iv4);
        timerIv3 = view.findViewById(R.id.timer_iv3);
        timerIv2 = view.findViewById(R.id.timer_iv2);
        timerIv1 = view.findViewById(R.id.timer_iv1);
        sw6 = view.findViewById(R.id.sw6);
        sw5 = view.findViewById(R.id.sw5);
        sw4 = view.findViewById(R.id.sw4);
        sw3 = view.findViewById(R.id.sw3);
        sw2 = view.findViewById(R.id.sw2);
        sw1 = view.findViewById(R.id.sw1);
        // Each toggle fires once, on ACTION_UP. Returning true consumes every event, so the
        // CheckBox never toggles itself or fires a click. Its checked state changes only when
        // initData repaints it from device data.
        sw6.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s6();
            }
            return true;
        });
        sw5.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s5();
            }
            return true;
        });
        sw4.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s4();
            }
            return true;
        });
        sw3.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s3();
            }
            return true;
        });
        sw2.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s2();
            }
            return true;
        });
        sw1.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                s1();
            }
            return true;
        });
        s6_rl = view.findViewById(R.id.s6_rl);
        s5_rl = view.findViewById(R.id.s5_rl);
        s4_rl = view.findViewById(R.id.s4_rl);
        s3_rl = view.findViewById(R.id.s3_rl);
        s2_rl = view.findViewById(R.id.s2_rl);
        s1_rl = view.findViewById(R.id.s1_rl);
        // The s*_rl rows open the detail screen for a channel, while the rl* rows toggle that
        // channel; both are routed through onClick.
        s6_rl.setOnClickListener(this);
        s5_rl.setOnClickListener(this);
        s4_rl.setOnClickListener(this);
        s3_rl.setOnClickListener(this);
        s2_rl.setOnClickListener(this);
        s1_rl.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);
        ImageView hub_iv6 = (ImageView) view.findViewById(R.id.hub_iv6);
        ImageView hub_iv5 = (ImageView) view.findViewById(R.id.hub_iv5);
        ImageView hub_iv4 = (ImageView) view.findViewById(R.id.hub_iv4);
        ImageView hub_iv3 = (ImageView) view.findViewById(R.id.hub_iv3);
        ImageView hub_iv2 = (ImageView) view.findViewById(R.id.hub_iv2);
        ImageView hub_iv1 = (ImageView) view.findViewById(R.id.hub_iv1);
        // The label fields are bound in reverse: s1Tv shows hub_tv6 and s6Tv shows hub_tv1, so the
        // first name from initTitle lands in hub_tv6.
        s1Tv = (TextView) view.findViewById(R.id.hub_tv6);
        s2Tv = (TextView) view.findViewById(R.id.hub_tv5);
        s3Tv = (TextView) view.findViewById(R.id.hub_tv4);
        s4Tv = (TextView) view.findViewById(R.id.hub_tv3);
        s5Tv = (TextView) view.findViewById(R.id.hub_tv2);
        s6Tv = (TextView) view.findViewById(R.id.hub_tv1);
        dataTv = (TextView) view.findViewById(R.id.data_tv);
        os0_today_yd = (TextView) view.findViewById(R.id.os0_today_yd);
        // Keys 0 to 5 line up with value read from its right end, the same order initData walks.
        map.put(5, sw6);
        map.put(4, sw5);
        map.put(3, sw4);
        map.put(2, sw3);
        map.put(1, sw2);
        map.put(0, sw1);
        mapHub.put(5, hub_iv6);
        mapHub.put(4, hub_iv5);
        mapHub.put(3, hub_iv4);
        mapHub.put(2, hub_iv3);
        mapHub.put(1, hub_iv2);
        mapHub.put(0, hub_iv1);
        // Runs last because initTitle writes to s1Tv through s6Tv, which are bound above.
        initTitle();
    }

    /**
     * Scales a height given against a 1280-pixel-tall reference screen, truncating the result. For
     * example, 200 on a 1920-pixel screen becomes 200 × 1920 / 1280 = 300.
     */
    private void initParams(View view, int height) {
        view.getLayoutParams().height = (int) (ScreenUtils.heightPixels(getActivity()) * height * 1.0 / 1280);
    }

    /**
     * 电压电流
     */
    public void voltageCurrent(String s) {
        // CurrencyDpHandle.dp_125 turns the raw string into display strings. The first string goes
        // to dy and the second to dl, so both must be bound (see initView).
        new CurrencyDpHandle(getActivity()).dp_125(s, new CurrencyDpHandle.strings() {
            @Override
            public void returns(String... str) {
                dy.setText(str[0]);
                dl.setText(str[1]);
            }
        });
    }

    /**
     * Point "112" holds six channel names separated by "¥". For example, "A¥B¥C¥D¥E¥F" fills all
     * six labels. "A¥B" gives fewer than six parts, so the defaults s1–s6 are used. String.split
     * drops trailing empty parts, so "A¥B¥C¥D¥E¥" also falls back. A blank value or one without
     * "¥" leaves the labels unchanged.
     */
    public void initTitle() {
        try {
            String dps = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
            if (!TextUtils.isEmpty(dps) && !TextUtils.isEmpty(dps.trim())) {
                if (dps.contains("¥")) {
                    String[] title = dps.split("¥");
                    if (title.length < 6) {
                        title = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                    }
                    if (s1Tv != null) {
                        s1Tv.setText(title[0]);
                        s2Tv.setText(title[1]);
                        s3Tv.setText(title[2]);
                        s4Tv.setText(title[3]);
                        s5Tv.setText(title[4]);
                        s6Tv.setText(title[5]);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException when point "112" is not a String, resets
            // all six labels to the defaults. This path writes to the labels without the null
            // check used above.
            e.printStackTrace();
            s1Tv.setText("s1");
            s2Tv.setText("s2");
            s3Tv.setText("s3");
            s4Tv.setText("s4");
            s5Tv.setText("s5");
            s6Tv.setText("s6");
        }
    }

    /**
     * Reads point "102" from the cached device bean: characters 4–6 give the channel index as a
     * decimal, 8–10 the delay flag and 10–14 the countdown. These offsets differ from the ones
     * initDelay uses. Indexes outside 0–5 change nothing, and a value shorter than 14 characters
     * or with non-digit index characters throws.
     */
    public void initDelay2() {
        String dp = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("102");
        int type = Integer.parseInt(dp.substring(4, 6));
        String pattern = dp.substring(8, 10);
        String timing = dp.substring(10, 14);
        switch (type) {
            case 0:
                if (isDelayOpen(pattern, timing)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 1:
                if (isDelayOpen(pattern, timing)) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 2:
                if (isDelayOpen(pattern, timing)) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 3:
                if (isDelayOpen(pattern, timing)) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 4:
                if (isDelayOpen(pattern, timing)) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
                break;
            case 5:
                if (isDelayOpen(pattern, timing)) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
                break;
        }
    }

    /**
     * Takes a status string: characters 4–6 give the channel index, 6–8 the delay flag and 8–12
     * the countdown. The timer block runs from 16 up to four characters before the end. For
     * example, a 68-character string leaves 48 characters, so size is 2, and each 24 characters
     * form one timer.
     */
    public void initDelay(String dp) {
        int type = Integer.parseInt(dp.substring(4, 6));
        String pattern = dp.substring(6, 8);
        // 倒计时时间
        String timing = dp.substring(8, 12);

        String cycle = dp.substring(16, dp.length() - 4);
        int size = cycle.length() / 24;
        initTimerList(type, cycle, size);
        // Rebuilds the week's timer lists for this channel, then asks for the next timer from
        // today's day index.
        timerBean = next(getWeekPosition());
        switch (type) {
            case 0:
                if (isDelayOpen(pattern, timing)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv1.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv1.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    // The label is an optional "下" prefix when nextW is set, the weekday name, the
                    // start–end times and the state text. For example, position 2 selects
                    // weekStr[2], the Wednesday name.
                    timerTv1.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv1.setText("");
                }

                break;
            case 1:
                if (isDelayOpen(pattern, timing)) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv2.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv2.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv2.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv2.setText("");
                }
                break;
            case 2:
                if (isDelayOpen(pattern, timing)) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv3.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv3.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv3.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv3.setText("");
                }
                break;
            case 3:
                if (isDelayOpen(pattern, timing)) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv4.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv4.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv4.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv4.setText("");
                }
                break;
            case 4:
                if (isDelayOpen(pattern, timing)) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv5.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv5.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv5.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv5.setText("");
                }
                break;
            case 5:
                if (isDelayOpen(pattern, timing)) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
                if (timerBean != null) {
                    timerIv6.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv6.setBackgroundResource(R.drawable.timer_close);
                }
                if (timerBean != null) {
                    timerTv6.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " " + timerBean.state);
                } else {
                    timerTv6.setText("");
                }
                break;
        }
    }

    /**
     * Resets the seven day lists and weekMap before validating. A block whose length is under 24
     * or not a multiple of 24 (for example 30) returns early and leaves weekMap with no keys at
     * all, rather than seven empty lists.
     */
    private void initTimerList(int type, String cycle, int size) {
        t1List = new ArrayList<>();
        t2List = new ArrayList<>();
        t3List = new ArrayList<>();
        t4List = new ArrayList<>();
        t5List = new ArrayList<>();
        t6List = new ArrayList<>();
        t7List = new ArrayList<>();
        weekMap = new HashMap<>();
        if (cycle.length() < 24 || (cycle.length() % 24 != 0)) {
            return;
        }
        for (int i = 0; i < size; i++) {
            TimerBean timerBean = new TimerBean();
            // Item i covers characters [24i, 24i+24). Within it, 2–4 is the enable flag, 4–6 the
            // day code, 6–10 the start time as HHMM, 10–14 the end time as HHMM and 14–16 the
            // mode; characters 0–2 and 16–24 are not read.
            String cycleItem = cycle.substring(i * 12 * 2, (i + 1) * 12 * 2);
            timerBean.type = "" + cycleItem.substring(4, 6);
            // The day code goes through ValueUtils.to2, is parsed as an int and is zero-padded to
            // eight digits, so the repeat loop below can read characters by position.
            timerBean.type = String.format("%08d", Integer.parseInt(ValueUtils.to2(timerBean.type)));
            timerBean.starTime = cycleItem.substring(6, 8) + ":" + cycleItem.substring(8, 10);
            timerBean.endTime = cycleItem.substring(10, 12) + ":" + cycleItem.substring(12, 14);
            // Converts the times to minutes since midnight; for example, "0730" gives 7 × 60 + 30
            // = 450. These are the values the sort and the "push to tomorrow" check compare.
            timerBean.time = Integer.parseInt(cycleItem.substring(6, 8)) * 60 + Integer.parseInt(cycleItem.substring(8, 10));
            timerBean.timeE = Integer.parseInt(cycleItem.substring(10, 12)) * 60 + Integer.parseInt(cycleItem.substring(12, 14));
            String e = cycleItem.substring(14, 16);
            String openState = cycleItem.substring(2, 4);
            // Mode "03" gives the rain_shower text. "01" gives close and "00" gives open2, because
            // within that branch only "01" contains a "1". Every other code gives loop.
            if (cycleItem.substring(14, 16).equals("03")) {
                timerBean.state = getString(R.string.rain_shower);
            } else if (cycleItem.substring(14, 16).equals("01") || cycleItem.substring(14, 16).equals("00")) { // 通常
                if (e.contains("1")) {
                    timerBean.state = getString(R.string.close);
                } else {
                    timerBean.state = getString(R.string.open2);
                }
            } else {
                timerBean.state = getString(R.string.loop);

            }
            Calendar cal_now = Calendar.getInstance();
            // Only enabled items, whose characters 2–4 contain a "1", are placed on any day;
            // disabled ones are built and then dropped.
            if (openState.contains("1")) {
                timerBean.isOpen = true;
                // With no "1" in the day code, the timer is one-shot. It stays on today while the
                // current minute is before its end; otherwise it moves to tomorrow, with Sunday
                // (6) wrapping to Monday (0). For example, at 22:00 (1320) with an end of 21:00
                // (1260), it moves to tomorrow. The minute uses the default time zone, while the
                // day index comes from getWeekPosition.
                if (!timerBean.type.contains("1")) {
                    int position = getWeekPosition();
                    if (cal_now.getTime().getHours() * 60 + cal_now.getTime().getMinutes() >= timerBean.timeE) {// 推到明天
                        if (position == 6) {// 星期日
                            setList(0, timerBean);
                        } else {
                            setList(position + 1, timerBean);
                        }
                    } else {
                        setList(position, timerBean);
                    }
                } else {
                    // j runs from 8 down to 2, so it reads characters 7 down to 1 and maps them to
                    // days 0–6. For example, "00000011" places the timer on Monday (character 7)
                    // and Tuesday (character 6). Character 0 is never read as a day.
                    for (int j = 8; j > 1; j--) {
                        String 重复 = timerBean.type.substring(j - 1, j);
                        if (重复.equals("1")) {
                            setList(8 - j, timerBean);
                        }
                    }
                }
            } else {
                timerBean.isOpen = false;
            }
        }
        // Each list is sorted by TimerBean's own ordering before next() scans it.
        Collections.sort(t1List);
        Collections.sort(t2List);
        Collections.sort(t3List);
        Collections.sort(t4List);
        Collections.sort(t5List);
        Collections.sort(t6List);
        Collections.sort(t7List);
        // After a full pass, keys 0 to 6 are always present, even for days with no timers.
        weekMap.put(0, t1List);
        weekMap.put(1, t2List);
        weekMap.put(2, t3List);
        weekMap.put(3, t4List);
        weekMap.put(4, t5List);
        weekMap.put(5, t6List);
        weekMap.put(6, t7List);
    }

    /**
     * Day keys outside 0–6 are ignored, so the timer is not stored anywhere.
     */
    private void setList(int key, TimerBean timerBean) {
        switch (key) {
            case 0:
                t1List.add(timerBean);
                break;
            case 1:
                t2List.add(timerBean);
                break;
            case 2:
                t3List.add(timerBean);
                break;
            case 3:
                t4List.add(timerBean);
                break;
            case 4:
                t5List.add(timerBean);
                break;
            case 5:
                t6List.add(timerBean);
                break;
            case 6:
                t7List.add(timerBean);
                break;
        }
    }

    /**
     * Besides the flag being "01", the countdown must not be "0000". For example, flag "01" with
     * "0000" counts as off.
     */
    private boolean isDelayOpen(String code, String timing) {
        // 00是关闭倒计时，01是打开倒计时
        return code.equals("01") && !timing.equals("0000");
    }

    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1, turning 0 into 7 and
     * subtracting 1 again gives Monday = 0 … Sunday = 6. For example, Sunday: 1 → 0 → 7 → 6;
     * Wednesday: 4 → 3 → 2. The GMT+8 zone is applied before the field is read, so the day is
     * taken in that zone.
     */
    private int getWeekPosition() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (i == 0) i = 7;
        return i - 1;
    }

    /**
     * Creates the presenter lazily on first use. It then takes the day to start from and the
     * current weekMap, so initTimerList must run first.
     */
    private TimerBean next(int position) {
        if (i8CalculationNextTimeP == null) {
            i8CalculationNextTimeP = new i8CalculationNextTimeP(getActivity());
        }
        return i8CalculationNextTimeP.calculation(position, weekMap);
    }

    /**
     * Writes the same formatted reading to dataTv and, when the header has been inflated, to
     * currentPowerTv.
     */
    public void initPower(double power) {
        dataTv.setText(ValueUtils.to1("" + power));
        if (currentPowerTv != null) {
            currentPowerTv.setText(ValueUtils.to1("" + power));
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Decodes point "107" into value. For example, "00100101" is read from its right end:
        // channels 0, 2 and 5 are on, and 1, 3 and 4 are off. Only the six rightmost digits are
        // shown; an empty point keeps the previous value. A parse failure is not caught here.
        String value1 = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        // this.value is assigned inside the condition. A %08d result always has at least eight
        // characters, so that part of the test passes whenever the parse succeeds.
        if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty((this.value = String.format("%08d", Integer.parseInt(this.value = ValueUtils.to2(value1.substring(4, 6))))))) {
            int len = this.value.length() - 1;
            int j = 0;
            for (int i = len; i >= 0; i--) {
                if (j < 6) {
                    String value = this.value.substring(i, i + 1);
                    if (value.equals("1")) {
                        map.get(j).setChecked(true);
                        mapHub.get(j).setBackgroundResource(R.drawable.hub_open);
                    } else {
                        map.get(j).setChecked(false);
                        mapHub.get(j).setBackgroundResource(R.drawable.hub_close);
                    }
                    j++;
                }
            }
        }
        // The power reading is read under try, so any failure shows "error" instead of leaving the
        // last value on screen.
        try {
            String dps = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "";
            dataTv.setText(ValueUtils.to1(dps));
        } catch (Exception e) {
            e.printStackTrace();
            dataTv.setText("error");
        }
    }

    /**
     * Null-safe, so layouts without a title view are simply left alone.
     */
    protected void setTitle(View view, String title) {
        TextView tv = (TextView) view.findViewById(R.id.title);
        if (tv != null) tv.setText(title);
    }

    /**
     * Shows the right-hand container and its icon; both lookups are null-checked in case the
     * layout lacks them.
     */
    protected void rightVisible(View view, int resId) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_right);
        if (ll != null) ll.setVisibility(View.VISIBLE);
        ImageView imgv = (ImageView) view.findViewById(R.id.iv_right);
        if (imgv != null) {
            imgv.setVisibility(View.VISIBLE);
            imgv.setImageResource(resId);
        }
    }

    /**
     * Inflates the header layout and binds currentPowerTv, which initPower then also updates. The
     * header is not attached to any list here.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = (TextView) headView.findViewById(R.id.data_tv);
    }

    /**
     * Text variant: shows the left container with a label instead of an icon.
     */
    protected void leftVisible(View view, String content) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_left);
        if (ll != null) ll.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.tv_left);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * Icon variant, used by page 0 for the back arrow.
     */
    protected void leftVisible(View view, int resId) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_left);
        if (ll != null) ll.setVisibility(View.VISIBLE);
        ImageView imgv = (ImageView) view.findViewById(R.id.iv_left);
        if (imgv != null) {
            imgv.setVisibility(View.VISIBLE);
            imgv.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        // The sw* and rl* ids toggle a channel. The s*_rl ids open I8DetailActivity with
        // "position" set from 0 (s1_rl) to 5 (s6_rl), written into the shared bundle just before
        // launch.
        switch (view.getId()) {
            case R.id.sw6:
                s6();
                break;
            case R.id.sw5:
                s5();
                break;
            case R.id.sw4:
                s4();
                break;
            case R.id.sw3:
                s3();
                break;
            case R.id.sw2:
                s2();
                break;
            case R.id.sw1:
                s1();
                break;
            case R.id.rl6: //第6路
                s6();
                break;
            case R.id.rl5:
                s5();
                break;
            case R.id.rl4:
                s4();
                break;
            case R.id.rl3:
                s3();
                break;
            case R.id.rl2:
                s2();
                break;
            case R.id.rl1:
                s1();
                break;
            case R.id.s6_rl:
                bundle.putInt("position", 5);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s5_rl:
                bundle.putInt("position", 4);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s4_rl:
                bundle.putInt("position", 3);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s3_rl:
                bundle.putInt("position", 2);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s2_rl:
                bundle.putInt("position", 1);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
            case R.id.s1_rl:
                bundle.putInt("position", 0);
                ((I8MainActivity) getActivity()).readyGo(I8DetailActivity.class, bundle);
                break;
        }
    }

    /**
     * Returns true to block a toggle, after showing a toast, when the lock is on or value has not
     * loaded yet. The lock is checked first.
     */
    private boolean look() {
        if (i8_lock) {
            Toast.makeText(getActivity(), "请先解除锁定！", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getActivity(), "插排数据获取中", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 第6路
     */
    private void s6() {
        // Reads channel 5 from value character 2. The prefix is "05" followed by "00" when that
        // channel is currently "1", or "01" otherwise. The stored string under the devId key and
        // the stored "random" string are appended, and the command goes out on point "101".
        // Nothing here updates value or the switch.
        if (look()) {
            return;
        }
        if (value.substring(2, 3).equals("1")) {
            command = "0500" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0501" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * 第5路
     */
    private void s5() {
        if (look()) {
            return;
        }
        // Channel 4 reads character 3 and uses prefix "04", built the same way as s6.
        if (value.substring(3, 4).equals("1")) {
            command = "0400" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0401" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * 第4路
     */
    private void s4() {
        if (look()) {
            return;
        }
        // Channel 3 reads character 4 and uses prefix "03".
        if (value.substring(4, 5).equals("1")) {
            command = "0300" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0301" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * 第3路
     */
    private void s3() {
        if (look()) {
            return;
        }
        // Channel 2 reads character 5 and uses prefix "02".
        if (value.substring(5, 6).equals("1")) {
            command = "0200" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0201" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * 第2路
     */
    private void s2() {
        if (look()) {
            return;
        }
        // Channel 1 reads character 6 and uses prefix "01".
        if (value.substring(6, 7).equals("1")) {
            command = "0100" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0101" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }


    /**
     * 第1路
     */
    private void s1() {
        if (look()) {
            return;
        }
        // Channel 0 reads the last character, 7, and uses prefix "00"; this matches map key 0 and
        // sw1.
        if (value.substring(7, 8).equals("1")) {
            command = "0000" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0001" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * POSTs to Constants.getHttpLine(0) plus the all_power path, with the saved token as a header
     * and devId as a parameter. The reply fills page 1's totals and month list.
     */
    private void requestAllPower() {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.all_power))
                .addHeader("token", ShareUtils.getString(getActivity(), "token"))
                .addParams("devId", ValueUtils.devId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks check that the activity is still alive before showing a toast or
                // touching views.
                if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    ((I8MainActivity) getActivity()).showToast(getString(R.string.network_anomaly));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    // The reply is parsed twice: once as UserBean for code and message, and again
                    // as a plain map to reach the data object.
                    UserBean userBean = new Gson().fromJson(response, UserBean.class);
                    if (userBean != null && userBean.code == 200) {
                        Map<String, LinkedTreeMap<String, Object>> stringObjectMap = new HashMap<>();
                        LinkedTreeMap<String, Object> data = new LinkedTreeMap<>();
                        // Gson turns the untyped JSON into LinkedTreeMap objects with numbers as
                        // Double, which is why thisDay and sum are cast to double.
                        stringObjectMap = new Gson().fromJson(response, stringObjectMap.getClass());
                        data = stringObjectMap.get("data");
                        double thisDay = (double) data.get("thisDay");
                        double sum = (double) data.get("sum");
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // Divides by 1000 and formats with two decimals; for example, 1500 becomes
                        // "1.50".
                        String dayGB = df.format(thisDay * 1.0 / 1000);
                        String totalGB = df.format(sum * 1.0 / 1000);
                        todayTv.setText(dayGB);
                        totalTv.setText(totalGB);
                        if (data != null && data.get("years") != null) {
                            Map<String, Object> finalData = (Map<String, Object>) data.get("years");
                            powerAdapter = new PowerAdapter(getActivity(), finalData);
                            expandableListView.setAdapter(powerAdapter);
                            // Expands one group per entry of the years map, matching what
                            // showHistoryData does with mMap.
                            for (int z = 0; z < finalData.size(); z++) {
                                expandableListView.expandGroup(z);
                            }
                        } else {
                            // Without a years object, the list gets an adapter built with a null
                            // map.
                            powerAdapter = new PowerAdapter(getActivity(), null);
                            expandableListView.setAdapter(powerAdapter);
                        }
                    } else {
                        ((I8MainActivity) getActivity()).showToast(userBean.message);
                    }
                }
            }
        });
    }
}
