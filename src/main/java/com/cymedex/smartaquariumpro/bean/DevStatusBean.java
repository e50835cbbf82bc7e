package com.cymedex.smartaquariumpro.bean;

/**
 * A device went online or offline (the "devStatusChanged" event).
 */
public class DevStatusBean {

    private final String devId;
    private final boolean onLine;

    public DevStatusBean(String devId, boolean onLine) {
        this.devId = devId;
        this.onLine = onLine;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isOnLine() {
        return onLine;
    }
}
