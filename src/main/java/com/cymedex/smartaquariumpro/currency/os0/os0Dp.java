package com.cymedex.smartaquariumpro.currency.os0;

import com.cymedex.smartaquariumpro.utils.Constants;

import java.util.HashMap;

/**
 * dp commands for the Wi-Fi sockets, whose dp ids come from the device's schema: the caller gives
 * Constants.fillSchemas the device's schema first.
 */
public class os0Dp {

    /** The dp whose code contains code (e.g. "switch"), turned on or off: {"1": true}. */
    public static HashMap<String, Object> setSwitch(String code, boolean on) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(String.valueOf(Constants.getDbId(code)), on);
        return map;
    }
}
