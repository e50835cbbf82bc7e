/*
 * Builds hex command strings for device data points and sends them through CommandManager, turns
 * device time and power readings into display text, fetches energy statistics and the firmware
 * version from the Tuya cloud, and checks a new timer against the timers held in ValueUtils.list
 * before encoding it. Several commands end with two values read from ShareUtils, one stored under
 * the current device id and one under the "random" key. Results of the asynchronous cloud calls
 * come back through the add_eleInterface and strings callbacks or go straight into a TextView.
 */
package com.cymedex.smartaquariumpro.currency;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CurrencyDpHandle {

    /**
     * Used for ShareUtils lookups, string resources, the TipsView dialog and the context passed to
     * sendCommand payloads.
     */
    private Context context;

    public CurrencyDpHandle(Context context) {
        this.context = context;
    }

    /*    开关  */
    public void issue_101(String devIds, boolean isE) {
        // An empty devIds falls back to ValueUtils.devId as the target. The appended value is
        // always read under ValueUtils.devId, whatever devIds holds. isE picks the "0000" prefix,
        // otherwise "0001".
        if (isE) {
            new CommandManager(TextUtils.isEmpty(devIds) ? ValueUtils.devId : devIds).sendCommand("101", "0000" + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random"));
        } else {
            new CommandManager(TextUtils.isEmpty(devIds) ? ValueUtils.devId : devIds).sendCommand("101", "0001" + ShareUtils.getString(context, ValueUtils.devId) + ShareUtils.getString(context, "random"));
        }
    }


/*    格式化设备时间  */

    public String showNowDevTime(String time) {
        // A 16-char time gets the "04" prefix so both lengths share one 18-char layout: "04" at
        // 0-1, "01" at 2-3, two-char year, month and day at 4-9, chars 10-11 skipped, then hour,
        // minute and second at 12-17, each read through ValueUtils.toInt10.
        try {
            if (time.length() == 16) {
                time = "04" + time;
            }
            if (time.substring(0, 2).equals("04") && time.substring(2, 4).equals("01") && time.length() == 18) {
                int yearT = ValueUtils.toInt10(time.substring(4, 6));
                int monthT = ValueUtils.toInt10(time.substring(6, 8));
                int dayT = ValueUtils.toInt10(time.substring(8, 10));
                int hourT = ValueUtils.toInt10(time.substring(12, 14));
                int minT = ValueUtils.toInt10(time.substring(14, 16));
                int secondT = ValueUtils.toInt10(time.substring(16, 18));

                // Each field below 10 gets a leading zero and the year gets "20" in front, giving
                // "yyyy-MM-dd HH:mm:ss"; for example year 24, month 3, day 7, 9:05:00 becomes
                // "2024-03-07 09:05:00".
                String s = "20" + (yearT < 10 ? "0" + yearT : yearT) + "-" + (monthT < 10 ? "0" + monthT : monthT) + "-" + (dayT < 10 ? "0" + dayT : dayT) + " "
                        + (hourT < 10 ? "0" + hourT : hourT) + ":" + (minT < 10 ? "0" + minT : minT) + ":" + (secondT < 10 ? "0" + secondT : secondT);


                return s;
            }
            // Any other prefix or length gives "", and so does any exception such as a null or
            // too-short time.
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /*   判断设备时间是否正确  */
    public void dp_122(String devIds, String time, boolean issue) {
        // Uses the same 18-char layout as showNowDevTime, but first checks the date.
        try {
            if (time.length() == 16) {
                time = "04" + time;
            }
            if (time.substring(0, 2).equals("04") && time.substring(2, 4).equals("01") && time.length() == 18) {
                int yearT = ValueUtils.toInt10(time.substring(4, 6));
                int monthT = ValueUtils.toInt10(time.substring(6, 8));
                int dayT = ValueUtils.toInt10(time.substring(8, 10));
                // A year outside 19-70, or a month or day above 12 or 31, stops here without
                // sending anything; the abnormal-time dialog appears only when issue is true.
                if (!(yearT >= 19 && yearT <= 70 && monthT >= 0 && monthT <= 12 && dayT >= 0 && dayT <= 31)) {
                    if (issue) {
                        new TipsView(context, context.getString(R.string.dev_inside_timeabnormal1), context.getString(R.string.dev_inside_timeabnormal2)).showDialog();
                    }
                    return;
                }
                int hourT = ValueUtils.toInt10(time.substring(12, 14));
                int minT = ValueUtils.toInt10(time.substring(14, 16));
                int secondT = ValueUtils.toInt10(time.substring(16, 18));
                String s = "20" + (yearT < 10 ? "0" + yearT : yearT) + "-" + (monthT < 10 ? "0" + monthT : monthT) + "-" + (dayT < 10 ? "0" + dayT : dayT) + " " + (hourT < 10 ? "0" + hourT : hourT) + ":" + (minT < 10 ? "0" + minT : minT) + ":" + (secondT < 10 ? "0" + secondT : secondT);
                int data = DateUtil.calLastedTime(s);
                // A difference of 10 or more in either direction, as returned by
                // DateUtil.calLastedTime for the device time, sends "03" on data point 122 to
                // devIds; smaller gaps send nothing.
                if ((data < 0 && data <= -(10)) || (data > 0 && data >= (10))) {
                    //矫正时间
                    Map<String, Object> dps = new HashMap<String, Object>();
                    dps.put("122", "03");
                    new CommandManager(devIds).sendCommand(dps);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * yes receives today's and the total value, both divided by 1000 with two decimals, plus the
     * raw "years" map; no is called when the response has no "years" entry.
     */
    public static interface add_eleInterface {
        void yes(String day, String all, Map<String, Object> years);

        void no();
    }

    /*   耗电量  */
    public void add_ele(TextView view) {
        // Requests history statistics for the data point from Constants.getDbId("add_ele") on
        // ValueUtils.devId. On success the view shows thisDay divided by 1000, e.g. "2500" becomes
        // "2.50", or "0.00" when "years" is missing. On failure the text is left unchanged.
        Map<String, Object> params = new HashMap();
        params.put("dpId", Constants.getDbId("add_ele"));
        params.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", params, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {

                Log.i("jo77777ajsdfsdf", new Gson().toJson(result));
                Log.i("jo77777ajsdfsdf", result.toString());
                HashMap<String, Object> map1 = new HashMap<>();
                // The result's string form is parsed as JSON into a plain map; thisDay and sum
                // must be numeric strings, or the cast or parseDouble throws inside the callback.
                HashMap<String, Object> map = new Gson().fromJson(result.toString(), map1.getClass());
                if (map != null && map.get("years") != null) {
                    double day = Double.parseDouble((String) map.get("thisDay"));
                    double all = Double.parseDouble((String) map.get("sum"));
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String ds = df.format(day * 1.0 / 1000);
                    String as = df.format(all * 1.0 / 1000);
                    view.setText(ds);
                } else {
                    view.setText("0.00");
                }

            }

            @Override
            public void onFailure(String error, String errorMsg) {
                Log.i("jo77777ajsdfsdf", "ddfdfdf");
            }
        });
    }
    /*   耗电量  */
    public void add_ele(add_eleInterface add_eleInterface) {
        Log.i("jnaksdfasdfasdf",""+Constants.getDbId("add_ele"));
        // Same request as the TextView overload, but the results go to the callback. A failure
        // only logs, so neither yes nor no is called.
        Map<String, Object> params = new HashMap();
        params.put("dpId", Constants.getDbId("add_ele"));
        params.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", params, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("lojsaldfjdddd", result.toString());
                HashMap<String, Object> map1 = new HashMap<>();
                HashMap<String, Object> map = new Gson().fromJson(result.toString(), map1.getClass());
                if (map != null && map.get("years") != null) {
                    double day = Double.parseDouble((String) map.get("thisDay"));
                    double all = Double.parseDouble((String) map.get("sum"));
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String ds = df.format(day * 1.0 / 1000);
                    String as = df.format(all * 1.0 / 1000);
                    Map<String, Object> years = (Map<String, Object>) map.get("years");
                    add_eleInterface.yes(ds, as, years);
                } else {
                    add_eleInterface.no();
                }

            }

            @Override
            public void onFailure(String error, String errorMsg) {
                Log.i("lojsaldfjdddd", error+"  a  "+errorMsg);
            }
        });
    }

    /**
     * Callback that returns any number of strings; dp_125 passes two, getFirmwareVersion one per
     * match.
     */
    public static interface strings {
        void returns(String... strArr);
    }

    /**
     * An empty data falls back to data point 125 from the cached device bean. An 8-char value
     * splits into two 4-char fields: the first, divided by 10 and rounded to one decimal, the
     * second as an integer. Other lengths give no callback, and exceptions are swallowed.
     */
    public void dp_125(String data, strings strings) {
        try {
            if (TextUtils.isEmpty(data)) {
                data = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("125") + "";
            }
            if (data.length() == 8) {


                // Rounding mode 4 is ROUND_HALF_UP; if the first field converts to 1234 the result
                // is "123.4".
                String powe = new BigDecimal(ValueUtils.toInt10(data.substring(0, 4)) / 10f).
                        setScale(1, 4).doubleValue() + "";
                String i = ValueUtils.toInt10(data.substring(4, 8)) + "";

                strings.returns(powe, i);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void defaultPowe(TextView numberText) {
        // Reads data point 19 from the cached device bean; a missing entry shows the text "null".
        numberText.setText(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("19") + "");
    }

    /**
     * Appends the value stored under the device id and the "random" value, then replaces chars 4-5
     * with "01" when start is true or "00" otherwise; e.g. data "AABBCCDD" with start true begins
     * "AABB01DD". Fewer than 6 chars in total makes substring throw.
     */
    public String dp_103(String data,boolean start){
        String dp_1031 = data +
                ShareUtils.getString(context, ValueUtils.devId) +
                ShareUtils.getString(context, "random");
        if (start){
            return dp_1031.substring(0,4)+"01"+dp_1031.substring(6,dp_1031.length());
        }else{
            return dp_1031.substring(0,4)+"00"+dp_1031.substring(6,dp_1031.length());
        }
    }

    public void getFirmwareVersion(strings strings) {
        // Each call creates a new OTA instance and stores it in iTuyaOta.
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                for (int i = 0; i < list.size(); i++) {
                    int type = list.get(i).getType();
                    int upgradeStatus = list.get(i).getUpgradeStatus();
                    // Only entries of type 9 report their current version, one callback per
                    // matching entry; a failure returns nothing.
                    if (type != 0) {
                        if (type == 9) {
                            strings.returns(list.get(i).getCurrentVersion());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }
    /**
     * Holds the OTA instance from the latest getFirmwareVersion call.
     */
    private ITuyaOta iTuyaOta;

    /**
     * True when map1 is null or none of keys 0-6 maps to "true", meaning no weekday is chosen and
     * the timer counts as one-shot.
     */
    private boolean jcyc(TimerBean timerBean) {
        if (timerBean.map1==null){
            return true;
        }
        for (int i = 0; i < 7; i++) {
            String b = timerBean.map1.get(i);
            if (b!=null){
                if (b.equals("true")){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns "-1" when the timer clashes with a stored one, null when vall is neither "1" nor
     * "2", and the full command otherwise. startMinutes and time are compared with stored times in
     * minutes since midnight.
     */
    public String dp_103(final BaseActivity baseActivity, TimerBean bean, int startMinutes, int time, int xunhuan,String vall) {
        boolean day = jcyc(bean);
        // starTime and endTime are expected as "HH:mm"; chars 0-1 and 3-4 are joined, e.g. "08:30"
        // becomes "0830".
        String time0 = bean.starTime.substring(0, 2) + bean.starTime.substring(3, 5);
        String time1 = bean.endTime.substring(0, 2) + bean.endTime.substring(3, 5);
        String dayStr = "";

        if (day) {
            dayStr = "00";
        } else {
            // Walks map1 from the highest key down, so the highest key becomes the leftmost bit.
            // After a leading "0" the bits are parsed as binary and written as hex padded to two
            // chars; for seven entries with only key 0 "true", "00000001" gives "01", and with
            // only key 6, "01000000" gives "40".
            int size = bean.map1.size();
            String dayStr1 = "";
            for (int i = size - 1; i >-1;i--) {
                String b = bean.map1.get(i);
                if (b.equals("true")) {
                    dayStr1 += "1";
                } else {
                    dayStr1 += "0";
                }
            }

            String dayBits = "0" + dayStr1;
            int dayMask = Integer.parseInt(dayBits, 2);
            dayStr = Integer.toHexString(dayMask);
            if (dayStr.length() < 2) {
                dayStr = "0" + dayStr;
            }
        }

        String dp_103 = null;

        /*        判断是否与已有定时冲突 */
        if (isTaskRepeat(baseActivity, bean.command, time1, day, startMinutes, time, dayStr)) {
            dp_103 = "-1";
        } else {


            // Mode "02": the "HH:mm" duration in durationS and the xunhuan minutes, split into
            // hours and minutes, are each passed through ValueUtils.to16 and padded to two chars.
            if (vall.equals("1")) {
                String hours = ValueUtils.to16(Integer.parseInt(bean.durationS.substring(0, 2)));
                String mits = ValueUtils.to16(Integer.parseInt(bean.durationS.substring(3, 5)));
                String timeSt = "";
                if (hours.length() < 2) {
                    timeSt = "0" + hours;
                } else {
                    timeSt = hours;
                }
                if (mits.length() < 2) {
                    timeSt += "0" + mits;
                } else {
                    timeSt += mits;
                }
                hours = ValueUtils.to16(xunhuan / 60);
                mits = ValueUtils.to16(xunhuan % 60);
                String timer = "";
                if (hours.length() < 2) {
                    timer = "0" + hours;
                } else {
                    timer = hours + "";
                }
                if (mits.length() < 2) {
                    timer += "0" + mits;
                } else {
                    timer += "" + mits;
                }

                // Fields in order: switch position, timer position, enable flag, weekday mask,
                // start "HHmm", end "HHmm", mode, the two mode values, then the stored device-id
                // value and the "random" value.
                dp_103 = bean.switchPosition + bean.timerPosition + bean.timerEnable + dayStr + time0 + time1 +
                        "02" + timeSt + timer +
                        ShareUtils.getString(context, ValueUtils.devId) +
                        ShareUtils.getString(context, "random");
            } else if (vall.equals("2")) {
                // Mode "03": all of durationS is one number, converted and padded to two chars;
                // the count that follows is xunhuan divided by bean.secondNum minus durationS.
                String liuliang = ValueUtils.to16(Integer.parseInt(bean.durationS));
                if (liuliang.length() < 2) {
                    liuliang = "0" + liuliang;
                }
                /*     时间转化为次数   */
                String hours = ValueUtils.to16(xunhuan / bean.secondNum - Integer.parseInt(bean.durationS));
                // Results of one to five characters are left-padded to six.
                if (hours.length() < 2) {
                    hours = "00000" + hours;
                } else if (hours.length() < 3) {
                    hours = "0000" + hours;
                } else if (hours.length() < 4) {
                    hours = "000" + hours;
                } else if (hours.length() < 5) {
                    hours = "00" + hours;
                } else if (hours.length() < 6) {
                    hours = "0" + hours;
                }

                dp_103 = bean.switchPosition + bean.timerPosition + bean.timerEnable + dayStr + time0 + time1 +
                        "03" + liuliang + hours +
                        ShareUtils.getString(context, ValueUtils.devId) +
                        ShareUtils.getString(context, "random");
            }




        }
        return dp_103;
    }

    /**
     * time0 and time1 are the new timer's start and end in minutes since midnight. Each stored
     * command keeps its start "HHmm" at chars 8-11, end at 12-15 and weekday mask at 6-7, and
     * counts as one-shot when chars 4-5 are "01" and 6-7 are "00".
     */
    private boolean isTaskRepeat(BaseActivity baseActivity,
                                 String task,
                                 String endHhmm,
                                 boolean isOnce,
                                 int time0, int time1, String dayStr) {
        boolean b = false;
        // A null or empty list means no clash and no toast.
        if (ValueUtils.list == null || ValueUtils.list.size() == 0) {
            return false;
        }

        // With more than 19 stored timers no check runs; the timer_test5 toast appears and the
        // timer is refused.
        if (ValueUtils.list.size() <= 19) {

            for (int i = 0; i < ValueUtils.list.size(); i++) {
                String s = ValueUtils.list.get(i).command;
                // The entry whose command equals task is skipped, so a timer being edited never
                // clashes with itself.
                if (task != null) {
                    if (task.equals(s)) {
                        continue;
                    }
                }
                // With a non-empty task, entries whose first two chars equal chars 2-3 of endHhmm
                // are skipped too.
                if (!TextUtils.isEmpty(task)) {
                    if (endHhmm.substring(2, 4).equals(s.substring(0, 2))) {
                        continue;
                    }
                }

                // Parsed as decimal, so "0830" gives 8 * 60 + 30 = 510.
                int time02 = Integer.parseInt(s.substring(8, 10)) * 60 + Integer.parseInt(s.substring(10, 12));
                int time12 = Integer.parseInt(s.substring(12, 14)) * 60 + Integer.parseInt(s.substring(14, 16));
                // Touching ranges do not clash: a new 60-120 against a stored 120-180 fails the
                // test, because time1 <= time02.
                if (!(time0 >= time12 || time1 <= time02)) {
                    //时间区间存在交集，接下来判断周期

                    //先在哪个区间哪个是星期判定通过
                    String day1Str = String.format("%08d", Integer.parseInt(ValueUtils.to2(s.substring(6, 8))));
                    //再用结尾时间来判定
                    String day2Str = String.format("%08d", (Integer.parseInt(ValueUtils.to2(dayStr))));

                    //若两端均为单次，则结束时间必然在同一天；若一端为单次，即可使用另一端的星期判定不重复；若均不为单次，则按周循环判定

                    if (isOnce) {
                        // When both timers are one-shot, an overlap in time is a clash at once.
                        if (s.substring(4, 6).equals("01") && s.substring(6, 8).equals("00")) {
                            baseActivity.showToast(baseActivity.getString(R.string.i8_test2));
                            return true;
                        } else {
                            // A new one-shot timer otherwise takes the weekday mask of the day it
                            // will next run.
                            day2Str = once(time0);
                        }

                    }
                    if (s.substring(4, 6).equals("01") && s.substring(6, 8).equals("00")) {
                        day1Str = once(time02);
                    }
                    String storedDay = "";
                    for (int ii = 0; ii < 7; ii++) {
                        // Only the rightmost seven chars of the two masks are compared; one common
                        // "1" is a clash.
                        storedDay = day1Str.substring(7 - ii, 8 - ii);
                        String newDay = day2Str.substring(7 - ii, 8 - ii);
                        if (storedDay.equals(newDay) && storedDay.equals("1")) {
                            b = true;//有相同存在
                            break;
                        }
                    }
                }
                // The first clash shows the i8_test2 toast and returns at once, so later entries
                // are not checked.
                if (b) {
                    baseActivity.showToast(baseActivity.getString(R.string.i8_test2));
                    return b;
                }
            }
        } else {
            baseActivity.showToast(baseActivity.getString(R.string.timer_test5));
            b = true;
        }

        return b;
    }

    /**
     * Returns the 8-char weekday mask for a one-shot at time1 minutes, using UTC+8: today, or
     * tomorrow when time1 has already passed. Monday is the rightmost bit, then Tuesday to
     * Saturday, with Sunday at the seventh position from the right; a Tuesday 10:00 check for 540
     * rolls to Wednesday and gives "00000100".
     */
    private String once(int time1) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // A time equal to the current minute still counts as today; Saturday (7) rolls to Sunday
        // (1).
        if (time1 < now) {
            if (i == 7) {
                i = 1;
            } else {
                i += 1;
            }
        }


        String str = "";
        switch (i) {
            case 1:
                str = "01000000";
                break;
            case 2:
                str = "00000001";
                break;
            case 3:
                str = "00000010";
                break;
            case 4:
                str = "00000100";
                break;
            case 5:
                str = "00001000";
                break;
            case 6:
                str = "00010000";
                break;
            case 7:
                str = "00100000";
                break;
        }
        return str;
    }


    public boolean analysis_103() {
        return false;
    }


}
