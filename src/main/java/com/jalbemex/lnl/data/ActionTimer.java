package com.jalbemex.lnl.data;

/**
 * Plain holder for a timer's time and running flag.
 */
public class ActionTimer {
  public boolean running;
  public long time;
}
