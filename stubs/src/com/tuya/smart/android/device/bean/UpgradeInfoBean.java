// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one firmware entry of a device (type 0 Wi-Fi module, 9 MCU; upgradeStatus 0 none,
// 1 available, 2 upgrading).
package com.tuya.smart.android.device.bean;

public class UpgradeInfoBean {
    private final int type;
    private int upgradeStatus;
    private String currentVersion;
    private final String version;
    private final String desc;

    public UpgradeInfoBean(int type, int upgradeStatus, String currentVersion, String version, String desc) {
        this.type = type;
        this.upgradeStatus = upgradeStatus;
        this.currentVersion = currentVersion;
        this.version = version;
        this.desc = desc;
    }

    public int getType() { return type; }

    public int getUpgradeStatus() { return upgradeStatus; }

    public String getCurrentVersion() { return currentVersion; }

    public String getVersion() { return version; }

    public String getDesc() { return desc; }

    /** The upgrade is done: the device now runs the offered version. */
    public void upgraded() {
        currentVersion = version;
        upgradeStatus = 0;
    }
}
