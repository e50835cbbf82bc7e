package com.cymedex.smartaquariumpro.utils;

/**
 * A cloud-storage order's payment outcome, posted on EventBus to PayActivity.
 */
public class CloubOrderPayRet {
    private final boolean success;

    public CloubOrderPayRet(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
