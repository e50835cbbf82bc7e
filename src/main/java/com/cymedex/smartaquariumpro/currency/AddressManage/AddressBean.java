/*
 * Holds one address record with getters only, so it is read-only once built. Being Serializable,
 * it can travel whole in an Intent extra or a Bundle from one screen to another.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

import java.io.Serializable;

/**
 * One shipping address of the user, as the vendor service lists it. defaultFlag "1" marks the
 * default address.
 */
public class AddressBean implements Serializable {

    private int id;
    /**
     * Province, city and area are held as string ids, separate from the two address text fields.
     */
    private String provinceid;
    private String cityid;
    private String areaid;
    private String receiver;
    private String phone;
    private String areaAddress;
    private String address;
    /**
     * A string, not a boolean, so callers compare it with "1" rather than testing it.
     */
    private String defaultFlag;

    public int getId() {
        return id;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }
}
