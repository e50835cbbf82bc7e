/*
 * Holds one boolean flag, ifr, which is false unless the constructor or setter sets it.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

public class ESEvent2 {
    boolean ifr=false;

    public ESEvent2(boolean ifr) {
        this.ifr = ifr;
    }

    public ESEvent2() {
    }

    public boolean isIfr() {
        return ifr;
    }

    public void setIfr(boolean ifr) {
        this.ifr = ifr;
    }
}
