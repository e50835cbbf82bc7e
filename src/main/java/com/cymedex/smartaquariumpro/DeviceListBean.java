/*
 * Holds one titled group of devices for the device list.
 */
package com.cymedex.smartaquariumpro;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class DeviceListBean {
    public String title;
    public List<DeviceBean> deviceBeanList;
}
