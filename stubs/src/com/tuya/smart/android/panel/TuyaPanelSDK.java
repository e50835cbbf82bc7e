// Tuya panel SDK stand-in (a renderer of device panels; not rebuilt): opening a device's panel is
// recorded in TuyaCloudStandIn.log() and loads (draws nothing) when the cloud knows the device;
// TuyaCloudStandIn.pressPanelRightMenu plays the user tapping the panel's right menu.
package com.tuya.smart.android.panel;

import android.app.Activity;

import com.tuya.smart.android.panel.api.ITuyaPanelLoadCallback;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

public class TuyaPanelSDK {
    private static final Panel PANEL = new Panel();

    public interface OnPressedRightMenuListener {
        void onPressedRightMenu(String menuId);
    }

    public static Panel getPanelInstance() {
        return PANEL;
    }

    /** The activity a panel would open over: the stand-in shows no panel, so it tracks none. */
    public static Activity getCurrentActivity() {
        return null;
    }

    public static class Panel {
        public void setPressedRightMenuListener(OnPressedRightMenuListener listener) {
            TuyaCloudStandIn.setPanelMenuListener(listener);
        }

        public void gotoPanelViewControllerWithDevice(Activity activity, long homeId, String devId, ITuyaPanelLoadCallback callback) {
            boolean known = TuyaCloudStandIn.openPanel(homeId, devId);
            TuyaCloudStandIn.post(() -> {
                callback.onStart(devId);
                if (known) callback.onSuccess(devId);
                else callback.onError(devId, -1, "device not found");
            });
        }
    }
}
