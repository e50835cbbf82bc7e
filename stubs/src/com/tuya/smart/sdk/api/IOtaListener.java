// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): told how a firmware upgrade goes.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public interface IOtaListener {
    void onSuccess(int otaType);

    void onFailure(int otaType, String code, String error);

    void onFailureWithText(int otaType, String code, OTAErrorMessageBean messageBean);

    void onStatusChanged(int otaType, int status);

    void onTimeout(int otaType);

    void onProgress(int otaType, int progress);
}
