// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer to a verification-code request.
package com.tuya.smart.android.user.api;

public interface IValidateCallback {
    void onSuccess();

    void onError(String code, String error);
}
