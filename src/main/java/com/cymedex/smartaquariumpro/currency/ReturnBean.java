package com.cymedex.smartaquariumpro.currency;

/**
 * The vendor service's answer: code (200 is success), message and data.
 */
public class ReturnBean<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
