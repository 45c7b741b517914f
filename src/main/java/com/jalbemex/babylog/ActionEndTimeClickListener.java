package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class ActionEndTimeClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionEndTimeClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        // The end time cannot be picked while the second chronometer is running.
        if(activity.endState.running) DialogHelper.showMessageDialog(activity,
                ResourceIdArrays.themeStyleIds[activity.settings.themeIndex], R.string.please_stop_chrono);
        else activity.showPicker(2);
    }
}
