package com.jalbemex.babylog;

import android.content.DialogInterface;

/**
 * Positive button of the delete dialog; the owner deletes the selection.
 */
class AlertDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityAlert owner;

    AlertDialogClickListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.confirmDelete(dialog);
    }
}
