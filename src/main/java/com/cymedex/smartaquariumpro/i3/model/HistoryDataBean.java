package com.cymedex.smartaquariumpro.i3.model;

import java.util.List;

/**
 * Reply of R.string.i3_history_data: a probe's readings of one period, values1 the probe's own
 * values, values2 the temperatures, times the label of each reading.
 */
public class HistoryDataBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Float> values1;
        public List<Float> values2;
        public List<String> times;
    }
}
