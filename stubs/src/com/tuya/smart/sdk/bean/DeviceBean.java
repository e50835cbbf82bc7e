// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one device as the cloud keeps it. The stand-in hands out this same object, so its dps and
// online state are always the cloud's current ones.
package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public String iconUrl;
    public String localKey;
    /** The dp schema as the cloud gives it (JSON text). */
    public String schema;
    public boolean isOnline;
    /** True for a device another account shared with this one. */
    public boolean isShare;
    /** dp id -> value (Boolean, Integer or String, as the device reports it). */
    public Map<String, Object> dps = new HashMap<>();
    /** Extra abilities, e.g. "p2pType" (Integer) of a camera. */
    public Map<String, Object> skills = new HashMap<>();

    public String getDevId() { return devId; }

    public String getName() { return name; }

    public String getProductId() { return productId; }

    public boolean getIsOnline() { return isOnline; }

    public Map<String, Object> getDps() { return dps; }

    public String getSchema() { return schema; }

    public Map<String, Object> getSkills() { return skills; }
}
