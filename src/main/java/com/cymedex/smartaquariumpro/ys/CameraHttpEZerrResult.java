package com.cymedex.smartaquariumpro.ys;

/**
 * A camera SDK call's outcome: code 200 with the result, or the SDK's error code with its
 * ErrorInfo in object.
 */
public class CameraHttpEZerrResult<T> {
    private int code;
    private T result;
    private Object object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
