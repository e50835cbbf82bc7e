// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): a started Wi-Fi pairing (EZ or AP mode).
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
