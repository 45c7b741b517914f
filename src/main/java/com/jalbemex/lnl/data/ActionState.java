package com.jalbemex.lnl.data;

/**
 * Times default to -1, meaning not yet set.
 */
public class ActionState {
  public long startTime = -1;
  public long endTime = -1;
  public int attempts = 0;
  public boolean active;
  public int type;
  public String label;
}
