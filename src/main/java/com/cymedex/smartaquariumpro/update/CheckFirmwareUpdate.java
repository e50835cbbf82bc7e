/*
 * Asks the Tuya OTA service for a device's firmware upgrade info and turns the answer into a
 * dialog. check() replaces any earlier ITuyaOta instance, fills the wifi* and mcu* fields from the
 * result, and reports through Updata whether an upgrade is running or available. show() reads
 * those same fields, so it should follow a completed check(). In the dialog, the upgrade button
 * opens FirmwareUpdateFir and passes the dark flag along.
 */
package com.cymedex.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.GuJianUpdateView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.List;

public class CheckFirmwareUpdate {
    private Context context;
    private boolean dark;
    /**
     * Filled by check() from entries of type 0. These fields are never reset, so a later answer
     * that lacks such an entry leaves the earlier values in place.
     */
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String wifiDesc = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";
    String mcuDesc = "";
    /**
     * Upgrade status copied from the SDK. show() reads 1 as upgradable, 2 as upgrading and
     * anything else as already newest.
     */
    int wifiStatus = 0;
    int mcuStatus = 0;
    private GuJianUpdateView guJianUpdateView;
    public ITuyaOta iTuyaOta;

    public CheckFirmwareUpdate(Context context) {
        this.context = context;
    }

    public CheckFirmwareUpdate(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
    }

    public void check(Updata updata) {
        // Releases the previous OTA instance before making a new one, so only one instance from
        // this object is live at a time.
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
            iTuyaOta = null;
        }
        // The device id comes from the shared ValueUtils.devId, so it must be set before check()
        // runs.
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int type = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    // Type 0 fills the wifi fields and type 9 the mcu fields; entries of any other
                    // type are skipped. If the list holds two entries of one type, the later one
                    // wins.
                    if (type == 0) {
                        wifiStatus = upgradeStatus;
                        wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        wifiVersion = upgradeInfoBeans.get(i).getVersion();
                        wifiDesc = upgradeInfoBeans.get(i).getDesc();
                    } else if (type == 9) {
                        mcuStatus = upgradeStatus;
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        mcuDesc = upgradeInfoBeans.get(i).getDesc();
                    }
                }
                // Either module upgrading (2) or upgradable (1) counts as ok. For example,
                // wifiStatus 0 with mcuStatus 1 calls ok(), and both at 0 calls no().
                if (wifiStatus == 2 || mcuStatus == 2 || wifiStatus == 1 || mcuStatus == 1) {
                    updata.ok();
                } else {
                    updata.no();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed query is reported the same way as no upgrade, and the status fields
                // keep whatever they held before.
                updata.no();
            }
        });
    }

    public void show() {
        // Upgrading is checked first, so wifiStatus 1 with mcuStatus 2 shows the being-upgraded
        // title with a plain OK button.
        if (wifiStatus == 2 || mcuStatus == 2) {//升级中
            init();
            guJianUpdateView.okTv.setText(context.getString(R.string.menu_ok));
            guJianUpdateView.setTitleText(context.getString(R.string.firmware_being_upgraded));
            guJianUpdateView.showDialog();
        } else if (wifiStatus == 1 || mcuStatus == 1) {//可升级
            init();
            guJianUpdateView.setTitleText(context.getString(R.string.current_firmware_upgradable));
            guJianUpdateView.okTv.setText(context.getString(R.string.update_immediately));
            guJianUpdateView.showDialog();
        } else {//最新
            init();
            guJianUpdateView.setTitleText(context.getString(R.string.version_newest));
            guJianUpdateView.okTv.setText(context.getString(R.string.menu_ok));
            guJianUpdateView.showDialog();
        }
        if (guJianUpdateView != null) {
            // The button's text decides the action. Only the upgradable branch sets a text other
            // than menu_ok, so only that branch starts FirmwareUpdateFir; the other branches just
            // close the dialog.
            guJianUpdateView.okTv.setOnClickListener(view -> {
                guJianUpdateView.dismissDialog();
                if (!guJianUpdateView.okTv.getText().toString().equals(context.getString(R.string.menu_ok))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("dark", dark);
                    Intent intent = new Intent(context, FirmwareUpdateFir.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * Creates the dialog once and reuses it on later calls, then refreshes its texts from the
     * current fields.
     */
    private void init() {
        if (guJianUpdateView == null) {
            guJianUpdateView = new GuJianUpdateView(context, dark);
        }
        // A description line is hidden when the SDK gave no text for that module.
        if (TextUtils.isEmpty(wifiDesc)) {
            guJianUpdateView.wifidesc.setVisibility(View.GONE);
        } else {
            guJianUpdateView.wifidesc.setVisibility(View.VISIBLE);
            guJianUpdateView.wifidesc.setText(wifiDesc);
        }
        if (TextUtils.isEmpty(mcuDesc)) {
            guJianUpdateView.mcudesc.setVisibility(View.GONE);
        } else {
            guJianUpdateView.mcudesc.setVisibility(View.VISIBLE);
            guJianUpdateView.mcudesc.setText(mcuDesc);
        }
        // Each module line shows the target version when one was given, otherwise the installed
        // one. For example, current 1.0.0 with an empty target shows the wifi_module label
        // followed by 1.0.0.
        if (TextUtils.isEmpty(wifiVersion)) {
            guJianUpdateView.wifiTv.setText(context.getString(R.string.wifi_module) + wifiCurrentVersion);
        } else {
            guJianUpdateView.wifiTv.setText(context.getString(R.string.wifi_module) + wifiVersion);
        }
        if (TextUtils.isEmpty(mcuVersion)) {
            guJianUpdateView.mcuTv.setText(context.getString(R.string.mcu_module) + mcuCurrentVersion);
        } else {
            guJianUpdateView.mcuTv.setText(context.getString(R.string.mcu_module) + mcuVersion);
        }
    }

    /**
     * Callback for check(): ok() when some module is upgrading or upgradable, no() otherwise or
     * when the query fails.
     */
    public interface Updata {
        void ok();

        void no();
    }
}
