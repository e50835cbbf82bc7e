package com.cymedex.smartaquariumpro.currency;

/**
 * A change was stored by the vendor service, or not.
 */
public interface SoE2 {

    void success();

    void error();
}
