package com.cymedex.smartaquariumpro.i8.m;

/**
 * One month of the power history: its key ("MM") and its raw value.
 */
public class MontBean {
    public String monthKey;
    public String mothValue;
}
