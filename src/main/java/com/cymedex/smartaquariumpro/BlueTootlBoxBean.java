/*
 * Pairs a scanned Bluetooth device with its product info; the device list configures the device
 * from the scan data and takes its icon and name from the product info, which may be null.
 */
package com.cymedex.smartaquariumpro;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

public class BlueTootlBoxBean {
    public BlueTootlBoxBean(ScanDeviceBean scanDeviceBean, ConfigProductInfoBean configProductInfoBean) {
        this.configProductInfoBean = configProductInfoBean;
        this.scanDeviceBean = scanDeviceBean;
    }
    public ScanDeviceBean scanDeviceBean;
    public ConfigProductInfoBean configProductInfoBean;
}
