// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): makes the camera (one, kept by TuyaCloudStandIn).
package com.tuya.smart.camera.middleware;

import com.tuya.smart.home.sdk.TuyaCloudStandIn;

public class TuyaSmartCameraFactory {
    public static ITuyaSmartCamera generateTuyaSmartCamera(int p2pType) {
        return TuyaCloudStandIn.camera(p2pType);
    }

    public static void onDestroyTuyaSmartCamera() {
    }
}
