// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer to a pairing-token request.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String code, String error);
}
