// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): finds the SDK's services by interface name (only the family service exists here).
package com.tuya.smart.api.service;

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final AbsBizBundleFamilyService familyService = new AbsBizBundleFamilyService() {
    };

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    /** The service registered under that interface name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return AbsBizBundleFamilyService.class.getName().equals(name) ? (T) familyService : null;
    }
}
