// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the product (name, icon) of a device found by a scan.
package com.tuya.smart.home.sdk.bean;

public class ConfigProductInfoBean {
    private final String name;
    private final String icon;

    public ConfigProductInfoBean(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() { return name; }

    public String getIcon() { return icon; }
}
