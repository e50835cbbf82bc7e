// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one recording on the camera's SD card (start and end in seconds).
package com.tuya.smart.camera.tuyadeleagte.bean;

public class TimePieceBean {
    private final int startTime;
    private final int endTime;

    public TimePieceBean(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() { return startTime; }

    public int getEndTime() { return endTime; }
}
