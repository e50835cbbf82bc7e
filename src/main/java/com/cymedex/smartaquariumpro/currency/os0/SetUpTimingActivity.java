/*
 * Creates a new device timer or edits an existing one. A non-empty "loops" intent extra switches
 * to edit mode, prefilling the time, the on/off state and the weekday flags. The time picker, the
 * on/off row and the weekday popup write into the time, sw and weekBool fields. Saving builds a
 * data-point map with 1 or 0 for the chosen switch plus a seven-character loops string. With no
 * "loops" extra it calls addTimerWithTask, otherwise updateTimerWithTask with the intent's
 * timerId; on success it shows a toast and finishes.
 */
package com.cymedex.smartaquariumpro.currency.os0;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.Day1ToDay7PopupWindow;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultStatusCallback;

import java.util.HashMap;
import java.util.Map;

public class SetUpTimingActivity extends BaseActivity {

    private TextView sut_settime_text;
    /**
     * The time text from the picker or the intent; while it is empty, the save button does
     * nothing.
     */
    private String time;
    private DaterPickerView datePicker;
    private TextView sut_sws_text;
    private Day1ToDay7PopupWindow day1ToDay7PopupWindow;
    /**
     * Sunday comes first, so index 0 of weekBool and the first character of loops both mean
     * Sunday.
     */
    private String[] weekStr;
    private boolean[] weekBool;
    private String str = "";
    private TextView sut_cf_text;
    private TextView add_timer_tv;
    private String loops;
    /**
     * The selected switch state, true by default; it is sent as 1 or 0 in the data-point map and,
     * on update, as the status flag.
     */
    boolean sw = true;
    String timerId;
    int status;
    /**
     * -1 selects the plain "switch" data point and the base task name; any other value selects
     * "switch_<index>" and suffixes the task name with the index.
     */
    int index = -1;


    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_sut);
        index = getIntent().getIntExtra("index", -1);
        weekStr = new String[]{getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday)};
        setTitle(getString(R.string.menu_add_timer));
        leftVisible(R.drawable.back_black);
        setStatusBar(-1, true);
        initView();
        // This extra decides the mode; the save handler checks the field again to choose between
        // add and update.
        loops = getIntent().getStringExtra("loops");
        if (!TextUtils.isEmpty(loops)) {
            setTitle(getString(R.string.update_timing));
            add_timer_tv.setText(R.string.update_timing);
            timerId = getIntent().getStringExtra("timerId");
            time = getIntent().getStringExtra("time");
            status = getIntent().getIntExtra("status", 0);
            sut_settime_text.setText(time);
            sut_settime_text.setTextColor(getResources().getColor(R.color.blue));
            // Each character maps to one weekday flag: "0100010" sets Monday and Friday.
            char[] chars = loops.toCharArray();
            weekBool = new boolean[]{false, false, false, false, false, false, false};
            for (int i = 0; i < chars.length; i++) {
                if (("" + chars[i]).equals("1")) {
                    weekBool[i] = true;
                } else {
                    weekBool[i] = false;
                }
            }
            // An all-zero pattern shows the "only once" label instead of an empty day list.
            if (loops.equals("0000000")) {
                sut_cf_text.setText(R.string.only_one);
            } else {
                showT();
            }
            // Only status 1 counts as on; any other value, including the default 0, shows off.
            if (status == 1) {
                sw = true;
                sut_sws_text.setText(R.string.on);
            } else {
                sw = false;
                sut_sws_text.setText(R.string.off);
            }
        }
    }

    private void initView() {
        // 设置时间
        findViewById(R.id.sut_settime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is built once and reused, and its OK listener is attached only at
                // creation.
                if (datePicker == null) {
                    datePicker = new DaterPickerView(SetUpTimingActivity.this);
                    datePicker.addView();
                    datePicker.setheadText(getString(R.string.set_time));
                    datePicker.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            datePicker.dismiss();
                            time = datePicker.getSelectHour() + ":" + datePicker.getSelectMinute();
                            sut_settime_text.setText(datePicker.getSelectHour() + ":" + datePicker.getSelectMinute());
                            sut_settime_text.setTextColor(getResources().getColor(R.color.blue));
                        }
                    });
                }
                datePicker.show();
            }
        });
        // The label field is assigned after its click listener is registered; the listener only
        // reads it when clicked.
        sut_settime_text = findViewById(R.id.sut_settime_text);

        // 开关
        findViewById(R.id.sut_sws).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw) {
                    sw = false;
                    sut_sws_text.setText(R.string.off);
                } else {
                    sw = true;
                    sut_sws_text.setText(R.string.on);
                }

            }
        });
        sut_sws_text = findViewById(R.id.sut_sws_text);

        // 重复
        findViewById(R.id.sut_cf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built once; its callback replaces weekBool with the chosen array
                // and refreshes the repeat label.
                if (day1ToDay7PopupWindow == null) {
                    day1ToDay7PopupWindow = new Day1ToDay7PopupWindow(SetUpTimingActivity.this);
                    day1ToDay7PopupWindow.setWeekBool(new Day1ToDay7PopupWindow.weekBool() {
                        @Override
                        public void weekBool(boolean[] day) {
                            weekBool = day;
                            showT();
                        }
                    });
                }
                day1ToDay7PopupWindow.show();
            }
        });
        sut_cf_text = findViewById(R.id.sut_cf_text);
        add_timer_tv = findViewById(R.id.add_timer_tv);
        add_timer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen time, the click is ignored and nothing is sent.
                if (TextUtils.isEmpty(time)) return;
                Map<String, Object> map = new HashMap<>();
                // The map key is the data-point id as a string, and the value is 1 for on or 0 for
                // off.
                if (sw) {
                    if(index==-1) {
                        map.put(Constants.getDbId("switch") + "", 1);
                    }else {
                        map.put(Constants.getDbId("switch_" + index) + "", 1);
                    }
                } else {
                    if(index==-1) {
                        map.put(Constants.getDbId("switch") + "", 0);
                    }else {
                        map.put(Constants.getDbId("switch_" + index) + "", 0);
                    }
                }
                String loops = "";
                // Builds one character per flag, so {false,true,false,false,false,true,false}
                // gives "0100010"; if no days were ever chosen, it falls back to "0000000".
                if (weekBool!=null&&weekBool.length!=0) {
                    for (int i = 0; i < weekBool.length; i++) {
                        if (weekBool[i]) loops += "1";
                        else loops += "0";
                    }
                } else {
                    loops = "0000000";
                }
                // The local loops shadows the field, so the field is named explicitly; an empty
                // intent extra means a new timer.
                if (TextUtils.isEmpty(SetUpTimingActivity.this.loops)) {
                    String name = "timer_task_jiyin";
                    if(index!=-1){
                        name="timer_task_jiyin_"+index;
                    }
                    // For adding, loops comes before devId and the map is passed as is; the update
                    // call below takes the map as JSON plus timerId and sw.
                    TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask(name, ValueUtils.devId, loops, map, time, new IResultStatusCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(mContext, R.string.added_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onError(String s, String s1) {
                            Toast.makeText(mContext, s + " " + s1, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    String name = "timer_task_jiyin";
                    if(index!=-1){
                        name="timer_task_jiyin_"+index;
                    }
                    TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask(name, loops, ValueUtils.devId, timerId, new Gson().toJson(map),
                            time, sw, new IResultStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(mContext, R.string.update_successful, Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onError(String s, String s1) {
                                    Toast.makeText(mContext, s + " " + s1, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    /**
     * Joins the names of the selected days with a trailing space each, so Monday and Friday show
     * as "Monday Friday "; weekBool must already be set.
     */
    private void showT() {
        str = "";
        for (int i = 0; i < weekBool.length; i++) {
            if (weekBool[i]) {
                str += weekStr[i] + " ";
            }
        }
        sut_cf_text.setText(str);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        // Closes the screen without saving anything.
        finish();
    }
}
