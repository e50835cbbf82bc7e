// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the SDK's listener types.
package com.videogo.openapi;

public class EZOpenSDKListener {

    /** Hears a Wi-Fi configuration's states (on the main looper). An abstract class: callers subclass it. */
    public abstract static class EZStartConfigWifiCallback {
        public abstract void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
