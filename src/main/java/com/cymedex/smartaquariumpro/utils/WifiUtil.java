package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone sees and their band, so pairing can refuse a 5 GHz network.
 */
public class WifiUtil {

    private final WifiManager wifiManager;

    private WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtil getInstance(Context context) {
        return new WifiUtil(context);
    }

    /** The last scan's networks; an empty list when there is none. */
    public List<ScanResult> getWifiScanResult() {
        List<ScanResult> list = wifiManager == null ? null : wifiManager.getScanResults();
        return list == null ? new ArrayList<>() : list;
    }

    /** frequency in MHz */
    public boolean is24GHzWifi(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /** frequency in MHz */
    public boolean is5GHzWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
