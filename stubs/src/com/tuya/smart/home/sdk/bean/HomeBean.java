// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one home (handed out as a copy of the cloud's state).
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class HomeBean {
    private final long homeId;
    private final String name;
    private final List<RoomBean> rooms;
    private final List<DeviceBean> sharedDeviceList;

    public HomeBean(long homeId, String name, List<RoomBean> rooms, List<DeviceBean> sharedDeviceList) {
        this.homeId = homeId;
        this.name = name;
        this.rooms = rooms;
        this.sharedDeviceList = sharedDeviceList;
    }

    public long getHomeId() { return homeId; }

    public String getName() { return name; }

    public List<RoomBean> getRooms() { return rooms; }

    public List<DeviceBean> getSharedDeviceList() { return sharedDeviceList; }
}
