package com.cymedex.smartaquariumpro.i3.model;

/**
 * The i3 socket's water probe, read by SensorUtils.getSensorBean from its info dp
 * (ValueUtils.I3_SENSOR_INFO) and data dp (ValueUtils.I3_SENSOR_DATA). Values are display text:
 * a pH value in pH ("7.25"), TDS in ppm ("300"), the temperature in °C ("25.3").
 */
public class SensorBean {
    /** Probes plugged in; 0 means none (the other fields are then unset). */
    public int sensorNum;
    /** "01" pH, "04" TDS. */
    public String type;
    public String sensorId;
    public String unit;
    /** The probe's reading. */
    public String sensorData1;
    /** The water temperature. */
    public String sensorData2;
    /** Alarm range and whether the alarm is on. */
    public String thresholdMax;
    public String thresholdMin;
    public boolean thresholdEnable;
    /** Linkage range, whether linkage is on, and whether it switches the socket at max / at min. */
    public String linkageMax;
    public String linkageMin;
    public boolean linkageEnable;
    public boolean linkageMaxSwitch;
    public boolean linkageMinSwitch;
}
