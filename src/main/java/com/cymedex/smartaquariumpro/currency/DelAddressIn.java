/*
 * Callback for making an address the default or deleting it, by id.
 */
package com.cymedex.smartaquariumpro.currency;

public interface DelAddressIn {
    void defaultAddres(String id);

    void delAddress(String id);
}
