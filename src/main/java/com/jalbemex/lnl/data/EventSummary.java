package com.jalbemex.lnl.data;

/**
 * Plain holder for aggregated event values.
 */
public class EventSummary {
  public int level;
  public int amount;
  public long timestamp;
  public int durationMinutes;
  public int count;
}
