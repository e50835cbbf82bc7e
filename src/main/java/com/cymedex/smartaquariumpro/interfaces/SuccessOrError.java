package com.cymedex.smartaquariumpro.interfaces;

/**
 * Result of a sign-in step; the code tells which step (100 login, 200 WeChat, 300 Tuya, 400 upload,
 * 500 questionnaire check).
 */
public interface SuccessOrError {

    <T> void onSuccess(int code, T object);

    void setFailed(int code, String msg);
}
