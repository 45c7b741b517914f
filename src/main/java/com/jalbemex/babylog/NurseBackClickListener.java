/*
 * Handles leaving the nursing screen. If timer confirmation is enabled and either side's timer is
 * running, a confirm dialog asks first; otherwise the session is saved and closed at once.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class NurseBackClickListener implements View.OnClickListener {
    final ActivityNurse activity;

    NurseBackClickListener(ActivityNurse activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.settings.confirmTimer && (activity.rightTimer.running || activity.leftTimer.running)) {
            //Show dialog
            DialogHelper.createConfirmDialog(activity, R.string.save_exit_action,
                    ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], new NurseExitDialogClickListener(this)).show();

        } else {
            activity.saveAndExit();
        }
    }
}
