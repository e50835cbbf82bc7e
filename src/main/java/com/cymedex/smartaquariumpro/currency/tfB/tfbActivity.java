/*
 * Runs the panel of a Wi-Fi power strip. initView builds one row per socket, with a name, a switch
 * and an add-timer button, into arrays indexed from 1. initData sets the switches from the cached
 * dps and then from live dp reports, and asks the vendor service for the socket names. onResume
 * reloads the cloud timers, orders them by next run and redraws them. Switch taps send a
 * switch_<n> dp, and timer rows and add buttons open SetUpTimingActivity with the socket index.
 * Timer rows read their socket name from the shared names array, so showTimers runs again whenever
 * names arrive or change.
 */
package com.cymedex.smartaquariumpro.currency.tfB;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.os0.SetUpTimingActivity;
import com.cymedex.smartaquariumpro.currency.os0.os0Dp;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.Timer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Panel of a Wi-Fi power strip (4 sockets for wifiSocket4, else 3): each socket's name (kept by the
 * vendor service, renamed there) and switch (dp switch_<n>), and the device's cloud timers, next
 * run first. The device lists open it with "devId", "devName", "schema" and "productId".
 */
public class tfbActivity extends BaseActivity {

    private String devId;
    private String devName;
    private String schema;
    private String productId;
    /**
     * Indexed by socket number 1..count with slot 0 left empty, so an index matches both the
     * switch_<n> dp and the service's plugin index.
     */
    private CheckBox[] switches;
    private TextView[] names;
    private String[] weekStr;
    private LinearLayout timerLl;
    private TextView emptyTv;
    /**
     * Refilled on each onResume in next-run order; showTimers draws exactly this list.
     */
    private List<TimerBean> timerList = new ArrayList<>();
    private CommandManager commandManager;
    private ITuyaDevice device;
    private DevFunctionExtendsP devFunctionExtendsP;
    /**
     * Made on the first rename and reused after that.
     */
    private RenameView renameView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        devId = extras.getString("devId");
        devName = extras.getString("devName");
        schema = extras.getString("schema");
        productId = extras.getString("productId");
    }

    @Override
    protected int getLayoutId() {
        // The layout is set by setContentView in initView instead.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tfb);
        setTitle(devName);
        leftVisible(R.drawable.back_black);
        setStatusBar(-1, true);
        // SetUpTimingActivity reads the device and its dp ids from these.
        ValueUtils.devId = devId;
        // Must run before any getDbId call below, because switches and timers find their dp ids
        // through this schema.
        Constants.fillSchemas(schema);
        weekStr = new String[]{getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday)};
        commandManager = new CommandManager(devId);
        // Products listed in Constants.wifiSocket4 get four sockets; any other product gets three.
        int count = Arrays.asList(Constants.wifiSocket4).contains(productId) ? 4 : 3;
        // One extra slot so sockets are addressed 1..count; four sockets give arrays of length 5
        // with index 0 unused.
        switches = new CheckBox[count + 1];
        names = new TextView[count + 1];
        LinearLayout socketLl = findViewById(R.id.socket_ll);
        for (int i = 1; i <= count; i++) {
            // Effectively final copy of i for the click lambdas.
            int index = i;
            View item = LayoutInflater.from(this).inflate(R.layout.tfb_item_socket, socketLl, false);
            names[i] = item.findViewById(R.id.name_tv);
            names[i].setText(getString(R.string.tfb_socket, i));
            names[i].setOnClickListener(v -> rename(index));
            switches[i] = item.findViewById(R.id.checkbox);
            // Sends the box's state after the click has toggled it, as {id of switch_<n>: true or
            // false}; the box keeps that state until a dp report sets it.
            switches[i].setOnClickListener(v -> commandManager.sendCommand(os0Dp.setSwitch("switch_" + index, switches[index].isChecked())));
            item.findViewById(R.id.add_timer_tv).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // A new timer gets only the socket index, while the edit bundle in showTimers also
                // carries loops, timerId, time and status.
                bundle.putInt("index", index);
                readyGo(SetUpTimingActivity.class, bundle);
            });
            socketLl.addView(item);
        }
        timerLl = findViewById(R.id.timer_ll);
        emptyTv = findViewById(R.id.empty_tv);
    }

    @Override
    protected void initData() {
        // Shows the dps cached in the home data first, so the switches are set before any report
        // comes in.
        showSwitches(TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps());
        device = TuyaHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // showSwitches leaves a box untouched when dpStr lacks its id or holds a
                // non-Boolean there.
                showSwitches(JSON.parseObject(dpStr));
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
        devFunctionExtendsP = new DevFunctionExtendsP(this);
        devFunctionExtendsP.setGetDevName(devJackBeans -> {
            // A missing reply, a code other than 200, or no data leaves the default "socket n"
            // labels.
            if (devJackBeans == null || devJackBeans.getCode() != 200 || devJackBeans.getData() == null) return;
            for (DevJackBean jack : devJackBeans.getData()) {
                // pluginIndex is the socket number as text, and text that is not a number throws
                // here; indexes outside 1..count are skipped, so index 4 on a three-socket strip
                // (names.length 4) is ignored.
                int index = Integer.parseInt(jack.getPluginIndex());
                if (index > 0 && index < names.length) names[index].setText(jack.getName());
            }
            // Timer rows show socket names, so they are redrawn once the names are in.
            showTimers();
        });
        devFunctionExtendsP.getdevicebasicinfobyid(devId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from SetUpTimingActivity the list shows what it added or changed.
        TuyaHomeSdk.getTimerManagerInstance().getAllTimerWithDeviceId(devId, new ITuyaDataCallback<List<Timer>>() {
            @Override
            public void onSuccess(List<Timer> result) {
                // Cleared before the refill, so each resume shows only the device's current
                // timers.
                timerList.clear();
                for (Timer timer : result) {
                    timerList.add(nextRun(timer));
                }
                // Ascending by getLongTime, so the earliest next run comes first.
                Collections.sort(timerList, (a, b) -> Long.compare(a.getLongTime(), b.getLongTime()));
                showTimers();
            }

            @Override
            public void onError(String code, String error) {
                // On failure the old list stays on screen and the toast shows code and message.
                Toast.makeText(mContext, code + " " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSwitches(Map<String, Object> dps) {
        for (int i = 1; i < switches.length; i++) {
            // Looks up each socket's dp id from the schema; the box changes only when the value is
            // a Boolean.
            Object on = dps.get(String.valueOf(Constants.getDbId("switch_" + i)));
            if (on instanceof Boolean) switches[i].setChecked((Boolean) on);
        }
    }

    /**
     * The timer's next run from now. loops has one character a day, Sunday first ('1' = on);
     * "0000000" runs once, at the next time it comes round.
     */
    private TimerBean nextRun(Timer timer) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so today becomes 0 for Sunday up to 6 for
        // Saturday, matching the order of loops.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String loops = timer.getLoops();
        // d is 0 when the timer's time still lies ahead of DateUtil.getTimeShor() as a text
        // comparison; otherwise the search starts tomorrow.
        int d = timer.getTime().compareTo(DateUtil.getTimeShor()) > 0 ? 0 : 1;
        while (!loops.equals("0000000") && loops.charAt((today + d) % 7) != '1') d++;
        // The calendar date d days ahead, formatted as yyyy-MM-dd.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtil.addTimeOfDate(d, 0, 0));
        // Passes the run's weekday, the "date time" text, and whether today+d goes past Saturday;
        // in the example 5+3=8 > 6, so the run falls in next week on weekday 1.
        return new TimerBean(timer, (today + d) % 7, date + " " + timer.getTime(), today + d > 6);
    }

    /** The socket a timer switches, from its task name "timer_task_jiyin_<index>". */
    private int indexOf(Timer timer) {
        // Takes the text after the last underscore, so "timer_task_jiyin_2" gives 2; a name
        // without a trailing number throws NumberFormatException.
        return Integer.parseInt(timer.getTaskName().substring(timer.getTaskName().lastIndexOf('_') + 1));
    }

    private void showTimers() {
        // Rebuilds the whole list on every call, so it can follow any change to the names or to
        // timerList.
        timerLl.removeAllViews();
        emptyTv.setVisibility(timerList.isEmpty() ? View.VISIBLE : View.GONE);
        for (TimerBean timerBean : timerList) {
            Timer timer = timerBean.getTimer();
            int index = indexOf(timer);
            // Reads the timer's action from its dp JSON under this socket's switch id; a missing
            // key reads as 0, which is shown as off, and only 1 is shown as on.
            int status = JSON.parseObject(timer.getValue()).getIntValue(String.valueOf(Constants.getDbId("switch_" + index)));
            String days = "";
            for (int i = 0; i < 7; i++) {
                // Collects the flagged weekdays Sunday first, so "0100010" lists Monday and
                // Friday; a one-off leaves days empty, which shows the only-once text.
                if (timer.getLoops().charAt(i) == '1') days += weekStr[i] + " ";
            }
            View item = LayoutInflater.from(this).inflate(R.layout.tfb_item_timer, timerLl, false);
            ((TextView) item.findViewById(R.id.time_tv)).setText(timer.getTime());
            ((TextView) item.findViewById(R.id.name_tv)).setText(names[index].getText() + " " + getString(status == 1 ? R.string.on : R.string.off));
            ((TextView) item.findViewById(R.id.days_tv)).setText(days.isEmpty() ? getString(R.string.only_one) : days);
            // Passes the timer's own fields for editing; onResume reloads the list when the user
            // comes back.
            item.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putString("loops", timer.getLoops());
                bundle.putString("timerId", timer.getTimerId());
                bundle.putString("time", timer.getTime());
                bundle.putInt("status", status);
                readyGo(SetUpTimingActivity.class, bundle);
            });
            timerLl.addView(item);
        }
    }

    private void rename(int index) {
        if (renameView == null) {
            renameView = new RenameView(this);
        }
        // Prefills the dialog with the label as it is now.
        renameView.et.setText(names[index].getText());
        renameView.showDialog();
        // The OK listener is replaced on each call, so it writes to the socket being renamed now.
        renameView.okTv.setOnClickListener(v -> {
            String name = renameView.et.getText().toString().trim();
            // A blank or spaces-only name keeps the dialog open and sends nothing.
            if (TextUtils.isEmpty(name)) return;
            renameView.dismissDialog();
            // The index goes as text, like pluginIndex; the label and the timer rows change only
            // in the callback.
            devFunctionExtendsP.updatedevnamebyidpluindex(devId, String.valueOf(index), name, () -> {
                names[index].setText(name);
                showTimers();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dp reports that initData registered.
        device.unRegisterDevListener();
    }

    @Override
    protected void back() {
        finish();
    }
}
