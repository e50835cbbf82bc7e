package com.cymedex.smartaquariumpro;

/**
 * This version's app-wide values: the home whose devices the native screens list, and the name of
 * the camera being shown.
 */
public class ValueUtils {

    public static long homeId;
    public static String devName;
}
