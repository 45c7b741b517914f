/*
 * Lifecycle states of an event; the adapter stores their ordinal in the status column.
 */
package com.jalbemex.lnl.db;

public enum EventStatus {
    started, finished
}
