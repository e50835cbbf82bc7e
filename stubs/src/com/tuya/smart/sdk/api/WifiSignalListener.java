// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer to a device's Wi-Fi signal query.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);

    void onError(String errorCode, String errorMsg);
}
