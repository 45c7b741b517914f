/*
 * Click handler that shows the help dialog over the auto-sync screen, passing the owner and its
 * current theme index.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class AutoSyncHelpClickListener implements View.OnClickListener {
    final ActivityAutoSync owner;

    AutoSyncHelpClickListener(ActivityAutoSync activityAutoSync) {
        owner = activityAutoSync;
    }


    @Override
    public void onClick(View v) {
        DialogHelper.showHelpDialog(owner, owner.settings.themeIndex);
    }
}
