package com.cymedex.smartaquariumpro.ys;

import java.util.List;

/**
 * The camera cloud's answer: code ("200" is success), msg, and for the device list the cameras.
 */
public class YsDeviceBean {
    public String code;
    public String msg;
    public List<YsDeviceInfo> data;

    public static class YsDeviceInfo {
        public String deviceSerial;
        public String deviceName;
        /** 1 online, 2 offline. */
        public int status;
        public String picUrl;
    }
}
