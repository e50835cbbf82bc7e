// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one cloud timer of a device, as the timer manager keeps it.
package com.tuya.smart.sdk.bean;

public class Timer {
    private final String timerId;
    private String taskName;
    private String loops;
    private String time;
    private String value;
    private boolean status;

    public Timer(String timerId, String taskName, String loops, String time, String value, boolean status) {
        this.timerId = timerId;
        set(taskName, loops, time, value, status);
    }

    public void set(String taskName, String loops, String time, String value, boolean status) {
        this.taskName = taskName;
        this.loops = loops;
        this.time = time;
        this.value = value;
        this.status = status;
    }

    public String getTimerId() { return timerId; }

    public String getTaskName() { return taskName; }

    public String getLoops() { return loops; }

    public String getTime() { return time; }

    /** The dps the timer sets, as JSON. */
    public String getValue() { return value; }

    public boolean getStatus() { return status; }
}
