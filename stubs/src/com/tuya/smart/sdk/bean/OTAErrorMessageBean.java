// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the text of a failed upgrade.
package com.tuya.smart.sdk.bean;

public class OTAErrorMessageBean {
}
