// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): a device group (the app only receives lists of them).
package com.tuya.smart.sdk.bean;

public class GroupBean {
}
