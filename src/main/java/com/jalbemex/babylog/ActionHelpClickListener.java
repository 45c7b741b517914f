package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class ActionHelpClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionHelpClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // Shakes the tapped view and shows the help dialog themed by themeIndex.
        v.startAnimation(activity.shakeAnimation);
        DialogHelper.showHelpDialog(activity, activity.settings.themeIndex);
    }
}
