// EZVIZ SDK stand-in (a camera cloud; not rebuilt): one camera (channel) of a device.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
    private int isShared;

    public EZCameraInfo(String deviceSerial, int cameraNo, int videoLevel) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        setVideoLevel(videoLevel);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int level) {
        for (EZConstants.EZVideoLevel l : EZConstants.EZVideoLevel.values()) {
            if (l.getVideoLevel() == level) videoLevel = l;
        }
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
