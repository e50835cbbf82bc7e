/*
 * Pairs a timer from the Tuya SDK with the time it runs, kept both as text and as a timestamp,
 * plus a day index and a flag for next week. The constructor turns the text into longTime with
 * DateUtil.dateToStamp.
 */
package com.cymedex.smartaquariumpro.currency.tfB;

import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.tuya.smart.sdk.bean.Timer;

import java.text.ParseException;

public class TimerBean {
    private boolean nextW;//是否下一周
    private String StrTime;//时间
    private int dayindex;//天数
    private long longTime;//时间戳
    private Timer timer;

    public TimerBean(Timer timer, int dayindex, String strTime, boolean nextW) {
        this.StrTime = strTime;
        this.dayindex =dayindex;
        this.nextW =nextW;
        this.timer = timer;
        try {
            // If strTime cannot be parsed, the error is only printed and longTime stays 0.
            longTime = DateUtil.dateToStamp(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public boolean isNextW() {
        return nextW;
    }

    public void setNextW(boolean nextW) {
        this.nextW = nextW;
    }

    public String getStrTime() {
        return StrTime;
    }

    /**
     * Leaves longTime unchanged; set it with setLongTime to keep the two in step.
     */
    public void setStrTime(String strTime) {
        StrTime = strTime;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    public int getDayindex() {
        return dayindex;
    }

    public void setDayindex(int dayindex) {
        this.dayindex = dayindex;
    }
}
