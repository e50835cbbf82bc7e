package com.cymedex.smartaquariumpro.i8.m;

import java.util.List;

/**
 * One year of the power history with its months.
 */
public class PowerBean {
    public String year;
    public List<MontBean> monthS;
}
