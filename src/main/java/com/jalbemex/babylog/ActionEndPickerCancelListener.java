package com.jalbemex.babylog;

import android.content.DialogInterface;

/**
 * Sets pickerCancelled on cancel, so the time listeners ignore a later callback.
 */
class ActionEndPickerCancelListener implements DialogInterface.OnCancelListener {
    final ActivityAction activity;
    ActionEndPickerCancelListener(ActivityAction act) { activity = act; }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pickerCancelled = true;
    }
}
