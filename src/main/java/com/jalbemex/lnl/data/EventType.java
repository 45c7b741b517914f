/*
 * Event kinds; ordinals are stored and synced, so order matters.
 */
package com.jalbemex.lnl.data;

public enum EventType {
  diaper,
  bottle,
  sleep,
  nurse,
  pump,
  medicine,
  bath,
  generic,
  solid,
  growth
}
