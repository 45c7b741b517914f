/*
 * Save button handler for a bath event. It reads the note text, then either updates the edited
 * event by the owner's event id, passing its eventTime, or adds a new one for the current baby.
 * The owner then finishes through saveAndReturn.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class BathSaveClickListener implements View.OnClickListener {
    final ActivityBath owner;

    BathSaveClickListener(ActivityBath activityBath) {
        owner = activityBath;
    }


    @Override
    public void onClick(View v) {
        EventDbAdapter db = new EventDbAdapter(owner);

        String notes = ((EditText) owner.findViewById(R.id.editNote)).getText().toString();

        if (owner.isEdit) {
            EventStore.updateBath(db, owner.eventId, owner.settings.currentBaby, owner.date.getTime(), notes, owner.settings, owner.eventTime);
        } else {
            EventStore.addBath(db, owner.settings.currentBaby, owner.date.getTime(), notes, owner.settings);
        }

        owner.saveAndReturn();
    }
}
