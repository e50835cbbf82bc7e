package com.cymedex.smartaquariumpro.user.m;

/**
 * Reply of R.string.agreement, which records that the user agreed.
 */
public class AddAgreementBean {
    public int code;
    public String message;
}
