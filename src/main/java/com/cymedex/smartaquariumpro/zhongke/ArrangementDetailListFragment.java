/*
 * Shows one of two pages for the device whose id is in ValueUtils.devId, chosen by the
 * "item_pager" argument: page 0 controls six sockets, page 1 lists electricity history by year and
 * month, and any other value yields no view. Page 0 reads cached data points from the Tuya SDK:
 * "107" for socket on/off bits, "19" for real-time power and "112" for socket names. A socket is
 * toggled by sending a command on data point "101" through CommandManager, unless the saved lock
 * is on or the socket bits are not loaded yet. Public methods such as initDelay and initPower
 * refresh page 0 from outside; initDelay sorts the weekly timers into seven day lists and asks
 * i8CalculationNextTimeP for the next one to show. Page 0 also listens on EventBus for this
 * device's online state and shows or hides an offline cover.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.bean.DevStatusBean;
import com.cymedex.smartaquariumpro.bean.EventBusBean;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.PowerAdapter;
import com.cymedex.smartaquariumpro.i8.PowerDetailActivity;
import com.cymedex.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cymedex.smartaquariumpro.i8.m.PowerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.p.i8CalculationNextTimeP;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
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

public class ArrangementDetailListFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Page selector copied from the "item_pager" argument in onCreate: 0 builds the socket control
     * page, 1 the history page.
     */
    private int pos;
    /**
     * Dark colours for page 1 and its PowerAdapter; false when the fragment was made by the
     * one-argument newInstance.
     */
    private boolean dark;
    private TextView s1Tv;
    private TextView s2Tv;
    private TextView s3Tv;
    private TextView s4Tv;
    private TextView s5Tv;
    private TextView s6Tv;
    private TextView dy, dl;
    private RelativeLayout s1_rl;
    private RelativeLayout s2_rl;
    private RelativeLayout s3_rl;
    private RelativeLayout s4_rl;
    private RelativeLayout s5_rl;
    private RelativeLayout s6_rl;
    private ImageView timerIv1;
    private ImageView timerIv2;
    private ImageView timerIv3;
    private ImageView timerIv4;
    private ImageView timerIv5;
    private ImageView timerIv6;
    private ImageView delayIv1;
    private ImageView delayIv2;
    private ImageView delayIv3;
    private ImageView delayIv4;
    private ImageView delayIv5;
    private ImageView delayIv6;
    private ImageView timer_tv1_img;
    private ImageView timer_tv2_img;
    private ImageView timer_tv3_img;
    private ImageView timer_tv4_img;
    private ImageView timer_tv5_img;
    private ImageView timer_tv6_img;
    private TextView os0_today_yd;

    private CommandManager commandManager;
    /**
     * Monday-first day names, so the 0 = Monday position from getWeekPosition and
     * timerBean.position index it directly.
     */
    private String weekStr[];
    private TextView timerTv1;
    private TextView timerTv2;
    private TextView timerTv3;
    private TextView timerTv4;
    private TextView timerTv5;
    private TextView timerTv6;
    private String command;
    /**
     * Eight-character string of 0/1 socket flags decoded from data point "107"; read from the
     * right, characters 7 down to 2 are sockets 1 to 6. It stays null until initData finds data,
     * and look() blocks toggling while it is empty.
     */
    private String value;
    /**
     * Next timer found by the latest initDelay call; there is one field for all sockets, so it
     * only describes the socket that call decoded.
     */
    private TimerBean timerBean;
    private i8CalculationNextTimeP i8CalculationNextTimeP;
    /**
     * Per-day timer lists, t1List for Monday through t7List for Sunday, recreated on every
     * initTimerList call.
     */
    private List<TimerBean> t1List;
    private List<TimerBean> t2List;
    private List<TimerBean> t3List;
    private List<TimerBean> t4List;
    private List<TimerBean> t5List;
    private List<TimerBean> t6List;
    private List<TimerBean> t7List;
    /**
     * Day position 0..6 mapped to that day's sorted timer list, the input to next(); it has no
     * entries at all when the timer payload is rejected.
     */
    private HashMap<Integer, List<TimerBean>> weekMap;
    /**
     * Reused by getWeekPosition, which resets its time zone and time on each call.
     */
    private Calendar calendar;
    private TextView todayTv, currentTv;
    private TextView totalTv;
    /**当前功率*/
    private TextView currentPowerTv;
    /**实时功率*/
    private TextView dataTv;
    /**
     * Socket index 0..5 mapped to its hub icon, key 0 being hub_iv1; initData looks icons up by
     * this key while walking the state bits.
     */
    private HashMap<Integer, ImageView> mapHub = new HashMap<>();
    private PowerAdapter powerAdapter;
    private ExpandableListView expandableListView;
    /**
     * One bundle shared by all socket rows; onClick overwrites "position" before each launch, so
     * only the latest value is sent.
     */
    private Bundle bundle;
    /**是否需要解锁**/
    private ImageView i8_s;
    /**是需要锁定**/
    private boolean i8_lock;
    private View headView;
    private View devoffline_view;

    private int[] mColor;

    /**
     * Without a "dark" entry, onCreate falls back to false.
     */
    public static ArrangementDetailListFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        ArrangementDetailListFragment fragment = new ArrangementDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ArrangementDetailListFragment newInstance(int pos, boolean dark) {
        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        args.putBoolean("dark", dark);
        ArrangementDetailListFragment fragment = new ArrangementDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments being set, as both newInstance methods do.
        pos = getArguments().getInt("item_pager");
        dark = getArguments().getBoolean("dark", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here rather than at field initialisation because getString needs the fragment
        // attached to a context.
        weekStr = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday)};
        // Control page: title bar, lock icon, socket rows, power readouts and the offline cover.
        if(pos == 0) {
            view = inflater.inflate(R.layout.arr_detail_list, null, false);
            // Only page 0 subscribes; the guard matters because EventBus throws when the same
            // subscriber is registered twice, which a recreated view would otherwise cause.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }

            setTitle(view, ValueUtils.devName);
            rightVisible(view,R.drawable.setting_white);
            leftVisible(view, R.drawable.back_white);
            View rl = view.findViewById(R.id.rl_title);
            rl.setBackgroundColor(getResources().getColor(R.color.c_00000));
            LinearLayout llRight = view.findViewById(R.id.ll_right);
            LinearLayout llLeft = view.findViewById(R.id.ll_left);

            devoffline_view = view.findViewById(R.id.devoffline_view);
            devoffline_view.setVisibility(View.GONE);

            // The settings button goes through BaseActivity.readyGo, so the host activity must be
            // a BaseActivity.
            llRight.setOnClickListener(s -> ((BaseActivity) getActivity()).readyGo(ArrangementSetActivity.class));
            llLeft.setOnClickListener(s -> getActivity().finish());
            // The icon is hidden, but its state is still loaded from the devId + "_lock" key so
            // look() honours a lock saved earlier.
            i8_s = view.findViewById(R.id.i8_s);
            i8_s.setVisibility(View.GONE);
            if (!ShareUtils.getBoolean(getActivity(), ValueUtils.devId + "_lock", false)) {
                i8_s.setImageResource(R.drawable.i8_s1);
                i8_lock = false;
            } else {
                i8_s.setImageResource(R.drawable.i8_s2);
                i8_lock = true;
            }
            // Each tap flips the lock and writes it straight to ShareUtils, so the choice survives
            // reopening the page.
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

            // Order matters: initView binds the text views, image views and mapHub that initData,
            // initTitle and todayyd write into; any of them run first would meet null fields.
            initView(view);
            initData();
            initTitle();
            todayyd();
        } else if(pos == 1) {
            view = inflater.inflate(R.layout.i8_item_pager_1, null, false);
            expandableListView = view.findViewById(R.id.expand_list);
            todayTv = view.findViewById(R.id.today_tv);
            currentTv = view.findViewById(R.id.current_tv);
            totalTv = view.findViewById(R.id.total_tv);
            // Posts a request to show page 0; page 0's enter_bottom posts 1 for the way back.
            view.findViewById(R.id.enter_top).setOnClickListener(v ->  EventBus.getDefault().post(new I8SwitchFragment(0)));
            // A month row opens PowerDetailActivity with the group's year string followed by the
            // child's monthKey as "month", always in dark mode; returning true marks the click
            // handled.
            expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                Bundle bundle = new Bundle();
                //将月份信息传入到下个页面
                bundle.putString("month", ((PowerBean) powerAdapter.getList().get(groupPosition)).year + ((PowerBean) powerAdapter.getList().get(groupPosition)).monthS.get(childPosition).monthKey);
                bundle.putBoolean("dark", true);
                ((BaseActivity)getActivity()).readyGo(PowerDetailActivity.class, bundle);
                return true;
            });
            // The "" + prefix turns whatever object data point "19" holds, null included, into a
            // string before to1 formats it.
            String str = "" + TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19");
            currentTv.setText(ValueUtils.to1(str));
            getHistoryData();

            // Recolours the header, page background and both cards, and makes the title white, for
            // the dark variant.
            if(dark){
                view.findViewById(R.id.enter_top).setBackgroundColor(Color.parseColor("#19191D"));
                view.findViewById(R.id.i8_p1_bg).setBackgroundColor(Color.parseColor("#24262F"));
                view.findViewById(R.id.b1_bg).setBackgroundColor(Color.parseColor("#24262F"));
                view.findViewById(R.id.b2_bg).setBackgroundColor(Color.parseColor("#24262F"));
                ((TextView)view.findViewById(R.id.top_title)).setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        // Null when pos is neither 0 nor 1.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the registration made for page 0 in onCreateView.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusBean eventBusBean) {
        if(eventBusBean.getKey().equals("devStatusChanged")) {
            DevStatusBean info = (DevStatusBean) eventBusBean.getObject();
            if(info.getDevId().equals(ValueUtils.devId)) {
                if(devoffline_view != null) {
                    if(info.isOnLine()) {
                        devoffline_view.setVisibility(View.GONE);
                    } else {
                        devoffline_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 获得本地历史用电信息
     * */
    private void getHistoryData(){
        // Results come back through the add_eleInterface callback: yes fills today's and total
        // usage and builds the adapter from the month map, while no still installs an adapter with
        // null data so the list is never left without one.
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getActivity());
        currencyDpHandle.add_ele(new CurrencyDpHandle.add_eleInterface() {
            @Override
            public void yes(String today, String total, Map<String,Object> map) {
                todayTv.setText(today);
                totalTv.setText(total);
                powerAdapter = new PowerAdapter(getActivity(), map);
                if(dark) {
                    powerAdapter.setDark();
                }
                expandableListView.setAdapter(powerAdapter);
                // Expands groups 0 to size − 1, so every year starts open; with three years in the
                // map, groups 0, 1 and 2 are expanded.
                for(int i = 0; i < map.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

            @Override
            public void no() {
                powerAdapter = new PowerAdapter(getActivity(), null);
                if(dark) {
                    powerAdapter.setDark();
                }
                expandableListView.setAdapter(powerAdapter);
            }
        });
    }

    /**
     * 读取历史电量的方法
     * */
    private void todayyd(){
        //请求历史电量
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getActivity());
        // Hands the today-usage text view to the add_ele overload that fills it; initView must
        // already have bound os0_today_yd.
        currencyDpHandle.add_ele(os0_today_yd);
    }

    /**
     * Binds every page-0 view and wires the touch and click handlers. Products listed in
     * Constants.i8Pid lose the dy_dl_ll block; empty entries in either product array are skipped
     * so they can never match.
     */
    private void initView(View view) {
        //判断产品Id是否隐藏电压电流视图
        for(int i = 0; i < Constants.i8Pid.length; i++) {
            if(!TextUtils.isEmpty(Constants.i8Pid[i]) && ValueUtils.productId.equals(Constants.i8Pid[i])) {
                //隐藏电压电流视图
                view.findViewById(R.id.dy_dl_ll).setVisibility(View.GONE);
            }
        }
        // Only products in i8Pid_New bind dy and dl, so voltageCurrent can only be used for them;
        // the first request passes a null data point.
        for(int i = 0; i < Constants.i8Pid_New.length; i++) {
            if(!TextUtils.isEmpty(Constants.i8Pid_New[i]) && ValueUtils.productId.equals(Constants.i8Pid_New[i])) {
                //读取电压电流
                dy = view.findViewById(R.id.dy);
                dl = view.findViewById(R.id.dl);
                voltageCurrent(null);
            }
        }

        // CommandManager is bound to the device id current at this point, and every toggle later
        // goes through it.
        bundle = new Bundle();
        commandManager = new CommandManager(ValueUtils.devId);
        view.findViewById(R.id.enter_bottom).setOnClickListener(v -> {
            EventBus.getDefault().post(new I8SwitchFragment(1));
        });

        timerTv1 = view.findViewById(R.id.timer_tv1);
        timerTv2 = view.findViewById(R.id.timer_tv2);
        timerTv3 = view.findViewById(R.id.timer_tv3);
        timerTv4 = view.findViewById(R.id.timer_tv4);
        timerTv5 = view.findViewById(R.id.timer_tv5);
        timerTv6 = view.findViewById(R.id.timer_tv6);

        timer_tv1_img = view.findViewById(R.id.timer_tv1_img);
        timer_tv2_img = view.findViewById(R.id.timer_tv2_img);
        timer_tv3_img = view.findViewById(R.id.timer_tv3_img);
        timer_tv4_img = view.findViewById(R.id.timer_tv4_img);
        timer_tv5_img = view.findViewById(R.id.timer_tv5_img);
        timer_tv6_img = view.findViewById(R.id.timer_tv6_img);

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

        ImageView hubIv6 = view.findViewById(R.id.hub_iv6);
        ImageView hubIv5 = view.findViewById(R.id.hub_iv5);
        ImageView hubIv4 = view.findViewById(R.id.hub_iv4);
        ImageView hubIv3 = view.findViewById(R.id.hub_iv3);
        ImageView hubIv2 = view.findViewById(R.id.hub_iv2);
        ImageView hubIv1 = view.findViewById(R.id.hub_iv1);

        // Each listener acts only on ACTION_UP and returns true for every event, consuming the
        // whole gesture so one tap sends exactly one toggle.
        hubIv6.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                s6();
            }
            return true;
        });
        hubIv5.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                s5();
            }
            return true;
        });
        hubIv4.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                s4();
            }
            return true;
        });
        hubIv3.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                s3();
            }
            return true;
        });
        hubIv2.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                s2();
            }
            return true;
        });
        hubIv1.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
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
        // Row taps go to onClick, which opens JackActivity for that socket.
        s6_rl.setOnClickListener(this);
        s5_rl.setOnClickListener(this);
        s4_rl.setOnClickListener(this);
        s3_rl.setOnClickListener(this);
        s2_rl.setOnClickListener(this);
        s1_rl.setOnClickListener(this);
        // Labels are bound in reverse: s1Tv is hub_tv6 and s6Tv is hub_tv1, so the first name from
        // data point "112" lands on hub_tv6.
        s1Tv = view.findViewById(R.id.hub_tv6);
        s2Tv = view.findViewById(R.id.hub_tv5);
        s3Tv = view.findViewById(R.id.hub_tv4);
        s4Tv = view.findViewById(R.id.hub_tv3);
        s5Tv = view.findViewById(R.id.hub_tv2);
        s6Tv = view.findViewById(R.id.hub_tv1);
        dataTv = view.findViewById(R.id.data_tv);
        os0_today_yd = view.findViewById(R.id.os0_today_yd);

        // Key j is the socket whose state is character 7 − j of value; for example, key 0
        // (hub_iv1) follows character 7.
        mapHub.put(5, hubIv6);
        mapHub.put(4, hubIv5);
        mapHub.put(3, hubIv4);
        mapHub.put(2, hubIv3);
        mapHub.put(1, hubIv2);
        mapHub.put(0, hubIv1);
    }

    /**
     * Scales num from a 1280-pixel-high reference to the real screen height by changing the view's
     * existing layout params; num 100 on a 1920-pixel screen gives 100 × 1920 / 1280 = 150.
     */
    private void initParams(View view, int num) {
        ViewGroup.LayoutParams layoutParams =  view.getLayoutParams();
        layoutParams.height = (int)(ScreenUtils.heightPixels(getActivity()) * num * 1.0/ 1280);
    }

    /**
     * 请求电压电流
     * */
    public void voltageCurrent(String dp){
        // dp_125 hands back a string array whose first element goes to dy and second to dl; dy and
        // dl must already be bound, which initView does only for i8Pid_New products.
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getActivity());
        currencyDpHandle.dp_125(dp, str -> {
            dy.setText(str[0]);
            dl.setText(str[1]);
        });
    }

    /**
     * 修改插口名称
     * */
    public void initTitle() {
        // Socket names come from data point "112" as one string split on the ¥ character.
        // "A¥B¥C¥D¥E¥F" fills the six labels with A to F; fewer than six parts, as with "A¥B",
        // gives the defaults s1 to s6. A blank value or one without ¥ leaves the labels unchanged.
        try {
            String string = (String)TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
            if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim()) && string.contains("\u00a5")) {
                String[] r = string.split("\u00a5");

                String[] arr = null;
                // String.split drops trailing empty parts, so "A¥B¥C¥D¥E¥" yields five parts and
                // also falls back to the defaults.
                if (r.length < 6) {
                    arr = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                } else {
                    arr = r;
                }

                if (s1Tv != null) {
                    s1Tv.setText(arr[0]);
                    s2Tv.setText(arr[1]);
                    s3Tv.setText(arr[2]);
                    s4Tv.setText(arr[3]);
                    s5Tv.setText(arr[4]);
                    s6Tv.setText(arr[5]);
                }
            }
        } catch (Exception e) {
            // Any failure while reading, such as data point "112" not holding a String, resets all
            // six labels to s1 to s6.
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
     * Reads data point "102" directly; here the socket index is at characters 4–6, the status at
     * 8–10 and the delay time at 10–14. The index is parsed as decimal, so "05" selects delayIv6,
     * and an index outside 0..5 changes nothing.
     */
    public void initDelay2() {
        String string = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("102");
        int type = Integer.parseInt(string.substring(4, 6));
        String status = string.substring(8, 10);
        String delayTime = string.substring(10, 14);
        switch (type) {
            case 5: {
                if(isDelayOpen(status,delayTime)) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
            case 4: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
            case 3: {
                if(isDelayOpen(status,delayTime)) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
            case 2: {
                if(isDelayOpen(status,delayTime)) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
            case 1: {
                if(isDelayOpen(status,delayTime)) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
            case 0: {
                if(isDelayOpen(status,delayTime)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
            }
            break;
        }
    }

    /**
     * Decodes one socket's delay-and-timer string: socket index at 4–6, status at 6–8, delay time
     * at 8–12, and timer records from 16 up to the last four characters. The string must be at
     * least 20 characters long or substring throws.
     */
    public void initDelay(String string) {
        int type = Integer.parseInt(string.substring(4, 6));
        String status = string.substring(6, 8);
        String delayTime = string.substring(8, 12);
        String timer = string.substring(16, string.length() - 4);
        // A 68-character string gives a 48-character timer payload and two 24-character records.
        int timerSize = timer.length() / 24;
        initTimerList(type, timer, timerSize);
        int position = getWeekPosition();
        // Looks for the next timer starting from today; a null result means the socket shows no
        // timer.
        timerBean = next(position);
        // Index 0..5 selects the icons of sockets 1 to 6; any other index updates no views, though
        // the timer lists have already been rebuilt.
        switch (type) {
            case 5: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv6.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv6.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv6.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv6.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    // Shown as an optional "下" marker when nextW is set, then day name, start, end
                    // and action, e.g. weekStr[2] + " 08:00-09:30 " + state.
                    timerTv6.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state );
                    timer_tv6_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv6.setText("");
                    timer_tv6_img.setVisibility(View.GONE);
                }
            }
            break;
            case 4: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv5.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv5.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv5.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv5.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    timerTv5.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state );
                    timer_tv5_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv5.setText("");
                    timer_tv5_img.setVisibility(View.GONE);
                }
            }
            break;
            case 3: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv4.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv4.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv4.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv4.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    timerTv4.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state );
                    timer_tv4_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv4.setText("");
                    timer_tv4_img.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv3.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv3.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv3.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv3.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    timerTv3.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state );
                    timer_tv3_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv3.setText("");
                    timer_tv3_img.setVisibility(View.GONE);
                }
            }
            break;
            case 1: {
                if(isDelayOpen(status,delayTime )) {
                    delayIv2.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv2.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv2.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv2.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    timerTv2.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state);
                    timer_tv2_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv2.setText("");
                    timer_tv2_img.setVisibility(View.GONE);
                }
            }
            break;
            case 0: {
                if(isDelayOpen(status, delayTime)) {
                    delayIv1.setBackgroundResource(R.drawable.delay_open);
                } else {
                    delayIv1.setBackgroundResource(R.drawable.delay_close);
                }
                if(timerBean != null) {
                    timerIv1.setBackgroundResource(R.drawable.timer_open);
                } else {
                    timerIv1.setBackgroundResource(R.drawable.timer_close);
                }
                if(timerBean != null) {
                    timerTv1.setText((timerBean.nextW ? "下" : "") + weekStr[timerBean.position] + " " + timerBean.starTime + "-" + timerBean.endTime + " "
                            + timerBean.state );
                    timer_tv1_img.setVisibility(View.VISIBLE);
                } else {
                    timerTv1.setText("");
                    timer_tv1_img.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Rebuilds the seven day lists from the timer payload in 24-character records. Characters 2–4
     * are the enable flag, 4–6 the day mask, 6–10 start HHMM, 10–14 end HHMM and 14–16 the action
     * code.
     */
    private void initTimerList(int type, String timer, int timerSize) {
        t1List = new ArrayList<>();
        t2List = new ArrayList<>();
        t3List = new ArrayList<>();
        t4List = new ArrayList<>();
        t5List = new ArrayList<>();
        t6List = new ArrayList<>();
        t7List = new ArrayList<>();
        weekMap = new HashMap<>();

        // A payload that is empty, shorter than one record or not a whole number of records leaves
        // all lists empty and weekMap with no entries.
        if(timer.length() < 24 || timer.length() % 24 != 0) {
            return;
        }
        for(int i = 0; i < timerSize; i++) {
            TimerBean timerBean = new TimerBean();
            String temp = timer.substring(i * 12 * 2, (i + 1) * 12 * 2);
            String type2 = ValueUtils.to2(temp.substring(4, 6));
            // The converted day mask is parsed as an integer and zero-padded to eight characters,
            // then read character by character as 0/1 day flags.
            timerBean.type = String.format("%08d", Integer.parseInt(type2));
            timerBean.starTime = temp.substring(6, 8) + ":" + temp.substring(8, 10);
            timerBean.endTime = temp.substring(10, 12) + ":" + temp.substring(12, 14);
            // Times become minutes since midnight: start "0730" gives 7 × 60 + 30 = 450.
            timerBean.time = Integer.parseInt(temp.substring(6, 8)) * 60
                    + Integer.parseInt(temp.substring(8, 10));
            timerBean.timeE = Integer.parseInt(temp.substring(10, 12)) * 60
                    + Integer.parseInt(temp.substring(12, 14));
            String typeState = temp.substring(14, 16);
            String time = temp.substring(2, 4);

            // Action "03" shows rain_shower, "01" shows close, "00" shows open2, and any other
            // code shows loop.
            if(temp.substring(14, 16).equals("03")) {
                timerBean.state = getString(R.string.rain_shower);
            } else if(temp.substring(14, 16).equals("01")
                    || temp.substring(14, 16).equals("00")) {
                if(typeState.contains("1")) {
                    timerBean.state = getString(R.string.close);
                } else {
                    timerBean.state = getString(R.string.open2);
                }
            } else {
                timerBean.state = getString(R.string.loop);
            }

            Calendar calendar = Calendar.getInstance();

            // A record whose enable flag has no '1' is decoded but never added to any day list.
            if(time.contains("1")) {
                timerBean.isOpen = true;
            } else {
                timerBean.isOpen = false;
                continue;
            }
            // An all-zero mask marks a one-off timer: it goes to today's list while the current
            // minute is before its end, otherwise to tomorrow's. The weekday comes from
            // getWeekPosition in GMT+8, while the minutes come from Date in the default time zone.
            if(!timerBean.type.contains("1")) {
                int position = getWeekPosition();
                int minutes = calendar.getTime().getHours() * 60
                        + calendar.getTime().getMinutes();
                if(minutes < timerBean.timeE) {
                } else {
                    // Sunday (6) wraps to Monday (0).
                    position = position == 6 ? 0 : position + 1;
                }
                setList(position, timerBean);
            } else {
                // Repeating timers: mask character 7 is Monday (day 0) and character 1 is Sunday
                // (day 6); character 0 is never read. Mask "00000011" puts the same TimerBean
                // object into Monday's and Tuesday's lists.
                for (int j = 8; j > 1; j--) {
                    boolean isO = timerBean.type.substring(j - 1, j).equals("1");
                    if(isO) {
                        setList(8 - j, timerBean);
                    }
                }
            }
        }
        // Each day is sorted by TimerBean's own ordering before the calculator sees it.
        Collections.sort(t1List);
        Collections.sort(t2List);
        Collections.sort(t3List);
        Collections.sort(t4List);
        Collections.sort(t5List);
        Collections.sort(t6List);
        Collections.sort(t7List);
        // Key k holds day k, Monday = 0.
        weekMap.put(0, t1List);
        weekMap.put(1, t2List);
        weekMap.put(2, t3List);
        weekMap.put(3, t4List);
        weekMap.put(4, t5List);
        weekMap.put(5, t6List);
        weekMap.put(6, t7List);
    }

    /**
     * Day positions outside 0..6 are ignored.
     */
    private void setList(int i, TimerBean timerBean) {
        switch (i) {
            case 0 :
                t1List.add(timerBean);
                break;
            case 1 :
                t2List.add(timerBean);
                break;
            case 2 :
                t3List.add(timerBean);
                break;
            case 3 :
                t4List.add(timerBean);
                break;
            case 4 :
                t5List.add(timerBean);
                break;
            case 5 :
                t6List.add(timerBean);
                break;
            case 6 :
                t7List.add(timerBean);
                break;
        }
    }

    /**** 判断  01 是开始否则关闭**/
    private boolean isDelayOpen(String status,String delayTime){
        // A delay counts as running only when its status is "01" and its time is not "0000";
        // status "01" with "0000" shows as closed.
        if(status.equals("01") && !delayTime.equals("0000")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the weekday in GMT+8 as Monday = 0 … Sunday = 6. Calendar counts Sunday = 1 …
     * Saturday = 7, so Wednesday is 4 − 1 = 3, which then becomes 3 − 1 = 2, and Sunday is 1 − 1 =
     * 0 → 7 → 6.
     */
    private int getWeekPosition() {
        if(calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int temp = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        temp = temp == 0 ? 7 : temp;
        int position = temp - 1;
        return position;
    }

    /**
     * 计算下一次定时
     * */
    private TimerBean next(int position) {
        // The calculator is created once and reused; its result may be null, which every caller
        // checks.
        if(i8CalculationNextTimeP == null) {
            i8CalculationNextTimeP = new i8CalculationNextTimeP(getActivity());
        }
        return i8CalculationNextTimeP.calculation(position, weekMap);
    }

    /**
     * Writes the same formatted power to dataTv and, when addHeadView has bound it, to
     * currentPowerTv.
     */
    public void initPower(double ele) {
        dataTv.setText(ValueUtils.to1("" + ele));
        if(currentPowerTv != null) {
            currentPowerTv.setText(ValueUtils.to1("" + ele));
        }
    }

    /**
     * Loads socket states and real-time power from the SDK cache. The state bits also set value,
     * which s1–s6 read when toggling, so toggling stays blocked until this finds data point "107".
     */
    public void initData() {
        //获取产品状态
        String str = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("107");
        if(!TextUtils.isEmpty(str)){
            // Characters 4–6 of data point "107" hold the socket bits; after conversion they are
            // padded to eight characters.
            String hub = str.substring(4,6);
            value = ValueUtils.to2(hub);
            value = String.format("%08d", Integer.parseInt(value));
            if(!TextUtils.isEmpty(value)) {
                // Walks characters 7 down to 2 as sockets 1 to 6. With value "00100001", sockets 1
                // (character 7) and 6 (character 2) turn blue and the rest grey.
                for(int i = value.length() - 1,j = 0; i >= 0 && j < 6; i--,j++) {
                    String str2 = value.substring(i,i+1);
                    if(str2.equals("1")) {
                        Glide.with(getActivity()).load(R.drawable.zhongke_blue_img1).into(mapHub.get(j));
                    }else {
                        Glide.with(getActivity()).load(R.drawable.zhongke_grey_img1).into(mapHub.get(j));
                    }
                }
            }
        }

        try {
            //实时功率
            String str2 = "" + TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19");
            dataTv.setText(ValueUtils.to1(str2));
        } catch (Exception e) {
            e.printStackTrace();
            dataTv.setText("error");
        }
    }

    /**
     * These title helpers null-check each view because a layout may lack any of them.
     */
    protected void setTitle(View viewContext, String string) {
        TextView tvTitle = viewContext.findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(string);
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    protected void rightVisible(View viewContext, int resId) {
        LinearLayout llRight = viewContext.findViewById(R.id.ll_right);
        if (llRight != null) {
            llRight.setVisibility(View.VISIBLE);
        }
        ImageView ivRight = viewContext.findViewById(R.id.iv_right);
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        }
    }

    /**
     * Inflates the head layout only to bind currentPowerTv, the second target of initPower.
     */
    private void addHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.i8_main_head_view, null);
        currentPowerTv = headView.findViewById(R.id.data_tv);
    }

    protected void leftVisible(View viewContext, String string) {
        LinearLayout llLeft = viewContext.findViewById(R.id.ll_left);
        if (llLeft != null) {
            llLeft.setVisibility(View.VISIBLE);
        }
        TextView tvLeft = viewContext.findViewById(R.id.tv_left);
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(string);
        }
    }

    protected void leftVisible(View viewContext, int resId) {
        LinearLayout llLeft = viewContext.findViewById(R.id.ll_left);
        if (llLeft != null) {
            llLeft.setVisibility(View.VISIBLE);
        }
        ImageView ivLeft = viewContext.findViewById(R.id.iv_left);
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resId);
        }
    }

    /**
     * Rows s1_rl…s6_rl open JackActivity with position 0 to 5; this cast needs the host to be an
     * ArrangementDetailActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sw1:
                s1();
                break;
            case R.id.sw2:
                s2();
                break;
            case R.id.sw3:
                s3();
                break;
            case R.id.sw4:
                s4();
                break;
            case R.id.sw5:
                s5();
                break;
            case R.id.sw6:
                s6();
                break;
            case R.id.s1_rl:
                bundle.putInt("position", 0);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
            case R.id.s2_rl:
                bundle.putInt("position", 1);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
            case R.id.s3_rl:
                bundle.putInt("position", 2);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
            case R.id.s4_rl:
                bundle.putInt("position", 3);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
            case R.id.s5_rl:
                bundle.putInt("position", 4);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
            case R.id.s6_rl:
                bundle.putInt("position", 5);
                ((ArrangementDetailActivity) getActivity()).readyGo(JackActivity.class, bundle);
                break;
        }
    }

    /**
     * Returns true when a toggle must be blocked, with a toast: first if the lock is on, then if
     * the socket bits are not loaded yet.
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
     * Every toggle builds a command whose first pair is the socket number minus one and whose
     * second pair is "00" when the socket's bit in value is 1 and "01" when it is 0. The two
     * stored ShareUtils strings are appended, and the command is sent on data point "101".
     */
    private void s6() {
        if (look()) return;
        // Socket 6 reads character 2 of value, the same character initData uses for hub_iv6.
        if (value.substring(2, 3).equals("1")) {
            command = "0500" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0501" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    private void s5() {
        if (look()) return;
        if (value.substring(3, 4).equals("1")) {
            command = "0400" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0401" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    private void s4() {
        if (look()) return;
        if (value.substring(4, 5).equals("1")) {
            command = "0300" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0301" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    private void s3() {
        if (look()) return;
        if (value.substring(5, 6).equals("1")) {
            command = "0200" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0201" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    private void s2() {
        if (look()) return;
        if (value.substring(6, 7).equals("1")) {
            command = "0100" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0101" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }
        commandManager.sendCommand("101", command);
    }

    /**
     * Socket 1 reads character 7: with value "00000001" the command starts "0000", with "00000000"
     * it starts "0001".
     */
    private void s1() {
        if (look()) return;
        if (value.substring(7, 8).equals("1")) {
            command = "0000" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        } else {
            command = "0001" + ShareUtils.getString(getActivity(), ValueUtils.devId) + ShareUtils.getString(getActivity(), "random");
        }

        commandManager.sendCommand("101", command);
    }

    /**
     * Fetches usage totals and yearly history from the server with the saved token and the device
     * id, then fills the same views as getHistoryData.
     */
    private void requestAllPower() {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.all_power))
                .addHeader("token", ShareUtils.getString(getActivity(), "token"))
                .addParams("devId", ValueUtils.devId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks that arrive after the activity is finishing or destroyed change
                // nothing.
                if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                ((BaseActivity) getActivity()).showToast(getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                // Responses with a code other than 200 show the server's message and stop.
                UserBean userBean = new Gson().fromJson(response, UserBean.class);
                if(userBean == null || userBean.code != 200) {
                    ((BaseActivity) getActivity()).showToast(userBean.message);
                    return;
                }
                HashMap map = new HashMap<>();
                Map responseMap = new LinkedTreeMap<>();
                // The body is parsed again as a plain map to reach "data"; Gson gives untyped JSON
                // numbers as Double, which the casts below rely on.
                responseMap = (Map) new Gson().fromJson(response, map.getClass()).get("data");

                double today = (double) responseMap.get("thisDay");
                double total = (double) responseMap.get("sum");

                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                // Values are divided by 1000 and shown with two decimals: 1500 becomes "1.50".
                String todayKwh = decimalFormat.format(1.0 * today / 1000);
                String totalKwh = decimalFormat.format(1.0 * total / 1000);

                todayTv.setText(todayKwh);
                totalTv.setText(totalKwh);

                // Without a "years" entry the list still gets an empty adapter.
                if(responseMap == null || responseMap.get("years") == null) {
                    powerAdapter = new PowerAdapter(getActivity(), null);
                    expandableListView.setAdapter(powerAdapter);
                    return;
                }

                Map yearsMap = (Map) responseMap.get(("years"));
                powerAdapter = new PowerAdapter(getActivity(), yearsMap);
                expandableListView.setAdapter(powerAdapter);
                // Every year group is expanded, as in getHistoryData.
                for(int i = 0; i < yearsMap.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }
}
