package com.jalbemex.chart;

/**
 * One point of a chart series: x is a day index or an age in months, y the value.
 */
public class ChartPoint {

    public final float x;
    public final float y;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
