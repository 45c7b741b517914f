/*
 * Sign-in button handler for the sync screen. With no network it shows a themed message. Otherwise
 * it signs out the current user through the Firebase auth UI, or starts login through the owner
 * when no one is signed in. Sign-out completion is handled by a separate listener.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.FirebaseApp;

class AutoSyncSignInClickListener implements View.OnClickListener {
    final ActivityAutoSync owner;

    AutoSyncSignInClickListener(ActivityAutoSync activityAutoSync) {
        owner = activityAutoSync;
    }


    @Override
    public void onClick(View v) {
        if (!ActivityUtils.isNetworkAvailable(owner)) {
            // themeIndex must be a valid index into themeStyleIds.
            DialogHelper.showMessageDialog(owner, ResourceIdArrays.themeStyleIds[owner.settings.themeIndex], R.string.no_net);
        } else {
            // The button is re-enabled in finally as soon as the call returns, not when the
            // asynchronous sign-out completes.
            v.setEnabled(false);
            try {
                if (owner.currentUser != null) {
                    AuthUI.getInstance(FirebaseApp.getInstance()).signOut(owner)
                            .addOnCompleteListener(new AutoSyncSignOutCompleteListener(this));
                } else {
                    owner.startLogin();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                v.setEnabled(true);
            }
        }
    }
}
