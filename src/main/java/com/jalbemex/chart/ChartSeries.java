package com.jalbemex.chart;

/**
 * A titled, coloured list of points; the title shows in the legend when it is not empty.
 */
public class ChartSeries {

    public final String title;
    public final int color;
    public final ChartPoint[] points;

    public ChartSeries(String title, int color, ChartPoint[] points) {
        this.title = title;
        this.color = color;
        this.points = points;
    }
}
