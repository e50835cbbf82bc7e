// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the SDK's listener types.
package com.videogo.openapi;

public class EZOpenSDKListener {

    /** Hears a Wi-Fi configuration's states (on the main looper). */
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
