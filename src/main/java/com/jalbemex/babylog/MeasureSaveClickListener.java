/*
 * Saves a growth measurement from the measurement screen. It reads the note, then either updates
 * the event being edited or adds a new one for the current baby, and returns through
 * saveAndReturn.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class MeasureSaveClickListener implements View.OnClickListener {
    final ActivityMeasure activity;

    MeasureSaveClickListener(ActivityMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventDbAdapter eventsData = new EventDbAdapter(activity);
        EditText noteView = (EditText)activity.findViewById(R.id.editNote);
        String note = noteView.getText().toString();

        // isEdit picks the update path, which also needs the stored eventId and the original
        // eventTime; a new record gets neither.
        if (activity.isEdit) {
            EventStore.updateGrowth(eventsData, activity.eventId, activity.settings.currentBaby, activity.date.getTime(), note, activity.lengthValue(),
                    activity.weightValue(), activity.headCircValue(), activity.unitsValue(), activity.settings, activity.eventTime);
        } else {
            EventStore.addGrowth(eventsData, activity.settings.currentBaby, activity.date.getTime(), note, activity.lengthValue(),
                    activity.weightValue(), activity.headCircValue(), activity.unitsValue(), activity.settings);
        }

        activity.saveAndReturn();
    }
}
