package com.cymedex.smartaquariumpro.currency;

/**
 * The vendor service's answer without data: code (200 is success) and message.
 */
public class SoEBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
