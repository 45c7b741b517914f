/*
 * Static helpers that read a child's events from the local database through EventDbAdapter and
 * write them, mirroring writes to the Firebase Realtime Database as text records when enabled. The
 * read methods open the adapter, walk a cursor and close both in finally blocks; a failure is
 * logged and yields 0, null or an empty list. The add and update wrappers fix the EventType
 * ordinal and decide which extra slots carry data, then hand off to insertAction or modifyAction.
 * Those save locally first, and only after success, with autoSync3 set, push a SyncMsg under
 * storages3 and the user id.
 */
package com.jalbemex.lnl.data;

import android.database.Cursor;
import android.util.Log;

import com.jalbemex.babylog.AppSettings;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.db.EventStatus;
import com.jalbemex.lnl.tools.UserIdProvider;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class EventStore {
    // <editor-fold desc="Count Events">
    public static int countEvents(EventDbAdapter aActionDbAdapter, int aBabyId, long aTimestamp, int aType) {
        // The result is the first column of the first row from countEventsOnDay; it stays 0 when
        // the cursor is null or empty, or when the query throws.
        int cnt = 0;
        // open() sits outside the try, so an exception from it reaches the caller unlogged and
        // without close(); later exceptions are logged and the finally closes the adapter.
        aActionDbAdapter.open();
        try {
            Cursor c = aActionDbAdapter.countEventsOnDay(aBabyId, aTimestamp, aType);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        cnt = c.getInt(0);
                    }
                } finally {
                    // The cursor is closed in its own finally, before the adapter, even when
                    // reading the count throws.
                    c.close();
                }
            }
        } catch (Exception e) {
            // e.getMessage() can be null, which Log.e rejects, so it is logged through valueOf.
            Log.e("NEvent", String.valueOf(e.getMessage()));
        } finally {
            aActionDbAdapter.close();
        }

        return cnt;
    }

    /**
     * Reads the current row by fixed column position: 0 id, 2 type, 3 start, 4 end, 5 subtype, 6
     * note, 7 to 10 the extras; column 1 is not read. The cursor must already be on a row, and its
     * query must return the columns in this order.
     */
    public static Event fromCursor(Cursor aCursor) {
        Event evt = new Event();
        evt.id = aCursor.getLong(0);
        evt.endTime = aCursor.getLong(4);
        evt.startTime = aCursor.getLong(3);
        evt.type = aCursor.getInt(2);
        evt.subtype = aCursor.getInt(5);
        evt.note = aCursor.getString(6);
        evt.extra1 = aCursor.getInt(7);
        evt.extra2 = aCursor.getInt(8);
        evt.extra3 = aCursor.getInt(9);
        evt.extra4 = aCursor.getInt(10);
        return evt;
    }

    /**
     * Passes the enum's ordinal as the stored type code and maps the first row of the adapter's
     * getLastEvent cursor; returns null when there is no row, the cursor is null, or the query
     * fails.
     */
    public static Event getLastEvent(EventDbAdapter mActionDbAdapter, int aBabyId, EventType aType) {
        Event result = null;
        mActionDbAdapter.open();
        try {
            Cursor c = mActionDbAdapter.getLastEvent(aBabyId, aType.ordinal());
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        result = fromCursor(c);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.e("NEvent.getLastEvent", String.valueOf(e.getMessage()));
        } finally {
            mActionDbAdapter.close();
        }

        return result;
    }

    /**
     * Same open, query, map and close pattern as getLastEvent, keyed by row id; null means no row
     * or a logged failure.
     */
    public static Event getEvent(EventDbAdapter mActionDbAdapter, long aEventId) {
        Event result = null;
        mActionDbAdapter.open();
        try {
            Cursor c = mActionDbAdapter.getEvent(aEventId);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        result = fromCursor(c);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.e("NEvent.getEvent", String.valueOf(e.getMessage()));
        } finally {
            mActionDbAdapter.close();
        }

        return result;
    }

    /**
     * Joins the fields with "<bit>" in the order extra1 to extra4, note, start, subtype, end,
     * type, baby id; buildMessage(1, 100, 200, 3, "x", 5, 6, 7, 8, 9) gives
     * "5<bit>6<bit>7<bit>8<bit>x<bit>100<bit>3<bit>200<bit>1<bit>9". A null note is written as
     * "null" by string concatenation.
     */
    private static String buildMessage(
            int aType,
            long aStartTime,
            long aEndTime,
            int aSubtype,
            String aNote,
            int aExtra1,
            int aExtra2,
            int aExtra3,
            int aExtra4,
            int aBabyId) {
        return String.valueOf(aExtra1) + "<bit>" + aExtra2 + "<bit>" +
               aExtra3 + "<bit>" + aExtra4 + "<bit>" + aNote +
                "<bit>" + aStartTime + "<bit>" + aSubtype  + "<bit>" + aEndTime +
                "<bit>" + aType + "<bit>" + aBabyId;
    }

    /**
     * Fetches the child's sorted events from the adapter with aTimeOffset and keeps only rows
     * whose type equals aEventType's ordinal, so the list keeps the cursor's order; it is empty,
     * not null, when nothing matches or the query fails.
     */
    public static ArrayList<Event> getEventsByType(EventDbAdapter mActionDbAdapter, int aBabyId, long aTimeOffset, EventType aEventType) {
        mActionDbAdapter.open();
        ArrayList<Event> list = new ArrayList<>();
        try {
            Cursor c = mActionDbAdapter.queryEventsSorted(aBabyId, aTimeOffset, true, false);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        do {
                            Event ev = fromCursor(c);
                            // The type filter runs in memory after fromCursor, so each row is
                            // fully mapped even when it is then dropped.
                            if(ev.type == aEventType.ordinal()) {
                                list.add(ev);

                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.e("NEvent", String.valueOf(e.getMessage()));
        } finally {
            mActionDbAdapter.close();
        }

        return list;
    }

    /**
     * Sends a minimal record with start and end both aEventTime, subtype 0, empty note and zero
     * extras, plus a trailing "-"; uploadSimple(2, 1000, 4, id) sends
     * "0<bit>0<bit>0<bit>0<bit><bit>1000<bit>0<bit>1000<bit>2<bit>4-".
     */
    public static void uploadSimple(int aActionIndex, long aEventTime, int aBabyId, String aSyncId) {
        String message = buildMessage(aActionIndex, aEventTime, aEventTime, 0, "" ,
             0, 0,  0,  0, aBabyId) + "-";
        // push() creates a fresh child key under storages3 and the user id, so each call adds a
        // new record instead of overwriting one; the SyncMsg comment is "ver3-1" and its device
        // field carries aSyncId.
        FirebaseDatabase.getInstance().getReference()
                .child("storages3")
                .child(UserIdProvider.getUserId())
                .push().setValue(new SyncMsg(message, "ver3-1", aSyncId));
    }

    /**
     * Builds the full record with buildMessage and pushes it to the same storages3 path as
     * uploadSimple, without the trailing "-".
     */
    private static void pushSyncMessage(int aType, long aEventTime, long aEventTimeEnd,
                                        int aStatus, String aNote,
                                        int aExtra1, int aExtra2, int aExtra3, int aExtra4, int aBabyId, String aSyncId) {

        String message = buildMessage(aType, aEventTime, aEventTimeEnd, aStatus, aNote,
                aExtra1, aExtra2, aExtra3, aExtra4, aBabyId);
        FirebaseDatabase.getInstance().getReference()
                .child("storages3")
                .child(UserIdProvider.getUserId())
                .push().setValue(new SyncMsg(message, "ver3-1", aSyncId));

    }

    /**
     * Bottle passes three extras through and stores extra4 as 0; autoSync3 and syncId from
     * settings decide whether the save is synced and with which id.
     */
    public static void addBottle(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, int aExtra1, int aExtra2, int aExtra3, String aNote, AppSettings settings) {
        insertAction(EventType.bottle.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, aExtra1, aExtra2, aExtra3, 0, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Diaper uses extra1 and extra2; extra3 and extra4 are stored as 0.
     */
    public static void addDiaper(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, int aExtra1,  int aExtra2, String aNote, AppSettings settings) {
        insertAction(EventType.diaper.ordinal(),
                mActionDbAdapter, aChildId, aTime,
                aNote, aExtra1, aExtra2, 0, 0, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Pump passes all four extras through unchanged.
     */
    public static void addPump(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, int aExtra1, int aExtra2, int aExtra3, int aExtra4, AppSettings settings) {
        insertAction(EventType.pump.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, aExtra1, aExtra2, aExtra3, aExtra4, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Solid keeps only extra1.
     */
    public static void addSolid(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, int aExtra1, AppSettings settings) {
        insertAction(EventType.solid.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, aExtra1, 0,  0,  0, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Sleep stores the duration in whole seconds in extra1; integer division truncates, so 90500
     * ms becomes 90.
     */
    public static void addSleep(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, long aDurationMillis, AppSettings settings) {
        insertAction(EventType.sleep.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, (int)(aDurationMillis / 1000), 0, 0, 0, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Nurse stores both durations in seconds in extra1 and extra2 and aSide in extra3; for example
     * 125000 ms and 60999 ms become 125 and 60.
     */
    public static void addNurse(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, long aDurationMillis1, long aDurationMillis2, int aSide, AppSettings settings) {
        insertAction(EventType.nurse.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, (int)(aDurationMillis1 / 1000), (int)(aDurationMillis2 / 1000),
                aSide, 0, settings.autoSync3,
                settings.syncId);
    }

    /**
     * Medicine carries only the note; all four extras are 0.
     */
    public static void addMedicine(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, AppSettings settings) {
        insertAction(EventType.medicine.ordinal(), mActionDbAdapter, aChildId, aTime,
                aNote, 0, 0, 0, 0, settings.autoSync3,
                settings.syncId);
    }
    //</editor-fold>
    //--- UPDATE ---
    //<editor-fold desc="Update Events">
    public static void updateBottle(EventDbAdapter mActionDbAdapter, long aId,
                                    int aChildId,
                                    long aTime,
                                    int aExtra1,
                                    int aExtra2,
                                    int aExtra3,
                                    String aNote,
                                    AppSettings settings, long aOldTime) {
        // Each update wrapper mirrors the slot mapping of its add counterpart and also passes
        // aOldTime, which modifyAction compares with the new time to decide on an extra sync
        // record.
        modifyAction(EventType.bottle.ordinal(), mActionDbAdapter,
                aId, aChildId, aTime, aNote, aExtra1, aExtra2, aExtra3, 0, settings.autoSync3, aOldTime,
                settings.syncId);
    }

    public static void updateDiaper(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, int aExtra1, int aExtra2, String aNote, AppSettings settings, long aOldTime) {
        modifyAction(EventType.diaper.ordinal(), mActionDbAdapter, aId, aChildId, aTime, aNote,  aExtra1, aExtra2, 0, 0, settings.autoSync3, aOldTime,
                settings.syncId);
    }

    public static void updatePump(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, int aExtra1, int aExtra2, int aExtra3, int aExtra4, AppSettings settings, long aOldTime) {
        modifyAction(EventType.pump.ordinal(), mActionDbAdapter, aId, aChildId, aTime, aNote, aExtra1, aExtra2,
                aExtra3, aExtra4, settings.autoSync3, aOldTime,
                settings.syncId);
    }

    public static void updateSolid(EventDbAdapter mActionDbAdapter, long aId,
                                   int aChildId, long aTime, String aNote,
                                   int aExtra1, AppSettings settings, long aOldTime) {
        modifyAction(EventType.solid.ordinal(), mActionDbAdapter, aId,
                aChildId, aTime, aNote, aExtra1, 0, 0, 0,
                settings.autoSync3 , aOldTime,
                settings.syncId);
    }

    /**
     * Durations become whole seconds exactly as in addNurse, so an edited row matches a newly
     * added one.
     */
    public static void updateNurse(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, long aDurationMillis1, long aDurationMillis2, int aSide, AppSettings settings, long aOldTime) {
        modifyAction(EventType.nurse.ordinal(), mActionDbAdapter,
                aId, aChildId, aTime, aNote,
                (int)(aDurationMillis1 / 1000), (int)(aDurationMillis2 / 1000), aSide,  0,  settings.autoSync3 , aOldTime,
                settings.syncId);
    }

    /**
     * Here aDurationMillis is stored as seconds in extra1, while aEventTime is the event time.
     */
    public static void updateSleep(EventDbAdapter mActionDbAdapter,
                                   long aId, int aChildId, long aEventTime, String aNote,
                                   long aDurationMillis, AppSettings settings, long aOldTime) {
        modifyAction(EventType.sleep.ordinal(), mActionDbAdapter, aId,
                aChildId, aEventTime, aNote, (int)(aDurationMillis / 1000), 0, 0, 0,
                settings.autoSync3, aOldTime,
                settings.syncId);
    }

    public static void updateMedicine(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, AppSettings settings, long aOldTime) {
        modifyAction(EventType.medicine.ordinal(), mActionDbAdapter, aId, aChildId,
                aTime, aNote, 0, 0, 0, 0,
                settings.autoSync3, aOldTime,
                settings.syncId);
    }

    //</editor-fold>
    //--- INSERT ---
    //<editor-fold desc="Insert Events">
    private static boolean insertAction(int aActionIndex, EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, int aExtra1, int aExtra2, int aExtra3,
                                        int aExtra4,
                                        boolean aAutoSync,
                                        String aSyncId){
        // Saving takes two adapter calls: insertEvent creates the row with child, type and time,
        // and finishEvent fills note and extras; the early returns still pass through the finally,
        // so the adapter is closed on each path after open().
        mActionDbAdapter.open();
        try{
            long rowId = mActionDbAdapter.insertEvent(aChildId, aActionIndex, aTime);
            // -1 from insertEvent means no row was created, so there is nothing to fill or delete.
            if (rowId != -1) {
                boolean success = mActionDbAdapter.finishEvent(rowId, aTime, aNote, aExtra1, aExtra2, aExtra3, aExtra4);
                if (!success) {
                    // Deleting the half-made row keeps a row without its note and extras from
                    // staying in the table.
                    mActionDbAdapter.deleteEvent(rowId);
                    return false;
                }
            } else {
                return false;
            }
        }catch(Exception e){
            Log.e("NEvent.addAction: " + aActionIndex, String.valueOf(e.getMessage()));
            return false;
        }finally{
            mActionDbAdapter.close();
        }
        // Only a saved row is synced; a failed fill or an exception returns false above.
        if (aAutoSync){
            // The sync record uses aTime as both start and end and always the finished status.
            pushSyncMessage(aActionIndex, aTime, aTime, EventStatus.finished.ordinal(), aNote,
                    aExtra1, aExtra2, aExtra3, aExtra4, aChildId, aSyncId);
        }
        return true;
    }

    private static boolean modifyAction(int aActionIndex, EventDbAdapter mActionDbAdapter,
                                        long aId, int aChildId, long aNewTime, String aNote,
                                        int aExtra1,
                                        int aExtra2,
                                        int aExtra3,
                                        int aExtra4,
                                        boolean aAutoSync, long aOldTime,
                                        String aSyncId
                                        ){

        // Unlike insertAction, the adapter is opened before the id check, so the rejected case has
        // to close it itself.
        mActionDbAdapter.open();

        // An id of -1 is refused without touching the table and reported as false.
        if (aId == -1){
            mActionDbAdapter.close();
            return false;
        }

        try {
            // The update overwrites both start and end with aNewTime and sets the status to
            // finished, whatever the row held before.
            boolean success = mActionDbAdapter.updateEvent(aId, aNewTime, aNewTime, EventStatus.finished.ordinal(), aNote,

                                                           aExtra1,
                                                               aExtra2,
                                                               aExtra3,
                                                               aExtra4);
            // A false from updateEvent returns through the finally, so the adapter is still closed
            // and no sync is sent.
            if (!success) {
                return false;
            }

        } catch (Exception e) {
            Log.e("NEvent.modAction: " + aActionIndex, String.valueOf(e.getMessage()));
            return false;
        } finally {
            mActionDbAdapter.close();
        }
        // Reached only when the update went through; a failure returns false above.
        if (aAutoSync){
            pushSyncMessage(aActionIndex, aNewTime, aNewTime, EventStatus.finished.ordinal(), aNote,
                    aExtra1, aExtra2, aExtra3, aExtra4, aChildId, aSyncId);
            // the event moved in time, so also sync an entry for its old time
            if (aNewTime != aOldTime) {
                // With aOldTime 1000 and aNewTime 2000, a full record for 2000 goes out first,
                // then a simple "-" record for 1000.
                uploadSimple(aActionIndex, aOldTime, aChildId, aSyncId);
            }
        }

        return true;
    }

    /**
     * Growth puts height, weight and head into extra1 to extra3 and passes aExtra4 through.
     */
    public static void addGrowth(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, int aHeight, int aWeight, int aHead, int aExtra4, AppSettings settings) {
        insertAction(EventType.growth.ordinal(), mActionDbAdapter, aChildId, aTime, aNote,
                aHeight, aWeight, aHead, aExtra4,
                settings.autoSync3,
                settings.syncId);
    }

    /**
     * Generic and bath events keep only their note; all extras are 0.
     */
    public static void addGeneric(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, AppSettings settings) {
        insertAction(EventType.generic.ordinal(), mActionDbAdapter, aChildId, aTime, aNote,0, 0, 0, 0,
                settings.autoSync3,
                settings.syncId);
    }

    /**
     * Same slot layout as addGrowth, plus aOldTime for the old-time sync record.
     */
    public static void updateGrowth(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, int aHeight, int aWeight, int aHead, int aExtra4, AppSettings settings, long aOldTime) {
        modifyAction(EventType.growth.ordinal(), mActionDbAdapter, aId, aChildId, aTime, aNote,
                aHeight, aWeight, aHead, aExtra4, settings.autoSync3 , aOldTime,
                settings.syncId);
    }

    public static void updateGeneric(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, AppSettings settings, long aOldTime) {
        modifyAction(EventType.generic.ordinal(), mActionDbAdapter, aId, aChildId, aTime, aNote,
                0, 0, 0, 0, settings.autoSync3 , aOldTime,
                settings.syncId);
    }

    public static void addBath(EventDbAdapter mActionDbAdapter, int aChildId, long aTime, String aNote, AppSettings settings) {
        insertAction(EventType.bath.ordinal(), mActionDbAdapter, aChildId, aTime, aNote,
                0, 0, 0, 0,
                settings.autoSync3, settings.syncId);
    }

    public static void updateBath(EventDbAdapter mActionDbAdapter, long aId, int aChildId, long aTime, String aNote, AppSettings settings, long aOldTime) {
        modifyAction(EventType.bath.ordinal(), mActionDbAdapter, aId, aChildId, aTime, aNote,
                0, 0, 0, 0, settings.autoSync3 , aOldTime,
                settings.syncId);
    }
}
