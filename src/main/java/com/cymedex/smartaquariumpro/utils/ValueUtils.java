package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cymedex.smartaquariumpro.currency.BlueTootlBoxBean;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values: the device the user opened (set by the device lists, read by its screens), the
 * SMS code types, the timer kinds, the i3 sensor dp ids, and the hex helpers that read and build the
 * devices' raw dp strings.
 */
public class ValueUtils {

    /** true selects the older sign-in host (sms/v1, authentication/v1) instead of the vendor API. */
    public static final boolean DEBUG = false;
    public static final String TAG = "SmartAquariumPro";

    /** SMS code types, sent as "type" to R.string.send_code and handed to CodeActivity. */
    public static final String REGISTER = "1";
    public static final String RESET_PASSWORD = "2";
    public static final String YZMDL = "3";
    public static final String Bind = "4";

    /** Bundle key of the timer kind; the kinds are also the keys of their "first use" prefs. */
    public static final String TIMER_TYPE = "timer_type";
    public static final String TIMER_COMMON = "timer_common";
    public static final String TIMER_CIRCLE = "timer_circle";
    public static final String TIMER_RAIN = "timer_rain";

    /** The i3 socket's sensor dps: probe info, reading, alarm thresholds, alarm enable, linkage. */
    public static final String I3_SENSOR_INFO = "115";
    public static final String I3_SENSOR_DATA = "116";
    public static final String I3_SENSOR_ALARM = "117";
    public static final String I3_SENSOR_ENABLE = "118";
    public static final String I3_SENSOR_LINKAGR_SETTING = "119";

    public static String devId;
    public static String devName;
    public static String productId;
    public static long homeId;
    public static boolean isShare;
    /** Set when the user removed the device himself, before the device list hears of it. */
    public static boolean selfDelete;

    /** The timers of the open outlet, for the timer screens' clash checks. */
    public static List<TimerBean> list;
    /** The timer being edited; null when a new one is added. */
    public static TimerBean timerBean;
    /** The devices the last Bluetooth search found (OpenBlueToothSearchUtil), for the pairing list. */
    public static List<BlueTootlBoxBean> blueTootlBoxBeans = new ArrayList<>();

    /** The app's version name. */
    public static String packageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hex digits to their value: "1e" gives 30. */
    public static int toInt10(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** A value as hex digits, unpadded: 330 gives "14a". */
    public static String to16(int value) {
        return Integer.toHexString(value);
    }

    /** Hex digits as a bit string, unpadded: "03" gives "11". */
    public static String to2(String hex) {
        return Integer.toBinaryString(Integer.parseInt(hex, 16));
    }

    /** A value as four hex digits: 300 gives "012c". */
    public static String getData(int value) {
        StringBuilder s = new StringBuilder(to16(value));
        while (s.length() < 4) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /** The power dp (tenths of a watt) in watts with one decimal: "1234" gives "123.4". */
    public static String to1(String tenths) {
        return new BigDecimal(tenths).movePointLeft(1).setScale(1, RoundingMode.HALF_UP).toString();
    }

    /** A value rounded to one decimal: 24.56 gives "24.6". */
    public static String toF(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).toString();
    }

    /** A size in KB (the camera's SD card dp) in GB with two decimals: "2097152" gives "2.00GB". */
    public static String toGB(String kb) {
        return new BigDecimal(kb).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP) + "GB";
    }
}
