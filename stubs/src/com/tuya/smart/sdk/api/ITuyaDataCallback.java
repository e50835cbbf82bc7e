// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): an answer carrying a value.
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String code, String error);
}
