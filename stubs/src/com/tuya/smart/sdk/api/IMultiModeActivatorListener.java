// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): told how a Bluetooth (multi-mode) pairing ends.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface IMultiModeActivatorListener {
    void onSuccess(DeviceBean deviceBean);

    void onFailure(int code, String msg, Object handle);
}
