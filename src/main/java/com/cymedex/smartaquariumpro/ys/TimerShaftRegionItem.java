package com.cymedex.smartaquariumpro.ys;

/**
 * A stretch of the time bar that holds a recording: from startTime to endTime (epoch
 * milliseconds); recordType tells where it is stored.
 */
public class TimerShaftRegionItem {
    final long startTime;
    final long endTime;
    final int recordType;

    public TimerShaftRegionItem(long startTime, long endTime, int recordType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
    }
}
