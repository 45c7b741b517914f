package com.jalbemex.chart;

/**
 * Where ChartView draws the legend of its series titles.
 */
public enum LegendPosition {
    TOP
}
