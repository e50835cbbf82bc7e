// EZVIZ SDK stand-in (a camera cloud; not rebuilt): a failure inside the SDK on this phone.
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(int errorCode, String description) {
        super(errorCode, description);
    }
}
