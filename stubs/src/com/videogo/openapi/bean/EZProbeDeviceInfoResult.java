// EZVIZ SDK stand-in (a camera cloud; not rebuilt): what probing a serial answered: an error, or
// the device's state.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private final BaseException baseException;
    private final EZProbeDeviceInfo probeDeviceInfo;

    public EZProbeDeviceInfoResult(BaseException baseException, EZProbeDeviceInfo probeDeviceInfo) {
        this.baseException = baseException;
        this.probeDeviceInfo = probeDeviceInfo;
    }

    public BaseException getBaseException() {
        return baseException;
    }

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return probeDeviceInfo;
    }
}
