// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one device found by a Bluetooth scan.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    private final String uuid;
    private final String mac;
    private final String address;
    private final int deviceType;
    private final String productId;

    public ScanDeviceBean(String uuid, String mac, String address, int deviceType, String productId) {
        this.uuid = uuid;
        this.mac = mac;
        this.address = address;
        this.deviceType = deviceType;
        this.productId = productId;
    }

    public String getUuid() { return uuid; }

    public String getMac() { return mac; }

    public String getAddress() { return address; }

    public int getDeviceType() { return deviceType; }

    public String getProductId() { return productId; }
}
