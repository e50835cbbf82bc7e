package com.cymedex.smartaquariumpro.currency.AddressManage;

import java.util.List;

/**
 * The vendor service's answer to the address list: code (200 is success), message and the
 * addresses.
 */
public class AddressListBean {

    private int code;
    private String message;
    private List<AddressBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressBean> getData() {
        return data;
    }
}
