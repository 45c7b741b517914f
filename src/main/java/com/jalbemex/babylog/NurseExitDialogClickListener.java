/*
 * Confirm-button handler for the nursing exit dialog. It closes the dialog, then saves and exits
 * through the activity reached via the parent listener.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class NurseExitDialogClickListener implements DialogInterface.OnClickListener {
    final NurseBackClickListener parent;

    NurseExitDialogClickListener(NurseBackClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        parent.activity.saveAndExit();
    }
}
