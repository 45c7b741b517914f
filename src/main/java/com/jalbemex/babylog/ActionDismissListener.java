package com.jalbemex.babylog;

import android.content.DialogInterface;

/**
 * Sets pickerOpen on cancel, so the time listeners ignore a later callback.
 */
class ActionDismissListener implements DialogInterface.OnCancelListener {
    final ActivityAction activity;
    ActionDismissListener(ActivityAction act) { activity = act; }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pickerOpen = true;
    }
}
