package com.cymedex.smartaquariumpro.interfaces;

/**
 * Result of an SMS code request or check.
 */
public interface JyListener {

    <T> void onSuccess(T object);

    void setFailed(String msg);
}
