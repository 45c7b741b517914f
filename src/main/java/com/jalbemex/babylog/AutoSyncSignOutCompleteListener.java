/*
 * Completion callback of a sign-out task. Whether the task succeeded or failed, it reaches the
 * auto-sync screen through the sign-in listener's owner and refreshes its state.
 */
package com.jalbemex.babylog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class AutoSyncSignOutCompleteListener implements OnCompleteListener<Void> {
    final AutoSyncSignInClickListener owner;

    AutoSyncSignOutCompleteListener(AutoSyncSignInClickListener autoSyncSignInClickListener) {
        owner = autoSyncSignInClickListener;
    }


    @Override
    public void onComplete(Task<Void> task) {
        owner.owner.refreshState();
    }
}
