// EZVIZ SDK stand-in (a camera cloud; not rebuilt): a probed device's state.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int status;

    public EZProbeDeviceInfo(int status) {
        this.status = status;
    }

    /** 1 online. */
    public int getStatus() {
        return status;
    }
}
