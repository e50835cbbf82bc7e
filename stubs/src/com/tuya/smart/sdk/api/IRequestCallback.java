// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer of the request API: the result object the cloud holds.
package com.tuya.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String code, String error);
}
