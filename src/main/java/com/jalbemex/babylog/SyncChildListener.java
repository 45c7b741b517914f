/*
 * Applies events arriving from the Firebase sync list to the local event database. Each added
 * child is read as a SyncMsg whose text holds <bit>-separated fields. Messages from this device,
 * empty texts and texts with fewer than ten fields are skipped; the rest are saved or, when
 * marked, deleted. Added and changed children both advance the stored syncLast timestamp.
 */
package com.jalbemex.babylog;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalbemex.lnl.data.SyncMsg;
import com.jalbemex.lnl.db.EventDbAdapter;

class SyncChildListener implements com.google.firebase.database.ChildEventListener {
    final ActivityMain activity;

    SyncChildListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }

    @Override
    public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String prevChildKey) {
        EventDbAdapter eventsData = new EventDbAdapter(activity);

        try {
            SyncMsg item = dataSnapshot.getValue(SyncMsg.class);

            if (activity.settings.syncId.equals(item.getDevice())) return;//не перечитываем свои записи

            boolean delete = false;
            String text = item.getText();

            if (TextUtils.isEmpty(text)) return;

            // A text ending in - is a delete request. The marker is cut off before splitting, so a
            // ten-field text plus - still passes the length check.
            if (text.endsWith("-")) {
                delete = true;
                text = text.substring(0, text.length()-1);
            }

            String[] itemData = text.split("<bit>");
            if (itemData.length < 10) return;

            // syncLast only moves forward: if syncLast is 1000, a message stamped 900 leaves it
            // alone, while a stored 0 accepts any stamp. It is advanced before the database write,
            // so it moves even if parsing below fails.
            if (item.getTimestampCreatedLong() - activity.settings.syncLast > 0 || activity.settings.syncLast == 0) {
                activity.settings.syncLast = item.getTimestampCreatedLong();
                activity.settings.saveSyncLast(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));//update on change only
            }

            eventsData.open();

            if (delete) {
                // A delete matches by fields 9 and 8 and the start time in field 5.
                eventsData.deleteEventByStart(
                        Integer.parseInt(itemData[9]),
                        Integer.parseInt(itemData[8]),
                        Long.parseLong(itemData[5])
                );
            } else {
                // Field 9 fills the slot that the file import fills with the current baby; the
                // remaining fields follow the import's order.
                eventsData.saveEvent(
                        Integer.parseInt(itemData[9]),
                        Integer.parseInt(itemData[8]),
                        Integer.parseInt(itemData[6]),
                        Long.parseLong(itemData[5]),
                        Long.parseLong(itemData[7]),
                        itemData[4],
                        Integer.parseInt(itemData[0]),
                        Integer.parseInt(itemData[1]),
                        Integer.parseInt(itemData[2]),
                        Integer.parseInt(itemData[3])
                );
            }
        } catch (Exception ex) {
            // On a parse failure the message is dropped, and it is logged only when the exception
            // carries a message.
            if (ex.getMessage() != null) {
                Log.e("listen for sync", ex.getMessage());
            }
            //noinspection UnnecessaryReturnStatement
            return;
        }
        finally {
            // Closed on every path; the list is reloaded after every callback, including the early
            // returns above.
            eventsData.close();
            activity.preloadDays();
        }

    }

    @Override
    public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String prevChildKey) {
        SyncMsg item = dataSnapshot.getValue(SyncMsg.class);
        // A changed child only advances syncLast, by the same forward-only rule; local events are
        // not touched.
        if (item.getTimestampCreatedLong() - activity.settings.syncLast > 0 || activity.settings.syncLast == 0) {
            activity.settings.syncLast = item.getTimestampCreatedLong();
            activity.settings.saveSyncLast(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));//update on change only
        }
    }

    @Override
    public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String prevChildKey) {

    }

    @Override
    public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

    }
}
