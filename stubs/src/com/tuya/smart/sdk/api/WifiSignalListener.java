// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): a device's answer with its Wi-Fi signal.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);

    void onError(String errorCode, String errorMsg);
}
