package com.cymedex.smartaquariumpro.currency;

/**
 * Result of a request; what names the request, the string is the answer or the error text.
 */
public interface SoE {

    void success(int what, String strJson);

    void error(int what, String strJson);
}
