// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): an answer carrying one result.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
