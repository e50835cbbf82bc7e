/*
 * Starts a Bluetooth search only when the "openBlueTooth" preference allows it. If location and
 * Bluetooth are already available it scans at once; otherwise it shows a tip dialog whose OK asks
 * for them one after the other. Each device the scan reports triggers a product lookup through the
 * Tuya activator, and found() receives the result whether the lookup succeeds or fails. The static
 * findDevDialog field is shared across calls: search() resets it, so each scan can announce at
 * most one device.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.config.BlueToothDevListActivity;
import com.cymedex.smartaquariumpro.currency.BlueTootlBoxBean;
import com.cymedex.smartaquariumpro.wdight.BlueToolTipView;
import com.cymedex.smartaquariumpro.wdight.FindDevDialog;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

/**
 * The automatic Bluetooth search (pref "openBlueTooth", on unless the user turned it off in
 * BlueToolTipView or OpenBlueToothSearchActivity). With location and Bluetooth ready it scans for
 * devices waiting to pair: each one found goes with its product into ValueUtils.blueTootlBoxBeans
 * (utils' and the root one), and the first one is announced by FindDevDialog, whose "add" stops
 * the search and opens the pairing list (over MainActivity this version's root one). Otherwise
 * BlueToolTipView shows what is missing and asks for it.
 */
public class OpenBlueToothSearchUtil {

    public interface SearchStarted {
        void started();
    }

    /**
     * Null while the current scan has not yet announced a device. found() sets it for the first
     * device that has product info, and search() clears it.
     */
    private static FindDevDialog findDevDialog;

    public static void getBlue(Activity activity, SearchStarted searchStarted) {
        // The default is true, so a missing key counts as enabled. When the preference is false
        // nothing happens and started() is never called.
        if (!ShareUtils.getBoolean(activity, "openBlueTooth", true)) {
            return;
        }
        // When both checks return true, the tip dialog is skipped.
        if (Utils.location2(activity) && Utils.blueTootlEnter2(activity)) {
            search(activity, searchStarted);
            return;
        }
        BlueToolTipView tipView = new BlueToolTipView(activity, "蓝牙搜索设备", "打开以下开关与权限后，可自动发现附近等待配网的设备");
        tipView.setClickRturn(new BlueToolTipView.ClickRturn() {
            @Override
            public void ok() {
                // The two requests are chained. Bluetooth is asked for only after location reports
                // true, and the scan starts only if both report true. A false at either step ends
                // the flow without calling started().
                Utils.location(activity, true, located -> {
                    if (located) {
                        Utils.blueTootlEnter(activity, true, on -> {
                            if (on) {
                                search(activity, searchStarted);
                            }
                        });
                    }
                });
            }

            // Dismissing the tip does nothing, so this call starts no search.
            @Override
            public void err() {
            }
        });
        tipView.showDialog();
    }

    /** A new search replaces the last one and its findings. */
    private static void search(Activity activity, SearchStarted searchStarted) {
        // The earlier scan is stopped, and the dialog slot and both lists are emptied, so this
        // scan's first device can be announced again.
        stopSearch();
        findDevDialog = null;
        ValueUtils.blueTootlBoxBeans.clear();
        com.cymedex.smartaquariumpro.ValueUtils.blueTootlBoxBeans.clear();
        // Scans for 60000 ms (60 s). For each device reported, its product id, uuid and mac are
        // sent to fetch its product info.
        TuyaHomeSdk.getBleOperator().startLeScan(60000, ScanType.SINGLE, bean ->
                TuyaHomeSdk.getActivatorInstance().getActivatorDeviceInfo(bean.getProductId(), bean.getUuid(), bean.getMac(),
                        new ITuyaDataCallback<ConfigProductInfoBean>() {
                            @Override
                            public void onSuccess(ConfigProductInfoBean product) {
                                found(activity, bean, product);
                            }

                            @Override
                            public void onError(String code, String error) {
                                // A failed lookup still records the device, with a null product,
                                // but such a device can never raise the dialog.
                                found(activity, bean, null);
                            }
                        }));
        // Called as soon as the scan is requested, not when a device turns up. On the tip path it
        // runs inside the permission callbacks.
        searchStarted.started();
    }

    private static void found(Activity activity, ScanDeviceBean bean, ConfigProductInfoBean product) {
        // Each device goes into both app-wide lists, each wrapped in that package's own bean type.
        ValueUtils.blueTootlBoxBeans.add(new BlueTootlBoxBean(bean, product));
        com.cymedex.smartaquariumpro.ValueUtils.blueTootlBoxBeans.add(new com.cymedex.smartaquariumpro.BlueTootlBoxBean(bean, product));
        // Only the first device with a product opens the dialog. Later devices, and any with a
        // null product, are only listed.
        if (findDevDialog == null && product != null) {
            // The listener holds the activity weakly, so a waiting dialog does not keep a finished
            // activity alive. If the activity is gone, OK only stops the scan.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            findDevDialog = new FindDevDialog(product);
            findDevDialog.setClickRturn(new FindDevDialog.ClickRturn() {
                @Override
                public void ok() {
                    stopSearch();
                    Activity current = activityRef.get();
                    if (current == null) {
                        return;
                    }
                    // When the search was started from MainActivity, the root package's list
                    // screen opens; any other activity opens the config package's one.
                    current.startActivity(new Intent(current, current instanceof MainActivity
                            ? com.cymedex.smartaquariumpro.BlueToothDevListActivity.class : BlueToothDevListActivity.class));
                }

                @Override
                public void err() {
                }
            });
            findDevDialog.showDialog();
        }
    }

    public static void stopSearch() {
        TuyaHomeSdk.getBleOperator().stopLeScan();
    }
}
