/*
 * Stores and queries baby events in the events table. A caller creates the adapter, calls open()
 * to get a writable database, runs queries and writes, then calls close(). Every method works
 * through the database field that open() sets. Day queries truncate a timestamp to local midnight
 * and match events that start at or after it and stop before the following midnight. Returned
 * cursors are left for the caller to close.
 */
package com.jalbemex.lnl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalbemex.lnl.tools.ActivityUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EventDbAdapter {
    /**
     * _id stays first because saveEvent reads the matched row's id with getLong(0).
     */
    private static final String[] columns = new String[]{"_id", "baby_id",
            "type", "start", "stop", "status", "note", "int1", "int2", "int3",
            "int4"};

    private final DbHelper helper;
    private final Context context;
    private SQLiteDatabase database;


    public EventDbAdapter(Context context) {
        this.context = context;
        this.helper = new DbHelper(this.context);
    }


    /**
     * Stop stays null, so day queries that compare stop against a bound skip the row until it is
     * finished. Returns the new id, or -1 when the insert fails.
     */
    public long insertEvent(int babyId, int type, long startedAt) {
        ContentValues values = new ContentValues();
        values.put("baby_id", babyId);
        values.put("type", type);
        values.put("start", startedAt);
        values.put("status", EventStatus.started.ordinal());
        return this.database.insert("events", null, values);
    }

    /**
     * All of one baby's events, oldest start first, with no day or type limit.
     */
    public Cursor queryBabyEvents(int babyId) {
        return this.database.query("events", columns, "baby_id=" + babyId, null, null,
                null, "start");
    }

    /**
     * Newest event of that type by start. The cursor sits on its first row and is empty when
     * nothing matches, so check the count before reading.
     */
    public Cursor getLastEvent(int babyId, long eventType)
            throws SQLException {
        Cursor cursor = this.database.query(true, "events", columns, "baby_id=" + babyId + " AND type=" + eventType, null,
                null, null, "start DESC", "1");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Counts events of one type that lie wholly inside the local day containing when. A time of
     * 14:30 gives 00:00 that day up to 00:00 the next, so an event from 23:50 to 00:20 is not
     * counted. The cursor is not moved to its single result row.
     */
    public Cursor countEventsOnDay(int babyId, long when, int eventType) {
        Calendar current = new GregorianCalendar();
        current.setTimeInMillis(when);
        current.set(GregorianCalendar.MILLISECOND, 0);
        current.set(GregorianCalendar.SECOND, 0);
        current.set(GregorianCalendar.MINUTE, 0);
        current.set(GregorianCalendar.HOUR_OF_DAY, 0);
        Date f = current.getTime();
        current.add(GregorianCalendar.MINUTE, 60 * 24); // next day
        Date t = current.getTime();
        return this.database.query("events", new String[]{"COUNT(*)"}, "baby_id=" + babyId + " AND start>=" + f.getTime() + " AND stop<" + t.getTime() + " AND type=" + eventType, null,
                null, null, null);
    }

    /**
     * @param when  - since ((00:00) of the day)
     * @param until - if until is the same as 'when', then it is until (00:00 of
     *              next day of 'when')
     */
    public Cursor queryEventsBetween(int babyId, long when, long until) {
        // The upper bound also drops to midnight and then moves one day on, so the day of until is
        // included. Both on day 1 gives just day 1; day 1 to day 3 gives days 1 through 3.
        Calendar current = new GregorianCalendar();
        current.setTimeInMillis(when);
        current.set(GregorianCalendar.MILLISECOND, 0);
        current.set(GregorianCalendar.SECOND, 0);
        current.set(GregorianCalendar.MINUTE, 0);
        current.set(GregorianCalendar.HOUR_OF_DAY, 0);
        Date f = current.getTime();

        current.setTimeInMillis(until);
        current.set(GregorianCalendar.MILLISECOND, 0);
        current.set(GregorianCalendar.SECOND, 0);
        current.set(GregorianCalendar.MINUTE, 0);
        current.set(GregorianCalendar.HOUR_OF_DAY, 0);

        current.add(GregorianCalendar.MINUTE, 60 * 24); // next day
        Date t = current.getTime();

        return this.database.query("events", columns, "baby_id=" + babyId + " AND start>=" + f.getTime() + " AND stop<" + t.getTime(), null,
                null, null, "start");
    }

    /**
     * If orderInType is true, results are sorted by start (descending when
     * requested), otherwise by type.
     */
    public Cursor queryEventsSorted(int babyId, long onDate, boolean orderInType, boolean descending) {
        Calendar current = new GregorianCalendar();
        current.setTimeInMillis(onDate);

        current.set(GregorianCalendar.MILLISECOND, 0);
        current.set(GregorianCalendar.SECOND, 0);
        current.set(GregorianCalendar.MINUTE, 0);
        current.set(GregorianCalendar.HOUR_OF_DAY, 0);

        Date f = current.getTime();
        current.add(GregorianCalendar.MINUTE, 24 * 60); // next day
        Date t = current.getTime();

        // Sorting by type ignores descending.
        return this.database.query("events", columns, "baby_id=" + babyId + " AND start>=" + f.getTime() + " AND stop<" + t.getTime(),
                null, null, null, orderInType ? "start"
                        + (descending ? " DESC" : "") : "type");
    }

    /**
     * Returns null, not a cursor, when no types are given. The loop joins every type but the last
     * with OR, so {2, 5} yields (type=2 OR type=5). Only a period below 3 adds a lower bound on
     * stop.
     */
    public Cursor queryEventsByType(int babyId, int[] eventTypes,
                                    boolean ascending, int period) {
        if (eventTypes == null || eventTypes.length == 0)
            return null;
        String condition = "(";
        for (int i = 0; i < eventTypes.length - 1; i++) {
            condition += "type=" + eventTypes[i] + " OR ";
        }
        condition += "type=" + eventTypes[(eventTypes.length - 1)] + ")";

        Calendar from = ActivityUtils.getPeriodStart(period);
        if (period < 3) {
            condition += " AND stop>" + from.getTime().getTime();
        }
        return this.database.query("events", columns, "baby_id=" + babyId + "  AND "
                        + condition, null, null, null,
                "start" + (ascending ? "" : " DESC"));
    }

    /**
     * Can be called again after close() to reopen the database.
     */
    public void open() throws SQLException {
        this.database = this.helper.getWritableDatabase();
    }

    public void deleteEvent(long eventId) {
        this.database.delete("events", "_id=" + eventId, null);
    }

    /**
     * Matches on baby, type and start. An existing row gets only its note and four integers
     * updated, keeping stop and status, and the result is whether a row changed.
     */
    public boolean saveEvent(int babyId, int type, int status, long startedAt,
                             long stoppedAt, String notes, int i1, int i2, int i3, int i4) {
        Cursor cur = this.database.query(true, "events", columns, "baby_id=" + babyId + " AND type=" + type + " AND start=" + startedAt, null, null,
                null, null, null);
        ContentValues values = new ContentValues();
        if (cur != null) {
            try {
                if ((cur.getCount() >= 1) && (cur.moveToFirst())) {
                    long id = cur.getLong(0);
                    values.put("note", notes);
                    values.put("int1", i1);
                    values.put("int2", i2);
                    values.put("int3", i3);
                    values.put("int4", i4);

                    int rows = this.database
                            .update("events", values, "_id=" + id, null);
                    return rows > 0;
                }
            } finally {
                // Closed on both the update return and the fall-through to insert.
                cur.close();
            }
        }
        // The status put last replaces the finished ordinal put above, so the inserted row keeps
        // the caller's status.
        values.put("baby_id", babyId);
        values.put("stop", stoppedAt);
        values.put("status", EventStatus.finished.ordinal());
        values.put("note", notes);
        values.put("int1", i1);
        values.put("int2", i2);
        values.put("int3", i3);
        values.put("int4", i4);

        values.put("type", type);
        values.put("start", startedAt);
        values.put("status", status);
        return this.database.insert("events", null, values) != -1;
    }


    /**
     * Returns false when no row has that id.
     */
    public boolean updateEvent(long eventId, long startedAt, long stoppedAt,
                               int status, String notes, int i1, int i2, int i3, int i4) {
        ContentValues values = new ContentValues();
        values.put("start", startedAt);
        values.put("stop", stoppedAt);
        values.put("status", status);
        values.put("note", notes);
        values.put("int1", i1);
        values.put("int2", i2);
        values.put("int3", i3);
        values.put("int4", i4);
        return this.database.update("events", values, "_id=" + eventId, null) > 0;
    }

    /**
     * Marks the row finished with its stop time; start, type and baby are left alone.
     */
    public boolean finishEvent(long id, long stoppedAt, String notes, int i1,
                               int i2, int i3, int i4) {
        ContentValues values = new ContentValues();
        values.put("stop", stoppedAt);
        values.put("status", EventStatus.finished.ordinal());
        values.put("note", notes);
        values.put("int1", i1);
        values.put("int2", i2);
        values.put("int3", i3);
        values.put("int4", i4);
        return this.database.update("events", values, "_id=" + id, null) > 0;
    }

    /**
     * Positioned on its first row; empty for an unknown id.
     */
    public Cursor getEvent(long id) throws SQLException {
        Cursor cursor = this.database.query(true, "events", columns, "_id=" + id, null, null, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * open() must be called again before further use.
     */
    public void close() {
        this.helper.close();
    }


    public void deleteEventByStart(int babyId, int type, long start) {
        this.database.delete("events", "baby_id=" + babyId + " AND type=" + type + " AND start=" + start, null);
    }

    /**
     * Every row of every baby gets zero duration; status is unchanged.
     */
    public void finishAllEvents() {
        this.database.execSQL("update events set stop=start");
    }

    /**
     * Removes events of all babies whose start is after the current time.
     */
    public void deleteFutureEvents() {
        this.database.execSQL("delete from events where start>" +
                new Date().getTime());

    }
}
