package com.cymedex.smartaquariumpro.user.m;

/**
 * The answer to setting a new device's time (R.string.time_set): code 200 when it was set.
 */
public class TimeUpdateBean {
    public int code;
}
