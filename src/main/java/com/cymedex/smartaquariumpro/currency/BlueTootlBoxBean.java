/*
 * Pairs a Bluetooth scan result with the product configuration info for that device, held in two
 * public fields that the constructor sets.
 */
package com.cymedex.smartaquariumpro.currency;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

public class BlueTootlBoxBean {
    public ScanDeviceBean scanDeviceBean;
    public ConfigProductInfoBean configProductInfoBean;

    public BlueTootlBoxBean(ScanDeviceBean scanDeviceBean, ConfigProductInfoBean configProductInfoBean) {
        this.configProductInfoBean = configProductInfoBean;
        this.scanDeviceBean = scanDeviceBean;
    }
}
