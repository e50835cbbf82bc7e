package com.cymedex.smartaquariumpro.user.m;

/**
 * Reply of R.string.user_agreement: data is true once the user has agreed to the agreement.
 */
public class UserAgreementBean {
    public int code;
    public String message;
    public boolean data;
}
