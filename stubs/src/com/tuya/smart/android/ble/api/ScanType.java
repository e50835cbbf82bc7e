// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): what a Bluetooth scan looks for.
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
