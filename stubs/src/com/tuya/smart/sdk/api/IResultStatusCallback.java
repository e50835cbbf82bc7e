// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer of the timer manager.
package com.tuya.smart.sdk.api;

public interface IResultStatusCallback {
    void onSuccess();

    void onError(String code, String error);
}
