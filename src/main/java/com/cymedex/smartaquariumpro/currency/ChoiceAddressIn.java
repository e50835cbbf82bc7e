/*
 * Callback that delivers a chosen province, city and town with their codes.
 */
package com.cymedex.smartaquariumpro.currency;

public interface ChoiceAddressIn {
    void success(String province,String provincecode,String city,String citycode,String town,String towncode);
}
