// EZVIZ SDK stand-in (a camera cloud; not rebuilt): a failed SDK call, carrying the cloud's error.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(int errorCode, String description) {
        super(errorCode + " " + description);
        errorInfo = new ErrorInfo(errorCode, description);
    }

    public int getErrorCode() {
        return errorInfo.errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /** The ErrorInfo, as callers read it. */
    public Object getObject() {
        return errorInfo;
    }
}
