// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): told when the session needs a login.
package com.tuya.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
