package com.cymedex.smartaquariumpro.user.m;

/**
 * Reply of R.string.get_agreement: the current agreement's id and the address of its page.
 */
public class AgreementUrlBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String aggrementId;
        public String aggrementUrl;
    }
}
