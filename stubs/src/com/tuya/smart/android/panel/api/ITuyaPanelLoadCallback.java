// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): told how opening a device panel goes.
package com.tuya.smart.android.panel.api;

public interface ITuyaPanelLoadCallback {
    void onStart(String devId);

    void onProgress(String devId, int progress);

    void onSuccess(String devId);

    void onError(String devId, int errorCode, String errorMsg);
}
