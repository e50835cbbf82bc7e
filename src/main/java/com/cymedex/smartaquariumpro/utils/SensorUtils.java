package com.cymedex.smartaquariumpro.utils;

import com.cymedex.smartaquariumpro.i3.model.SensorBean;

import java.math.BigDecimal;

/**
 * Reads the i3 socket's probe dps. Both are hex text, two characters a byte.
 * <p>info (ValueUtils.I3_SENSOR_INFO): probe count (2), type (2: "01" pH, "04" TDS), probe id (8),
 * alarm max (4), alarm min (4), alarm on (2: "01"), linkage max (4), linkage min (4), linkage on
 * (2: "01"), switch at max (2: "01" on, "02" off), switch at min (2) - the fields in the order the
 * app's alarm and linkage commands send them.
 * <p>data (ValueUtils.I3_SENSOR_DATA): reading (4), temperature in tenths of °C (4).
 * <p>pH values travel in hundredths (the alarm command sends them so), other types as they are.
 */
public class SensorUtils {

    /** The probe of these dps, or null when info (or data, with a probe plugged in) cannot be read. */
    public static SensorBean getSensorBean(String data, String info) {
        try {
            SensorBean bean = new SensorBean();
            bean.sensorNum = ValueUtils.toInt10(info.substring(0, 2));
            bean.type = info.substring(2, 4);
            if (bean.sensorNum == 0) {
                return bean;
            }
            bean.sensorId = info.substring(4, 12);
            bean.unit = getSensorUnit(info);
            bean.thresholdMax = value(bean.type, info.substring(12, 16));
            bean.thresholdMin = value(bean.type, info.substring(16, 20));
            bean.thresholdEnable = info.startsWith("01", 20);
            bean.linkageMax = value(bean.type, info.substring(22, 26));
            bean.linkageMin = value(bean.type, info.substring(26, 30));
            bean.linkageEnable = info.startsWith("01", 30);
            bean.linkageMaxSwitch = info.startsWith("01", 32);
            bean.linkageMinSwitch = info.startsWith("01", 34);
            bean.sensorData1 = value(bean.type, data.substring(0, 4));
            bean.sensorData2 = scaled(data.substring(4, 8), 1);
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getSensorType(String info) {
        return info != null && info.length() >= 4 ? info.substring(2, 4) : "";
    }

    public static String getSensorUnit(String info) {
        switch (getSensorType(info)) {
            case "01":
                return "pH";
            case "04":
                return "ppm";
            default:
                return "";
        }
    }

    public static String getThresholdMax(String info) {
        SensorBean bean = getSensorBean("00000000", info);
        return bean == null || bean.sensorNum == 0 ? "" : bean.thresholdMax;
    }

    public static String getThresholdMin(String info) {
        SensorBean bean = getSensorBean("00000000", info);
        return bean == null || bean.sensorNum == 0 ? "" : bean.thresholdMin;
    }

    public static boolean getThresholdEnable(String info) {
        SensorBean bean = getSensorBean("00000000", info);
        return bean != null && bean.thresholdEnable;
    }

    private static String value(String type, String hex) {
        return scaled(hex, "01".equals(type) ? 2 : 0);
    }

    /** Hex digits as a decimal number with that many digits moved behind the point: "02d5", 2 gives "7.25". */
    private static String scaled(String hex, int point) {
        return BigDecimal.valueOf(ValueUtils.toInt10(hex)).movePointLeft(point).stripTrailingZeros().toPlainString();
    }
}
