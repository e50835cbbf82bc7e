package com.cymedex.smartaquariumpro.i8.m;

import java.util.List;

/**
 * A group of the outlet's timer list: its title (open or closed tasks) and its timers.
 */
public class TimerExpandBean {
    public String groupName;
    public List<TimerBean> timerList;
}
