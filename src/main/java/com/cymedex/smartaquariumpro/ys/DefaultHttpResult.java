package com.cymedex.smartaquariumpro.ys;

/**
 * The camera cloud's plain answer: code ("200" is success) and msg.
 */
public class DefaultHttpResult {
    private String code;
    private String msg;

    public DefaultHttpResult() {
    }

    public DefaultHttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
