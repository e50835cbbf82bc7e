// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the cloud's current homes, rooms and devices, read at once.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface ITuyaHomeDataManager {
    List<DeviceBean> getHomeDeviceList(long homeId);

    List<DeviceBean> getRoomDeviceList(long roomId);

    List<RoomBean> getHomeRoomList(long homeId);

    DeviceBean getDeviceBean(String devId);
}
