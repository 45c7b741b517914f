package com.jalbemex.babylog;

import com.wdullaer.materialdatetimepicker.time.q;
import com.wdullaer.materialdatetimepicker.time.z;

class ActionSecondTimeSetListener implements z {
    final ActivityAction activity;
    ActionSecondTimeSetListener(ActivityAction act) { activity = act; }

    @Override
    public void a(q view, int i, int m, int s) {
        // Ignored after the picker was cancelled, so a cancelled pick never changes the end time.
        if(activity.pickerOpen) return;
        activity.setBaseTime(i, m, s, activity.endState, activity.endChronometer);
        // Remembers that the end time was the last one set.
        activity.actionIndex = 1;
    }
}
