/*
 * One stored event as mapped by EventStore.fromCursor; the meaning of the four extras depends on
 * type.
 */
package com.jalbemex.lnl.data;

public class Event {
  public long id;
  public int type; // eventType.
  public long startTime;
  public long endTime;
  public int subtype; //EventStatus
  public String note;
  public int extra1;
  public int extra2;
  public int extra3;
  public int extra4;
}
