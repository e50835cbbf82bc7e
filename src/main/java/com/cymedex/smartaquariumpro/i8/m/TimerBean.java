package com.cymedex.smartaquariumpro.i8.m;

import java.util.HashMap;

/**
 * One timer record of an outlet (dps 103/104). Its fields come with the i8 timer screens.
 */
public class TimerBean {
    /** The whole record as the device sent it. */
    public String command;
    public String switchPosition;
    public String timerPosition;
    public String timerEnable;
    /** "HH:MM". */
    public String starTime;
    public String endTime;
    /** "HH:MM" for a cycle timer, a plain count for a rain timer. */
    public String durationS;
    public int secondNum;
    /** Weekday index -> "true" or "false"; no entry set means a one-off timer. */
    public HashMap<Integer, String> map1 = new HashMap<>();
}
