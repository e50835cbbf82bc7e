/*
 * Shows and edits the timers and power-on delay for one socket position of the current device. The
 * position comes from the launching intent, and it picks both the socket's name in the "112" name
 * list (index 5 - position) and the "0"+position prefix in outgoing commands and in replies that
 * are accepted. initData reads the title and sends a "104" query. Device replies arrive as JSON
 * strings through EventBus in helloEventBus, which parses the "104" timer blob with initTimerList
 * and pushes the results into the visible pager fragment. The pager adapter pushes the same cached
 * data again once each time a page becomes primary.
 */
package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_i8_detail)
public class I8DetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout is supplied by the @ContentView annotation on the class.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A single digit is assumed, both because commands prefix it with a lone "0" and because
        // the names are read at 5 - position, so 0..5 covers six names.
        position = extras.getInt("position");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The order of these titles is the page order: page 0 shows timers and page 1 shows the
        // delay and default status, which setPrimaryItem and helloEventBus rely on.
        titles = new String[]{getString(R.string.timer), getString(R.string.delayed_electric)};
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.name_edit);
        // Registration must come before initData sends its query, so the reply reaches
        // helloEventBus. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        for (int i = 0; i < titles.length; i++) {
            qmuiTabSegment.addTab(new QMUITabSegment.Tab(titles[i]));
        }
        // Placeholder title; initTitle replaces it with the socket's name once the device id is
        // known.
        setTitle(getString(R.string.i8_jack_loading));
        qmuiTabSegment.setDefaultNormalColor(Color.parseColor("#666666"));
        qmuiTabSegment.setDefaultSelectedColor(Color.parseColor("#5669ff"));
        qmuiTabSegment.setMode(0);
        qmuiTabSegment.setHasIndicator(true);
        int gapSpanInPx = QMUIDisplayHelper.dp2px(this, 13);
        qmuiTabSegment.setItemSpaceInScrollMode(gapSpanInPx);
        qmuiTabSegment.setPadding(gapSpanInPx, 0, 0, 0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clearing both flags lets setPrimaryItem push cached data into the newly selected
                // page once more.
                currentPosition = position;
                count = 0;
                delayCount = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabFragmentPagerAdapter);
        // Passing false keeps the two tabs added above instead of building tabs from the adapter's
        // page titles.
        qmuiTabSegment.setupWithViewPager(viewPager, false);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });
    }

    /**
     * Renaming replaces one entry of the full "¥"-separated name list and sends the whole list
     * back as dp "112". The title itself changes only when the device echoes "112" back.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(this);
        }

        renameView.showDialog();
        // The listener is reattached on every show, so the dialog, which is created once and
        // reused, always acts on the current values.
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    showToast(getString(R.string.jack_name_no_null));
                } else {
                    // values is filled by initTitle or by a "112" reply. Until then there is no
                    // list to splice the new name into.
                    if (values == null || values.length == 0) {
                        Toast.makeText(mContext, getString(R.string.i8_jack_loading), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String str = "";
                    for (int i = 0; i < values.length; i++) {
                        // Only index 5 - position is replaced. For example, with position 1,
                        // values {a,b,c,d,e,f} and name "x", the result is "a¥b¥c¥d¥x¥f", with no
                        // separator after the last entry.
                        if ((5 - position) == i) {
                            if (i == values.length - 1) {
                                str = str + msg;
                            } else {
                                str = str + msg + "¥";
                            }
                        } else {
                            if (i == values.length - 1) {
                                str = str + values[i];
                            } else {
                                str = str + values[i] + "¥";
                            }

                        }

                    }

                    commandManager.sendCommand("112", str);
                }
                renameView.dismissDialog();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the shared ValueUtils.timerBean each time this screen starts, so no earlier timer
        // selection carries over.
        ValueUtils.timerBean = null;
    }

    @Override
    protected void initData() {
        // Without a device id there is no CommandManager. Later "103" replies and the rename send
        // both depend on commandManager.
        if (ValueUtils.devId != null) {
            initTitle();
            commandManager = new CommandManager(ValueUtils.devId);
            // Asks for this socket's timer data. The payload is the two-digit socket prefix
            // followed by the stored "random" value, and the reply arrives as key "104" in
            // helloEventBus.
            commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));

        } else {
            showToast(getString(R.string.please_exit_cs));
        }

    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are built from whatever is cached when the pager first needs them.
            // timerList may still be null and the delay fields unset at that point, which is why
            // setPrimaryItem and helloEventBus push updates later.
            return I8DetailPagerFragment.newInstance(position, (ArrayList<TimerBean>) timerList, I8DetailActivity.this.position, defaultStatus, delayTime, switchStatus);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The count and delayCount flags limit the refresh to once per selection of a page.
            // They are reset in onPageSelected, and count is also reset by each "104" reply.
            currentFragment = (I8DetailPagerFragment) object;
            if (position == 0 && count == 0) {
                Log.i("position", "刷新");
                count++;
                currentFragment.update(timerList);
            } else if (position == 1 && delayCount == 0) {
                delayCount++;
                currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
            }
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing fragment as stale whenever the
            // adapter reports a data change.
            return POSITION_NONE;
        }

    }

    /**
     * Reads the device's cached dp "112" name list from the Tuya SDK. With an empty value, or with
     * fewer than six names, it falls back to "s1".."s6", so values always has six or more entries
     * afterwards unless an exception occurs.
     */
    private void initTitle() {
        try {
            String str = (String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("112");
            if (!TextUtils.isEmpty(str)) {
                values = str.split("¥");
                if (values.length > 5) {

                    // Names are stored in reverse socket order: position 0 takes the last of six
                    // entries, index 5.
                    setTitle(values[5 - position]);
                } else {
                    values = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                    setTitle(values[5 - position]);
                }
            } else {
                values = new String[]{"s1", "s2", "s3", "s4", "s5", "s6"};
                setTitle(values[5 - position]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for example when the device bean is not cached or dp "112" is not a String.
            // values may then stay null, which updateName checks before renaming.
            setTitle(getString(R.string.i8_jack_loading));

        }
    }

    /**
     * Parses timerValue, which holds 24 characters per timer. 0-2 is the timer id, 2-4 the enable
     * flag, 4-6 the weekdays, 6-10 the start HHMM, 10-14 the end HHMM, 14-16 the mode, and 16-24
     * the mode parameters. A malformed value gives an empty list. I3DetailActivity reads its
     * records here too.
     */
    public static List<TimerBean> initTimerList(Context context, String timerValue, int timerCount, int position) {
        // Index 0 is Monday. This matches the lowest bit of the weekday field in the loop below.
        String[] weeks = new String[]{context.getString(R.string.monday), context.getString(R.string.tuesday), context.getString(R.string.wednesday),
                context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday), context.getString(R.string.sunday)};
        List<TimerBean> timerList = new ArrayList<>();
        // The length must be a non-zero multiple of 24. timerCount is set to length / 24 in
        // helloEventBus (I3DetailActivity passes the device's count).
        if (timerValue.length() < 24) {
            return timerList;
        }
        if (timerValue.length() % 24 != 0) {
            return timerList;
        }

        // timerCount must not exceed length / 24, or substring throws. The caller in this class
        // derives it exactly that way.
        for (int i = 0; i < timerCount; i++) {
            TimerBean timerBean = new TimerBean();
            // Each pass takes one 24-character record: record i covers characters 24*i up to
            // 24*(i+1).
            String substring = timerValue.substring(i * 12 * 2, (i + 1) * 12 * 2);
            timerBean.timerPosition = substring.substring(0, 2);
            timerBean.starTime = substring.substring(6, 8) + ":" + substring.substring(8, 10);
            timerBean.endTime = substring.substring(10, 12) + ":" + substring.substring(12, 14);
            timerBean.endTime = substring.substring(10, 12) + ":" + substring.substring(12, 14);
            timerBean.timerEnable = substring.substring(2, 4);
            String substring2 = substring.substring(14, 16);
            // Modes "00" and "01" only set state below. "02" fills the on/off cycle fields, and
            // "03" fills the repeat count. Any other mode leaves all of these unset.
            switch (substring2) {
                case "01":
                case "00":

                    break;
                case "02":
                    // With on fields giving 1 h 30 min and off fields giving 2 h 15 min, duration
                    // shows 1h30min and durationS "01:30". date = 90 + 135 - 90 = 135, so
                    // cycleTimeS is "02:15", which is just the off period.
                    int onHours = ValueUtils.toInt10(substring.substring(16, 18));
                    int onMinutes = ValueUtils.toInt10(substring.substring(18, 20));
                    timerBean.duration = onHours + context.getString(R.string.label_hour) + onMinutes + context.getString(R.string.label_minute);
                    timerBean.durationS = (onHours < 10 ? ("0" + onHours) : onHours)+":"+ (onMinutes < 10 ? ("0" + onMinutes) : onMinutes);
                    int date = (ValueUtils.toInt10(substring.substring(16, 18)) * 60) + ValueUtils.toInt10(substring.substring(18, 20))
                            + (ValueUtils.toInt10(substring.substring(20, 22)) * 60) + ValueUtils.toInt10(substring.substring(22, 24))
                            - ((ValueUtils.toInt10(substring.substring(16, 18)) * 60) + ValueUtils.toInt10(substring.substring(18, 20)));

                    int hour = date / 60;
                    int minute = date % 60;
                    timerBean.cycleTime = hour + context.getString(R.string.radio_hour) + minute + context.getString(R.string.minute);
                    timerBean.cycleTimeS = (hour < 10 ? ("0" + hour) : hour) + ":"+ (minute < 10 ? ("0" + minute) : minute);
                    break;
                case "03":

                    // The window is measured in seconds from the start and end times. For
                    // 08:00–09:00 that is 3600 s; with field 16–18 giving 10 and field 18–24
                    // giving 50, secondNum = 3600 / 60 = 60 runs.
                    String[] split = timerBean.starTime.split(":");
                    String[] split2 = timerBean.endTime.split(":");
                    int num = (Integer.parseInt(split[0]) * 60 * 60) + (Integer.parseInt(split[1]) * 60);
                    int num2 = (Integer.parseInt(split2[0]) * 60 * 60) + (Integer.parseInt(split2[1]) * 60) - num;
                    timerBean.secondNum = num2 / (ValueUtils.toInt10(substring.substring(16, 18)) + ValueUtils.toInt10(substring.substring(18, 24)));
                    timerBean.durationS = (ValueUtils.toInt10(substring.substring(16, 18))) + "";
                    timerBean.duration = timerBean.durationS + context.getString(R.string.label_second);


                    break;
            }

            // The weekday field is converted with ValueUtils.to2 and zero-padded to eight digits,
            // so that digit 7 - j tests day j.
            String num = String.format("%08d", Integer.parseInt(ValueUtils.to2(substring.substring(4, 6))));
            if (!num.contains("1")) {
                timerBean.typeTv = context.getString(R.string.execute_once);
            } else {

                String type = "";
                for (int j = 0; j < 7; j++) {
                    // Rightmost digit is Monday (j = 0), moving left up to Sunday (j = 6). For
                    // example, "00000101" gives Monday and Wednesday. map1 is only filled when at
                    // least one day is set.
                    if (num.substring(7 - j, 8 - j).equals("1")) {
                        type = type + weeks[j] + " ";
                        timerBean.map1.put(j, "true");
                    } else {
                        timerBean.map1.put(j, "false");
                    }
                }
                timerBean.typeTv = type;
            }

            // command is the two-digit socket prefix plus the raw 24-character record. Readers of
            // command, such as the hub adapter's check of characters 16–18, therefore see record
            // fields shifted by 2.
            timerBean.command = "0" + position + substring;
            timerBean.switchPosition = "0" + position;
            // Start time in minutes since midnight. For example, a start of "0830" gives 510.
            timerBean.time = Integer.parseInt(substring.substring(6, 8)) * 60 + Integer.parseInt(substring.substring(8, 10));
            String substring1 = substring.substring(14, 16);
            String substring3 = substring.substring(2, 4);
            // Any "1" in the mode field, as in "01", marks the timer as switching off. Every other
            // mode, "02" and "03" included, shows as switching on.
            if (substring1.contains("1")) {
                timerBean.state = context.getString(R.string.close);
            } else {
                timerBean.state = context.getString(R.string.open2);
            }
            if (substring3.contains("1")) {
                timerBean.isOpen = true;
            } else {
                timerBean.isOpen = false;
            }
            timerList.add(timerBean);
        }
        return timerList;
    }

    @Subscribe
    public void helloEventBus(final String message) {
        if (message.equals(getString(R.string.activity_device_name))) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        HashMap<String, Object> map = new HashMap<>();
        map = gson.fromJson(message, map.getClass());
        if (map == null) {
            return;
        }
        // Only messages with fewer than six keys are processed. Larger maps are dropped whole.
        if (map.size() >= 6) {
            return;
        }
        for (String key : map.keySet()) {
            if (map.get(key) == null) continue;
            if ("104".equals(key)) {
                count = 0;
                String s = (String) map.get("104");
                // The reply is used only if characters 0–2 contain "1" and characters 4–6 name
                // this socket. Replies for other sockets are skipped.
                if (s.substring(0, 2).contains("1")) {
                    if (s.substring(4, 6).equals("0" + position)) {
                        defaultStatus = s.substring(12, 14);
                        // The timer records run from character 16 up to four characters before the
                        // end. timerCount is derived from that length, so initTimerList never
                        // reads past it.
                        timerValue = s.substring(16, s.length() - 4);
                        timerCount = timerValue.length() / 24;
                        int delayNum = ValueUtils.toInt10(s.substring(8, 12));
                        // delayNum is split into minutes and seconds. For example, 125 gives "02"
                        // minutes and "05" seconds.
                        int m = delayNum / 60;
                        int s1 = delayNum % 60;

                        String h = (m < 10) ? ("0" + m) : (m + "");
                        String s2 = (s1 < 10) ? ("0" + s1) : ("" + s1);
                        delayTime = h + getString(R.string.label_minute) + s2 + getString(R.string.label_second);
                        switchStatus = (s.substring(6, 8).contains("1")) ? true : false;
                        timerList = initTimerList(this, timerValue, timerCount, position);
                        if (currentPosition == 0) {
                            // currentFragment is whichever page setPrimaryItem last made primary.
                            // The timer list is only pushed when that is page 0, while the delay
                            // values go to whichever page is current.
                            currentFragment.update(timerList);
                        }
                        currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                    } else {
                        continue;
                    }
                }
            } else if ("107".equals(key)) {

            } else if ("103".equals(key)) {
                // A "103" reply, as sent when a timer is switched on or off, triggers a new "104"
                // query, so the list reloads from the device.
                commandManager.sendCommand("104", "0" + position + ShareUtils.getString(this, "random"));

            } else if ("102".equals(key)) {
                // Same filtering as "104", but the default status, switch flag and delay sit at
                // characters 6–8, 8–10 and 10–14.
                String string = (String) map.get("102");
                Log.i(ValueUtils.TAG, "102返回值---" + map.get("102").toString());
                if (string.substring(0, 2).contains("1")) {
                    if (string.substring(4, 6).equals("0" + position)) {
                        defaultStatus = string.substring(6, 8);
                        int delayNum = ValueUtils.toInt10(string.substring(10, 14));
                        int m = delayNum / 60;
                        int s1 = delayNum % 60;

                        String h = (m < 10) ? ("0" + m) : (m + "");
                        String s2 = (s1 < 10) ? ("0" + s1) : ("" + s1);
                        delayTime = h + getString(R.string.label_minute) + s2 + getString(R.string.label_second);
                        switchStatus = (string.substring(8, 10).contains("1")) ? true : false;
                        currentFragment.updateDefault(defaultStatus, delayTime, switchStatus);
                    } else {
                        continue;
                    }
                }
            } else if ("112".equals(key)) {
                // The title and the values field take the new list, and fewer than six names are
                // ignored.
                String values = (String) map.get("112");
                String[] split = values.split("¥");
                if (split.length > 5) {
                    this.values = split;
                    setTitle(split[5 - position]);
                }
            }
        }
    }


    private String[] titles;
    /**
     * Socket index, 0..5, read from the launching extras.
     */
    private int position;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    @ViewInject(R.id.view_pager)
    private QMUIViewPager viewPager;
    @ViewInject(R.id.tab_segment)
    private QMUITabSegment qmuiTabSegment;
    private CommandManager commandManager;
    /**
     * Parsed timers of the latest "104" reply. It is null until the first reply arrives.
     */
    private List<TimerBean> timerList;
    private String timerValue = "";
    private String delayTime;
    private boolean switchStatus;
    private String defaultStatus;
    private int timerCount;
    private Gson gson;
    /**
     * Full name list of all sockets, in reverse socket order, used both for the title and for
     * rebuilding dp "112" on rename.
     */
    private String[] values;
    /**
     * Set to 1 once page 1 has received the delay data, and cleared on page change.
     */
    private int delayCount = 0;

    private I8DetailPagerFragment currentFragment;
    private int currentPosition;
    /**
     * Same one-shot flag as delayCount, but for page 0's timer list.
     */
    private int count = 0;
    private RenameView renameView;

    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void back() {
        finish();
    }
}
