/*
 * Click handler that opens the action's picker only when no chronometer is running, and otherwise
 * shows a themed message asking to stop it.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class ActionStartClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionStartClickListener(ActivityAction act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // The dialog style is chosen from ResourceIdArrays.themeStyleIds by the settings'
        // themeIndex.
        if(activity.startState.running) DialogHelper.showMessageDialog(activity,
                ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], R.string.please_stop_chrono);
        else activity.showPicker(1);
    }
}
