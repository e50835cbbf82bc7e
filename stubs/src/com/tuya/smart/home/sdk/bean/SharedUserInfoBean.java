// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the account a device was shared with.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    public final String userName;

    public SharedUserInfoBean(String userName) {
        this.userName = userName;
    }
}
