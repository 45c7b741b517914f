/*
 * Saves a pumping session. It reads the note and which side radio is checked, converts the left
 * and right quantities to scaled integers, and either updates the edited event or adds a new one
 * before returning.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class PumpSaveClickListener implements View.OnClickListener {
    final ActivityPump activity;

    PumpSaveClickListener(ActivityPump activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventDbAdapter eventsData = new EventDbAdapter(activity);
        EditText noteView = (EditText)activity.findViewById(R.id.editNote);
        String note = noteView.getText().toString();
        // Side is 0 for left and 1 for right, and stays 2 when neither of those radios is checked.
        int side = 2;
        if (((RadioButton)activity.findViewById(R.id.left_brst)).isChecked()) {
            side = 0;
        } else {
            if (((RadioButton)activity.findViewById(R.id.right_brst)).isChecked()) {
                side = 1;
            }
        }

        if (activity.isEdit) {
            // Each quantity is rounded, multiplied by 1000 and truncated to an int, so a rounded
            // 12.5 is stored as 12500.
            EventStore.updatePump(eventsData, activity.eventId, activity.settings.currentBaby, activity.date.getTime(), note,
                    (int)(activity.roundValue(activity.settings.leftPumpQty) * 1000.0F) ,
                    (int)(activity.roundValue(activity.settings.rightPumpQty) * 1000.0F),
                    activity.settings.volumeUnit, side, activity.settings, activity.eventTime);
        } else {
            EventStore.addPump(eventsData, activity.settings.currentBaby, activity.date.getTime(), note,
                    (int)(activity.roundValue(activity.settings.leftPumpQty) * 1000.0F) ,
                    (int)(activity.roundValue(activity.settings.rightPumpQty) * 1000.0F),
                    activity.settings.volumeUnit, side, activity.settings);
        }

        activity.saveAndReturn();
    }
}
