// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the family service that holds the current home id for the panels.
package com.tuya.smart.commonbiz.bizbundle.family.api;

public abstract class AbsBizBundleFamilyService {
    private long currentHomeId;

    public void setCurrentHomeId(long homeId) {
        currentHomeId = homeId;
    }
}
