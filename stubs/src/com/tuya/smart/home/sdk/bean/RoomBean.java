// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one room of a home (handed out as a copy of the cloud's state).
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class RoomBean {
    private long roomId;
    private String name;
    private List<DeviceBean> deviceList;

    public RoomBean() {
    }

    public RoomBean(long roomId, String name, List<DeviceBean> deviceList) {
        this.roomId = roomId;
        this.name = name;
        this.deviceList = deviceList;
    }

    public long getRoomId() { return roomId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public List<DeviceBean> getDeviceList() { return deviceList; }

    public void setDeviceList(List<DeviceBean> deviceList) { this.deviceList = deviceList; }
}
