package com.cymedex.smartaquariumpro.login.m;

/**
 * The vendor service's answer to an SMS code request or check, a sign-up or a password reset:
 * code (200 is success), message (msg on the older paths) and the code's smsId, uuid and token.
 */
public class CodeBean {

    public int code;
    public String msg;
    public String message;
    public Data data;

    public class Data {

        public String uuid;
        public String smsId;
        public String token;
        public String username;
    }
}
