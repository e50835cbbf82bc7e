package com.cymedex.smartaquariumpro.ys;

/**
 * The vendor service's answer with the camera cloud's access token for this user.
 */
public class YsTokenBean {
    public int code;
    public String message;
    public YsToken data;

    public static class YsToken {
        public String accessToken;
        /** When the token runs out, epoch milliseconds as text. */
        public String expireTime;
    }
}
