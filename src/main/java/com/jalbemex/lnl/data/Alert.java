package com.jalbemex.lnl.data;

/**
 * One reminder of a baby, kept in AppSettings.alerts (pref hAAlerts). type: 0 fixed time of day,
 * 1 delay after the last event of the action, 2 count of today's events, 3 every value events.
 */
public class Alert {
  public long id;
  public int babyId;
  public String name;
  public int type;
  public int action; // position in ActivityUtils.actionTitles / actionOrder.
  public long value; // types 0 and 1: hour and minute of this time; types 2 and 3: the count.
  public long count; // type 2: time of the last firing; type 3: events since the last firing.
  public boolean enabled;
  public boolean notification;
  public boolean sound;
  public boolean vibrate;
  public boolean light;
}
