// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): what a Wi-Fi pairing (EZ or AP mode) is started with.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

public class ActivatorBuilder {
    public String ssid;
    public String password;
    public String token;
    public ActivatorModelEnum model;
    public long timeOut;
    public ITuyaSmartActivatorListener listener;

    public ActivatorBuilder setSsid(String ssid) { this.ssid = ssid; return this; }

    /**
     * The context is dropped here, unlike the Tuya SDK builder, which keeps it for the pairing.
     */
    public ActivatorBuilder setContext(Context context) { return this; }

    public ActivatorBuilder setPassword(String password) { this.password = password; return this; }

    public ActivatorBuilder setActivatorModel(ActivatorModelEnum model) { this.model = model; return this; }

    public ActivatorBuilder setTimeOut(long timeOut) { this.timeOut = timeOut; return this; }

    public ActivatorBuilder setToken(String token) { this.token = token; return this; }

    public ActivatorBuilder setListener(ITuyaSmartActivatorListener listener) { this.listener = listener; return this; }
}
