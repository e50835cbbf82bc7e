// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one device's firmware info and upgrade.
package com.tuya.smart.sdk.api;

public interface ITuyaOta {
    void getOtaInfo(IGetOtaInfoCallback callback);

    void setOtaListener(IOtaListener listener);

    void startOta();

    void onDestroy();
}
