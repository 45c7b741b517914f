/*
 * Dialog button handler that cancels the dialog first and then ends the action screen through its
 * finishWithoutSave method.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class ActionCancelDialogListener implements DialogInterface.OnClickListener {
    final ActivityAction activity;
    ActionCancelDialogListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finishWithoutSave();
    }
}
