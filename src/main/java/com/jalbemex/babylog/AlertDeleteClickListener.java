/*
 * Dialog button handler that passes its dialog to the owner's confirmDelete. It does not check
 * which button was pressed.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class AlertDeleteClickListener implements DialogInterface.OnClickListener {
    final ActivityAlert owner;

    AlertDeleteClickListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.confirmDelete(dialog);
    }
}
