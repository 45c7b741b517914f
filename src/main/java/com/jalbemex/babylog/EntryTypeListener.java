package com.jalbemex.babylog;

import android.content.Intent;
import android.view.View;

/**
 * Tap on an action button of the tools panel: opens that action's logging screen for the day
 * shown. The button's tag is the action index of ActivityUtils' action arrays.
 */
class EntryTypeListener implements View.OnClickListener {
    // Logging screens by action index, in the order of ActivityUtils.actionLayouts.
    private static final Class<?>[] actionActivities = {
            ActivityBottle.class,
            ActivityNurse.class,
            ActivityDiaper.class,
            ActivityBath.class,
            ActivitySleep.class,
            ActivityMeds.class,
            ActivityGeneric.class,
            ActivitySolids.class,
            ActivityPump.class,
            ActivityMeasure.class};

    final ActivityMain activity;

    EntryTypeListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();

        v.startAnimation(activity.btnClickAnim);

        // No "lnlOp" extra means a new entry; "lnlDate" is the day the pager shows.
        Intent intent = new Intent(activity, actionActivities[index]);
        intent.putExtra("lnlDate", activity.getSelectedDate().getTime());
        activity.startActivityForResult(intent, 101);
    }
}
