// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): hears of each device a Bluetooth scan finds.
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
