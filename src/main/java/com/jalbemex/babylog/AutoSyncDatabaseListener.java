/*
 * Child listener that adds one line to the sync screen's log for each added child. The line holds
 * the child's device value, marked " (*)" when the child's key equals this app's own sync id.
 * Removal, change, move and cancel events are ignored.
 */
package com.jalbemex.babylog;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

class AutoSyncDatabaseListener implements ChildEventListener {
    final ActivityAutoSync owner;

    AutoSyncDatabaseListener(ActivityAutoSync activityAutoSync) {
        owner = activityAutoSync;
    }


    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // If the child has no device value, the concatenation writes the text null.
        owner.appendLog(dataSnapshot.child("device").getValue() + (dataSnapshot.getKey().equals(owner.settings.syncId) ? " (*)" : ""));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

    }
}
