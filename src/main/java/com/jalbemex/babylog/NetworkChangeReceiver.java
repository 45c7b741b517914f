/*
 * Reacts to connectivity broadcasts by connecting or disconnecting the Firebase Realtime Database.
 * It does nothing unless the autoSync3 setting is on.
 */
package com.jalbemex.babylog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbemex.lnl.tools.ActivityUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final ActivityMain activity;

    NetworkChangeReceiver(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.settings.autoSync3) {
            if (ActivityUtils.isNetworkAvailable(activity)) {
                // The sync listener is refreshed before goOnline, so it is already in place when
                // the connection resumes.
                activity.updateSyncListener();
                com.google.firebase.database.FirebaseDatabase.getInstance().goOnline();
            } else {
                com.google.firebase.database.FirebaseDatabase.getInstance().goOffline();
            }
        }
    }
}
