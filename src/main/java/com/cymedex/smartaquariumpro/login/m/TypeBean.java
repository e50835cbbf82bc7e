package com.cymedex.smartaquariumpro.login.m;

/**
 * The vendor service's yes/no answer, e.g. whether the user has answered the questionnaire.
 */
public class TypeBean {

    public int code;
    public String message;
    public boolean data;
}
