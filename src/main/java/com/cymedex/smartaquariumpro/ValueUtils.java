package com.cymedex.smartaquariumpro;

import java.util.ArrayList;
import java.util.List;

/**
 * This version's app-wide values: the home whose devices the native screens list, the name of
 * the camera being shown, and the devices the last Bluetooth search found.
 */
public class ValueUtils {

    public static long homeId;
    public static String devName;
    public static List<BlueTootlBoxBean> blueTootlBoxBeans = new ArrayList<>();
}
