// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer to a logout.
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}
