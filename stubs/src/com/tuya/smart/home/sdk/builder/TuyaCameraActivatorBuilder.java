// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): what a camera pairing by QR code is started with.
package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

public class TuyaCameraActivatorBuilder {
    public String ssid;
    public String password;
    public String token;
    public ITuyaSmartCameraActivatorListener listener;

    public TuyaCameraActivatorBuilder setSsid(String ssid) { this.ssid = ssid; return this; }

    public TuyaCameraActivatorBuilder setPassword(String password) { this.password = password; return this; }

    public TuyaCameraActivatorBuilder setToken(String token) { this.token = token; return this; }

    public TuyaCameraActivatorBuilder setListener(ITuyaSmartCameraActivatorListener listener) { this.listener = listener; return this; }
}
