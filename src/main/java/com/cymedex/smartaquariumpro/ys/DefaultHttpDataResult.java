package com.cymedex.smartaquariumpro.ys;

/**
 * A call's outcome with a text code ("CM0000" is success) and its result.
 */
public class DefaultHttpDataResult<T> {
    private String code;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
