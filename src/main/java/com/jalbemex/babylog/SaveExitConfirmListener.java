/*
 * Handler given to the save-and-exit confirm dialog: it cancels the dialog first and then saves,
 * the same step SaveExitClickListener takes when no confirmation is needed.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class SaveExitConfirmListener implements DialogInterface.OnClickListener {
    final SaveExitClickListener parent;

    SaveExitConfirmListener(SaveExitClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        parent.activity.saveAndExit();
    }
}
