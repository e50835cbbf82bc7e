/*
 * Receives the results of AddressP's three address lookups and their failures.
 */
package com.cymedex.smartaquariumpro.currency;

public interface AddressPInterface {
    void getProvince(ThirdPartyAddressBean response);
    void getCity(ThirdPartyAddressBean response);
    void getArea(ThirdPartyAddressBean response);
    void onError(int type);
}
