// Alibaba Baichuan stand-in (sign-in; not rebuilt): the shop account's session on this phone.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private boolean loggedOut;

    public static AlibcLogin getInstance() {
        return instance;
    }

    /** Ends the session and reports success at once. */
    public void logout(AlibcLoginCallback callback) {
        loggedOut = true;
        if (callback != null) callback.onSuccess(0);
    }
}
