// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): what a Bluetooth (multi-mode) pairing is started with.
package com.tuya.smart.sdk.bean;

public class MultiModeActivatorBean {
    public int deviceType;
    public String uuid;
    public String address;
    public String mac;
    public String ssid;
    public String pwd;
    public String token;
    public long homeId;
    public long timeout;
}
