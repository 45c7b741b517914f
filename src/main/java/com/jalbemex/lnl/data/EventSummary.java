/*
 * Plain holder of summary measurements and a timestamp, with public fields.
 */
package com.jalbemex.lnl.data;

public class EventSummary {
  public int units;
  public int weight;
  public long timestamp;
  public int length;
  public int headCirc;
}
