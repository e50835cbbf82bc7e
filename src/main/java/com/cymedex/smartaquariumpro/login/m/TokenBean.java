package com.cymedex.smartaquariumpro.login.m;

/**
 * The vendor service's answer to a token refresh: code (401 when the old token has run out) and
 * the new token.
 */
public class TokenBean {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
