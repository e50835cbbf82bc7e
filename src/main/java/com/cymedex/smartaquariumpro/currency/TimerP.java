/*
 * Reads an on/off state from "name:value" keys for timer display.
 */
package com.cymedex.smartaquariumpro.currency;

public class TimerP {
    /*        -1代表无这个功能  1:开  0:关*/
    public static int timingNoOrOff(String key1, String key2) {
        int rtn = 0;
        // key1 is checked first; when it has a colon key2 is ignored. A value part containing "1"
        // or "true" gives 1, otherwise 0; no colon in either key gives -1, and "t:0" gives 0.
        if (key1.contains(":")) {
            if (key1.split(":")[1].contains("1") || key1.split(":")[1].contains("true")) {
                return 1;
            }
        } else if (key2.contains(":")) {
            if (key2.split(":")[1].contains("1") || key2.split(":")[1].contains("true")) {
                return 1;
            }
        } else {
            return -1;
        }
        return rtn;
    }
}
