/*
 * Click handler of the add-alert screen that opens the help dialog, styled by that screen's
 * settings.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class AddAlertHelpClickListener implements View.OnClickListener {
    /**
     * Set once here; each click reads settings from it again.
     */
    final ActivityAddAlert activity;
    AddAlertHelpClickListener(ActivityAddAlert act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Shows the help dialog, themed by themeIndex.
        DialogHelper.showHelpDialog(activity, activity.settings.themeIndex);
    }
}
