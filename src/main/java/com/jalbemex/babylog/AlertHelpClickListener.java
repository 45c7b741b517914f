/*
 * Click handler that opens the help dialog over the alert screen, styled with the theme index from
 * the owner's settings.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class AlertHelpClickListener implements View.OnClickListener {
    final ActivityAlert owner;

    AlertHelpClickListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onClick(View v) {
        DialogHelper.showHelpDialog(owner, owner.settings.themeIndex);
    }
}
