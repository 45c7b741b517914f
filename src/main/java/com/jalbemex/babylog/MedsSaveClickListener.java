/*
 * Records a medicine event. The spinner's chosen item and the note are joined into one text, which
 * is either added as a new event or written over the edited one before returning.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class MedsSaveClickListener implements View.OnClickListener {
    final ActivityMeds activity;

    MedsSaveClickListener(ActivityMeds activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventDbAdapter eventsData = new EventDbAdapter(activity);
        EditText noteView = (EditText)activity.findViewById(R.id.editNote);
        String note = noteView.getText().toString();

        // For item Iron and note with food, the stored text is Iron, a newline, then with food. An
        // empty note leaves a trailing newline.
        String text = activity.medsSpinner.getSelectedItem().toString() + "\n" + note;

        if (activity.isEdit) {
            EventStore.updateMedicine(eventsData, activity.eventId, activity.settings.currentBaby, activity.date.getTime(), text, activity.settings, activity.eventTime);
        } else {
            EventStore.addMedicine(eventsData, activity.settings.currentBaby, activity.date.getTime(), text, activity.settings);
        }

        activity.saveAndReturn();
    }
}
