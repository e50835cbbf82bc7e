package com.cymedex.smartaquariumpro.currency;

/**
 * A dialog was tapped (click) or closed (dis).
 */
public interface Ck1 {

    void click();

    void dis();
}
