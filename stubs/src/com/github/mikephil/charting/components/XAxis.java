// MPAndroidChart stand-in (a renderer, not served): the chart's x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
