/*
 * Shows one device's detail screen as three tabbed pages (a sensor or switch page, a timing page
 * and a delayed-power page) and keeps them current from device replies. Startup sends dp 122, then
 * dp 106 and 104. Replies arrive on EventBus as JSON strings, and helloEventBus sorts them by dp
 * key into shared fields such as defaultStatus, delayTime, switchStatus, timerList, sensorBean,
 * info and data. The adapter's setPrimaryItem records the visible fragment in currentFragment,
 * which the handlers push updates to, and pushes stored state once to each page after it is
 * selected. Switch type, power and voltage-current values are buffered until the first page is
 * visible.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.i8.I8DetailActivity;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * I3详情页面
 */
@ContentView(R.layout.activity_i3_detail)
public class I3DetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.i3_set_iv)
    ImageView i3SetIv;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Titles of the pages; updateData rebuilds the array with a new first title, and the adapter
     * uses its length as the page count.
     */
    private String[] tabTitle;

    private I3TabFragmentAdapter i3TabFragmentAdapter;
    /**
     * Fragment the pager last made primary, set in setPrimaryItem; it is null until a page is
     * shown, which is why each push checks it.
     */
    private I3DetailPagerFragment currentFragment;
    private Gson gson;
    /**
     * Shared state parsed from dp 104 and 102 replies; it is handed both to new pages in getItem
     * and to the visible page.
     */
    private String defaultStatus, delayTime;
    private boolean switchStatus;
    private int timerCount;
    /**
     * Timer records cut from a 104 reply; empty until one arrives.
     */
    private String timerValue = "";
    private List<TimerBean> timerList;
    private CommandManager commandManager;
    /**
     * Index from onPageSelected; the 104 handler pushes the timer list only when it is 1, the
     * timing page.
     */
    private int currentPosition;
    /**
     * Once-flags for pages 2, 1 and 0. setPrimaryItem pushes data to a page only while its flag is
     * 0 and then sets it, and onPageSelected clears all three so the next selected page is
     * refreshed again.
     */
    private int delayCount = 0;
    private int count = 0, i3Count;
    /**
     * Rebuilt from data and info whenever either is replaced by a sensor reply.
     */
    private SensorBean sensorBean;
    private String info, data;
    /**
     * Outlet index compared with chars 4–6 of 104 and 102 replies as "0" + position, and sent back
     * in the 104 request after a 103 reply.
     */
    private int position;

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
        // Building the sensor from the extras lets updateData choose the first title before any
        // reply arrives.
        sensorBean = SensorUtils.getSensorBean(data, info);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Default titles, kept until updateData finds a sensor with a type.
        tabTitle = new String[]{getString(R.string.switch_), getString(R.string.timing), getString(R.string.delayed_electric)};
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        // Registered before any command is sent here, so replies reach helloEventBus.
        EventBus.getDefault().register(this);
        setTitle(ValueUtils.devName);
        setViewListener();

        // Sends dp 122 with value "04" through a local CommandManager; the reply is handled by the
        // 122 branch of helloEventBus.
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("122", "04");
        CommandManager commandManager = new CommandManager(ValueUtils.devId);
        commandManager.sendCommand(map1);
    }

    private void setViewListener() {
        i3SetIv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        // Kept in a field because the 103 branch of helloEventBus uses it to request a 104 reply.
        commandManager = new CommandManager(ValueUtils.devId);
        HashMap<String, Object> map = new HashMap<>();
        // Sends the stored random value as dp 106 and, prefixed with "ff", as dp 104.
        map.put("106", ShareUtils.getString(this, "random"));
        map.put("104", "ff" + ShareUtils.getString(this, "random"));
        commandManager.sendCommand(map);
        // The tabs take their titles from the adapter's getPageTitle once updateData installs the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        updateData();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                count = 0;
                delayCount = 0;
                i3Count = 0;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i3_set_iv:
                Bundle bundle = new Bundle();
                bundle.putString("info", info);
                bundle.putString("data", data);
                readyGo(I3SetActivity.class, bundle);
                break;
        }
    }

    @Subscribe
    public void helloEventBus(String text) {
        if (text.equals(getString(R.string.activity_device_name))) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result = gson.fromJson(text, result.getClass());
        // Replies with six or more keys are ignored. The loop body ends with break, so it runs at
        // most once, and an empty map does nothing.
        if (result != null && result.size() < 6) {
            for (int i = 0; i < result.size(); i++) {
                // A 104 value is read by char offsets. Chars 0–2 must contain '1' and 4–6 must
                // equal "0" + position. Then 6–8 is the switch flag, 8–12 the delay seconds, 12–14
                // the default status, 14–16 the timer count, and the rest, up to the last four
                // chars, the timer records.
                if (result.get("104") != null) {
                    count = 0;
                    String str104 = (String) result.get("104");
                    String substring1 = str104.substring(0, 2);
                    String substring = str104.substring(4, 6);
                    if (substring1.contains("1") && substring.equals("0" + position)) {
                        defaultStatus = str104.substring(12, 14);
                        timerCount = ValueUtils.toInt10(str104.substring(14, 16));
                        timerValue = str104.substring(16, str104.length() - 4);
                        String substring5 = str104.substring(8, 12);
                        int delayTimes = ValueUtils.toInt10(substring5);
                        // Example: a delayTimes of 125 gives minute 2 and second 5, padded to
                        // "02分05秒".
                        int minute = delayTimes / 60;
                        int second = delayTimes % 60;

                        String minuteStr = minute < 10 ? "0" + minute : minute + "";
                        String secondStr = second < 10 ? "0" + second : second + "";
                        delayTime = minuteStr + "分" + secondStr + "秒";
                        switchStatus = str104.substring(6, 8).contains("1");
                        // The timer list is rebuilt before the push so the timing page gets the
                        // new records; other pages get only the default status, delay and switch
                        // state.
                        initTimerList();
                        if (currentFragment != null) {
                            if (currentPosition == 1) {
                                currentFragment.update(timerList);
                            }
                            currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                        }
                    }
                } else if (result.get("107") != null) {
                    // These values are stored first and shown by newI3Show. If page 0 is not
                    // visible they stay stored until the next setPrimaryItem call on page 0.
                    newI3SwitchTypeDp = (String) result.get("107");
                    newI3Show();
                } else if (result.get("19") != null) {
                    newI3Powe = result.get("19") + "";
                    newI3Show();
                } else if (result.get("125") != null) {
                    newI3VoltageCurrent = result.get("125") + "";
                    newI3Show();
                } else if (result.get("103") != null) {
                    // A 103 reply triggers a 104 request for this outlet carrying the stored
                    // random value.
                    commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));
                } else if (result.get("102") != null) {
                    // A 102 value uses the same checks on chars 0–2 and 4–6, then default status
                    // at 6–8, switch flag at 8–10 and delay seconds at 10–14; it carries no timer
                    // records.
                    String str102 = (String) result.get("102");
                    Log.i(ValueUtils.TAG, "102返回值---" + result.get("102").toString());
                    String substring1 = str102.substring(0, 2);
                    String substring = str102.substring(4, 6);
                    if (substring1.contains("1") && substring.equals("0" + position)) {
                        defaultStatus = str102.substring(6, 8);
                        String substring5 = str102.substring(10, 14);
                        int delayTimes = ValueUtils.toInt10(substring5);
                        int minute = delayTimes / 60;
                        int second = delayTimes % 60;
                        String minuteStr = minute < 10 ? "0" + minute : minute + "";
                        String secondStr = second < 10 ? "0" + second : second + "";
                        // Same minute/second split as for 104, but the unit labels come from
                        // string resources.
                        delayTime = minuteStr + getString(R.string.label_minute) + secondStr + getString(R.string.label_second);
                        switchStatus = str102.substring(8, 10).contains("1");
                        if (currentFragment != null) {
                            currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                        }
                    }
                } else if (result.get(ValueUtils.I3_SENSOR_INFO) != null) {
                    // A new sensor info or data value replaces the stored one and rebuilds
                    // sensorBean. Only the info branch calls updateData, since info can change the
                    // first tab title.
                    info = "" + result.get(ValueUtils.I3_SENSOR_INFO);
                    sensorBean = SensorUtils.getSensorBean(data, info);
                    if (position == 0) {
                        if (currentFragment != null) {
                            currentFragment.update(sensorBean, info, data);
                        }
                        updateData();
                    }
                } else if (result.get(ValueUtils.I3_SENSOR_DATA) != null) {
                    data = "" + result.get(ValueUtils.I3_SENSOR_DATA);
                    sensorBean = SensorUtils.getSensorBean(data, info);
                    if (position == 0 && currentFragment != null) {
                        currentFragment.update(sensorBean, info, data);
                    }
                } else if (result.get("122") != null) {
                    String dp122 = "" + result.get("122");
                    // The dp 122 value is handed to CurrencyDpHandle together with the device id.
                    CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(this);
                    currencyDpHandle.dp_122(ValueUtils.devId, dp122, true);
                }
                break;
            }
        }
    }

    /**
     * Chooses the first tab title from the sensor. With sensorNum 0 the title depends on the
     * product id; otherwise it depends on the type. Types other than "01" and "04" keep the
     * previous titles. With no sensor or type the pages show the titles they already have.
     */
    private void updateData() {
        if (sensorBean == null || sensorBean.type == null) {
            setAdapter();
            return;
        }
        if (sensorBean.sensorNum == 0) {
            if (ValueUtils.productId.equals("elq06brkygkxaisf")) {
                tabTitle = new String[]{getString(R.string.switch_), getString(R.string.timing), getString(R.string.delayed_electric)};
            } else {
                tabTitle = new String[]{getString(R.string.sensorless), getString(R.string.timing), getString(R.string.delayed_electric)};
            }
            setAdapter();
        } else {
            switch (sensorBean.type) {
                case "01"://PH
                    tabTitle = new String[]{"PH", getString(R.string.timing), getString(R.string.delayed_electric)};
                    break;
                case "04"://TDS
                    tabTitle = new String[]{"TDS", getString(R.string.timing), getString(R.string.delayed_electric)};
                    break;
            }
            setAdapter();
        }

    }

    /**
     * Creates the adapter on the first call. Later calls only notify, and because getItemPosition
     * returns POSITION_NONE, the pager re-adds every page and re-reads the titles.
     */
    private void setAdapter() {
        if (i3TabFragmentAdapter == null) {
            i3TabFragmentAdapter = new I3TabFragmentAdapter(getSupportFragmentManager());
            viewPager.setAdapter(i3TabFragmentAdapter);
        } else {
            i3TabFragmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each timer record is 24 chars, so timerValue must be a non-empty multiple of 24 or the list
     * stays empty. Record i spans chars 24*i to 24*(i+1); for example, the second record is chars
     * 24–48. They are read as the strip's outlet reads the same records.
     */
    private void initTimerList() {
        timerList = I8DetailActivity.initTimerList(this, timerValue, timerCount, position);
    }


    class I3TabFragmentAdapter extends FragmentPagerAdapter {


        public I3TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // New pages are built from the current shared state, so a page created after replies
            // arrive starts with their values.
            return I3DetailPagerFragment.newInstance(position, (ArrayList<TimerBean>) timerList, I3DetailActivity.this.position, delayTime, switchStatus, info, data);
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            nposition = position;
            currentFragment = (I3DetailPagerFragment) object;
            if (position == 1 && count == 0) {
                count++;
                currentFragment.update(timerList);
            } else if (position == 2 && delayCount == 0) {
                delayCount++;
                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
            } else if (position == 0) {
                if (i3Count == 0) {
                    i3Count++;
                    currentFragment.update(sensorBean, info, data);
                }
                newI3Show();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }


    }

    /**
     * Position last passed to setPrimaryItem; newI3Show acts only when it is 0.
     */
    private int nposition;

    /**
     * Buffered page-0 values; newI3Powe starts as "0", so the first display shows zero power.
     */
    private String newI3SwitchTypeDp = "", newI3Powe = "0", newI3VoltageCurrent = null;

    /**
     * Shows each buffered value only for the product id checked below while page 0 is visible,
     * then nulls it. TextUtils.isEmpty treats null as empty, so a value is shown once until a new
     * reply stores another.
     */
    private void newI3Show() {

        if (nposition != 0 || currentFragment == null || !ValueUtils.productId.equals("elq06brkygkxaisf")) {
            return;
        }

        if (!TextUtils.isEmpty(newI3SwitchTypeDp)) {
            currentFragment.showOneSwitchType(newI3SwitchTypeDp);
            newI3SwitchTypeDp = null;
        }

        if (!TextUtils.isEmpty(newI3Powe)) {
            currentFragment.showOneSwitchPowe(newI3Powe);
            newI3Powe = null;
        }

        if (!TextUtils.isEmpty(newI3VoltageCurrent)) {
            currentFragment.showOneSwitchVoltageCurrent(newI3VoltageCurrent);
            newI3VoltageCurrent = null;
        }
    }

}
