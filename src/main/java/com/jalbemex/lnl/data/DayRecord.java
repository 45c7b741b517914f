package com.jalbemex.lnl.data;

/**
 * One calendar day of events, summed up by StatsBase.loadEntries for the statistics pages.
 * Volumes are kept in hundredths (bottle) or thousandths (pump) of the day's unit.
 */
public class DayRecord {

    /**
     * Start time of the first event read for the day.
     */
    public long date;

    public int bottleCount;
    public float bottleTotal;
    /**
     * Mother-milk part of bottleTotal.
     */
    public float bottleFirst;
    /**
     * Volume unit of the day's first bottle: 0 ml, 1 US oz, 2 UK oz.
     */
    public int bottleUnit;

    public int diaperCount;
    public int wetCount;
    public int dirtyCount;

    public int nurseCount;
    /**
     * Seconds on both sides; nurseFirst holds the left side.
     */
    public int nurseTotal;
    public int nurseFirst;

    public int solidCount;

    public int pumpCount;
    public float pumpTotal;
    /**
     * Left-side part of pumpTotal.
     */
    public float pumpFirst;
    public int pumpUnit;

    public int sleepCount;
    public int sleepSeconds;

    public DayRecord() {
    }
}
