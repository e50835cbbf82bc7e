package com.cymedex.smartaquariumpro.i8.m;

/**
 * One timer record of an outlet (dps 103/104). Its fields come with the i8 timer screens.
 */
public class TimerBean {
}
