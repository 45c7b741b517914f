package com.jalbemex.babylog;

import android.content.DialogInterface;

class ActionStartPickerCancelListener implements DialogInterface.OnCancelListener {
    final ActivityAction activity;
    ActionStartPickerCancelListener(ActivityAction act) { activity = act; }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sets pickerCancelled on cancel, so the time listeners ignore a later callback.
        activity.pickerCancelled = true;
    }
}
