package com.jalbemex.babylog;

import android.content.DialogInterface;

class ActionDismissCancelListener implements DialogInterface.OnCancelListener {
    final ActivityAction activity;
    ActionDismissCancelListener(ActivityAction act) { activity = act; }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sets pickerOpen on cancel, so the time listeners ignore a later callback.
        activity.pickerOpen = true;
    }
}
