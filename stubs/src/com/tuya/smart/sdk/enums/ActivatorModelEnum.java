// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the Wi-Fi pairing modes.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ, TY_AP
}
