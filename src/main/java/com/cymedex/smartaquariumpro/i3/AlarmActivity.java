/*
 * Edits one sensor's alarm thresholds and whether the alarm is on, starting from values
 * SensorUtils reads from the "info" extra. Saving checks the input, sends the threshold command
 * for the sensor type and prepares the enable command. When the device's threshold reply arrives
 * as an EventBus string, the enable command is sent, and the reply to that closes the progress
 * dialog and the screen. A sensor info message whose sensor count is 0 closes the screen with a
 * toast.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报警设置
 */

@ContentView(R.layout.activity_alarm)
public class AlarmActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @ViewInject(R.id.max_et)
    EditText maxEt;
    @ViewInject(R.id.min_et)
    EditText minEt;
    @ViewInject(R.id.max_unit_tv)
    TextView maxUnitTv;
    @ViewInject(R.id.min_unit_tv)
    TextView minUnitTv;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.cb)
    CheckBox cb;

    private Gson gson;
    private QMUIDialogUtils qmuiDialogUtils;
    private CommandManager commandManager;


    private SensorBean sensorBean;
    /**
     * Replaced whenever a sensor info message arrives, so later reads use the device's latest
     * report.
     */
    private String info;//传感器信息  任意一个传感器
    private String data;//传感器信息




    /**
     * Built in setAlarm but sent only after the device answers the threshold command, so the two
     * commands go in that order.
     */
    private String enableCommand;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // info drives the values shown on screen. data is used only together with info to rebuild
        // sensorBean.
        info = extras.getString("info");
        data = extras.getString("data");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle(getString(R.string.alert));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        saveTv.setOnClickListener(this);
        setData();
    }

    private void setData() {
        maxEt.setText(SensorUtils.getThresholdMax(info));
        minEt.setText(SensorUtils.getThresholdMin(info));
        if(SensorUtils.getThresholdEnable(info)){
            cb.setChecked(true);
        }else{
            cb.setChecked(false);
        }

        // 8194 is TYPE_CLASS_NUMBER (2) | TYPE_NUMBER_FLAG_DECIMAL (8192), so pH
        // thresholds accept decimals.
        if(SensorUtils.getSensorType(info).equals("01")){//温度
            maxEt.setInputType(8194);
            minEt.setInputType(8194);
        }

        // Both unit labels use the same unit taken from info.
        minUnitTv.setText(SensorUtils.getSensorUnit(info));
        maxUnitTv.setText(SensorUtils.getSensorUnit(info));
    }



    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setAlarm();
                break;
        }
    }

    @Subscribe
    public void helloEventBus(String message) {
        // Messages equal to the activity_device_name string are skipped; all others are read as
        // JSON objects.
        if (!(getString(R.string.activity_device_name).equals(message))) {
            if (gson == null) gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map = gson.fromJson(message, map.getClass());
            if (map != null) {
                // Only maps with fewer than 6 entries are handled. Their keys are checked in order
                // (sensor info, threshold reply, enable reply), so one message triggers at most
                // one branch.
                if (map.size() < 6) {

                    if (!map.isEmpty()) {
                        if (map.get(ValueUtils.I3_SENSOR_INFO) != null) {//传感器信息
                            // The value is turned into a string with +"" before SensorUtils parses
                            // it.
                            info = map.get(ValueUtils.I3_SENSOR_INFO)+"";

                            sensorBean = SensorUtils.getSensorBean(data, info);
                            updateSet();
                        } else if (map.get(ValueUtils.I3_SENSOR_ALARM) != null) {//获取设置报警阈值信息
                            Log.i("test117","117-----");
                               String alert = map.get(ValueUtils.I3_SENSOR_ALARM)+"";
                               //调用阈值使能

                                CommandManager commandManager = new CommandManager(ValueUtils.devId);
                                // Sends the enable command through a new CommandManager for
                                // ValueUtils.devId. enableCommand holds whatever the last setAlarm
                                // call built.
                                commandManager.sendCommand(ValueUtils.I3_SENSOR_ENABLE, enableCommand);


                        } else if (map.get(ValueUtils.I3_SENSOR_ENABLE) != null) {//设置报警阈值信息使能
                            // The dialog was created and shown in setAlarm before the threshold
                            // command went out.
                            qmuiDialogUtils.dismiss();
                            finish();
                        }
                    }
                }
            }
        }
    }


    private void updateSet() {
        if (sensorBean != null) {
            // A count of 0 means no sensor is attached, so the screen closes.
            if (sensorBean.sensorNum != 0) {

            } else {
                showToast(getString(R.string.sensor_pulled_out));
                finish();
            }
        }
    }

    private void setAlarm() {
        String minStr = minEt.getText().toString();
        String maxStr = maxEt.getText().toString();

        if (qmuiDialogUtils == null) {
            // Created before the input checks and reused on later saves.
            qmuiDialogUtils = new QMUIDialogUtils(this, getString(R.string.setting_up));
        }

        // Both fields must hold text; otherwise nothing is sent.
        if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
            showToast(getString(R.string.company_addr_is_empty));
            return;
        }

        float minNum =  Float.parseFloat(minStr);
        float maxNum =  Float.parseFloat(maxStr);

        // The ceiling of 14 is the pH probe's. min must be strictly below max, so equal values are
        // refused.
        if(SensorUtils.getSensorType(info).equals("01") && !(maxNum<=14)){
            showToast(getString(R.string.i3_test2));
            return;
        }

        // For example, min 8 and max 6 shows i3_test1 and sends nothing.
        if (!(minNum < maxNum)) {
            showToast(getString(R.string.i3_test1));
            return;
        }


        // "01" when the box is ticked and "00" otherwise. It goes into enableCommand, not into the
        // threshold command.
        String enable = "00";//0
        if (cb.isChecked()) {//是否打开
            enable = "01";//1
        }
        // The command is "00", then the two-char sensor type, the padded max, the padded min, and
        // finally the stored random value.
        String command;
        switch (SensorUtils.getSensorType(info)) {
            case "01":
                // pH is scaled by 100, so 12.5 becomes 1250 before to16. Other types
                // truncate, so 7.9 sends 7. A "random" value from ShareUtils is appended.
                command = "00" + SensorUtils.getSensorType(info) + getData(ValueUtils.to16((int) (maxNum * 100))) + getData(ValueUtils.to16((int) (minNum * 100))) + ShareUtils.getString(this, "random");
                break;
            default:
                command = "00" + SensorUtils.getSensorType(info) + getData(ValueUtils.to16((int) (maxNum))) + getData(ValueUtils.to16((int) (minNum))) + ShareUtils.getString(this, "random");
        }

        // Created once and reused for every threshold command from this screen.
        if (commandManager == null)
            commandManager = new CommandManager(ValueUtils.devId);
        qmuiDialogUtils.showDialg();
        // For sensor type "02" with the box ticked, this gives "0100" + "02" + "01" = "01000201".
        enableCommand = "0100" + SensorUtils.getSensorType(info) + enable;

        commandManager.sendCommand(ValueUtils.I3_SENSOR_ALARM, command);
    }

    /**
     * Strings of four or more characters, and empty strings, come back unchanged.
     */
    private String getData(String num) {
        // Left-pads: 1 char gets "000" ("7" → "0007"), 2 chars get "00", and 3 get one "0"
        // ("578" → "0578").
        if (num.length() == 1) {//仅仅一位
            num = "000" +num;
        } else if (num.length() == 2) {//两位数
            num = "00" + num;
        } else if (num.length() == 3) {//其他
            num = "0" +num;
        }
        return num;
    }
}
