/*
 * Click handler that opens the help dialog over the profile screen, using the theme index from the
 * owner's settings.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class ConfHelpClickListener implements View.OnClickListener {
    final ActivityConf owner;

    ConfHelpClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        DialogHelper.showHelpDialog(owner, owner.settings.themeIndex);
    }
}
