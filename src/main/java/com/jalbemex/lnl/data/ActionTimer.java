package com.jalbemex.lnl.data;

/**
 * Plain holder for a timer's time and finished flag.
 */
public class ActionTimer {
  public boolean finished;
  public long time;
}
