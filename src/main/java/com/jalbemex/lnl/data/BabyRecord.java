/*
 * Data holder for one baby; both times start at -1.
 */
package com.jalbemex.lnl.data;

public class BabyRecord {
  public long birthTime = -1;
  public long dueTime = -1;
  public int themeIndex = 0;
  public boolean isGirl;
  public int babyId;
  public String name;
}
