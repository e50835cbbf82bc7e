// EZVIZ SDK stand-in (a camera cloud; not rebuilt): a device as the cloud describes it.
package com.videogo.openapi.bean;

import java.util.List;

public class EZDeviceInfo {
    private final String deviceSerial;
    private final String deviceName;
    private final int status;
    private final String deviceVersion;
    private final String deviceCover;
    private final boolean supportZoom;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, String deviceVersion,
                        String deviceCover, boolean supportZoom, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.deviceVersion = deviceVersion;
        this.deviceCover = deviceCover;
        this.supportZoom = supportZoom;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceCover() {
        return deviceCover;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
