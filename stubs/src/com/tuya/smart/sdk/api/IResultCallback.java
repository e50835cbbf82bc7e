// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer to a call that returns nothing.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
