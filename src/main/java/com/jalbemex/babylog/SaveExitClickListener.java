/*
 * Decides whether saving needs a confirmation first: when confirmTimer is on and either the feeding
 * timer or the sleep timer is running, a themed confirm dialog is shown and SaveExitConfirmListener
 * continues to the save; otherwise the entry is saved at once.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class SaveExitClickListener implements View.OnClickListener {
    final ActivitySleep activity;

    SaveExitClickListener(ActivitySleep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.settings.confirmTimer &&
                (activity.endTimer.running || activity.timer.running)) {
            DialogHelper.createConfirmDialog(activity,
                    R.string.save_exit_action, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex],
                    new SaveExitConfirmListener(this)).show();
        } else {
            activity.saveAndExit();
        }
    }
}
