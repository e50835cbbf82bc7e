package com.cymedex.smartaquariumpro.ys;

/**
 * The vendor service's answer to adding or removing a camera: code (200 is success) and message.
 */
public class YsAddBean {
    public int code;
    public String message;
}
