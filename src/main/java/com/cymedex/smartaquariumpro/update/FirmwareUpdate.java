package com.cymedex.smartaquariumpro.update;

import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.List;

/**
 * Reads the open device's firmware info (ValueUtils.devId) for a settings screen. The type the
 * screen passes comes back with the answer, so one callback serves its different questions.
 */
public class FirmwareUpdate {
    private FirmwareUpdateCallback callback;

    public void setFirmwareUpdateCallback(FirmwareUpdateCallback callback) {
        this.callback = callback;
    }

    public void getFirewareVersion(int type) {
        ITuyaOta iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                iTuyaOta.onDestroy();
                callback.onSuccess(list, type);
            }

            @Override
            public void onFailure(String code, String error) {
                iTuyaOta.onDestroy();
                callback.onFailure();
            }
        });
    }

    public interface FirmwareUpdateCallback {
        void onSuccess(List<UpgradeInfoBean> result, int type);

        void onFailure();
    }
}
