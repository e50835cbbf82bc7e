package com.cymedex.smartaquariumpro.utils;

/**
 * Device dp ids used by commands of their own: the i3 probe's pH calibration and the i8 strip's
 * power-exception reset.
 */
public class DpUtils {

    public static final String I3_SENSOR_PH_CORRECT = "120";
    public static final String I8_POWER = "123";
}
