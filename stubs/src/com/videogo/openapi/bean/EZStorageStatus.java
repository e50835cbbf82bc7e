// EZVIZ SDK stand-in (a camera cloud; not rebuilt): one storage medium (SD card) of a device.
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int index;
    private final int status;
    private final int formatRate;

    public EZStorageStatus(int index, int status, int formatRate) {
        this.index = index;
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getIndex() {
        return index;
    }

    /** 0 normal, 1 medium error, 2 unformatted, 3 formatting. */
    public int getStatus() {
        return status;
    }

    /** Percent of a running format done. */
    public int getFormatRate() {
        return formatRate;
    }
}
