package com.cymedex.smartaquariumpro.update;

import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.List;

/**
 * Reads the firmware info (Wi-Fi and MCU modules) of the device ValueUtils.devId and hands it to
 * the callback with the control code it was asked with (the settings screens: 0 refreshes the
 * version shown, 1 opens the upgrade dialog).
 */
public class FirmwareUpdate {
    private FirmwareUpdateCallback callback;

    public void setFirmwareUpdateCallback(FirmwareUpdateCallback callback) {
        this.callback = callback;
    }

    public void getFirewareVersion(int control) {
        ITuyaOta ota = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        ota.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                ota.onDestroy();
                if (callback != null) callback.onSuccess(upgradeInfoBeans, control);
            }

            @Override
            public void onFailure(String code, String error) {
                ota.onDestroy();
                if (callback != null) callback.onFailure();
            }
        });
    }

    public interface FirmwareUpdateCallback {
        void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans, int control);

        void onFailure();
    }
}
