package com.jalbemex.babylog;

import android.view.View;
import android.widget.AdapterView;

import java.util.Date;

/**
 * Spinner listener for the alert type; a change of type also resets the alert time to now
 * through the owner.
 */
class AddAlertItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ActivityAddAlert owner;

    AddAlertItemSelectedListener(ActivityAddAlert activityAddAlert) {
        owner = activityAddAlert;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // Re-selecting the current type changes nothing, so the time set by the user is kept.
        if (position != owner.alert.type) {
            owner.alert.type = position;
            Date d = new Date();
            owner.applyTime(d);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    // Can be ignored
}
}
