package com.cymedex.smartaquariumpro.update;

/**
 * The update check is over (no update, or the user went on): the caller carries on.
 */
public interface UpdateListener {

    void toNext();
}
