package com.cymedex.smartaquariumpro.currency.tfB;

/**
 * One socket of a device as the vendor service keeps it: its index on the device and its name.
 */
public class DevJackBean {
    private String pluginIndex;
    private String name;

    public String getPluginIndex() {
        return pluginIndex;
    }

    public String getName() {
        return name;
    }
}
