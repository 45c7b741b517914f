/*
 * Saves the solids entry shown on screen. The stored text is the spinner's selected item, a
 * newline, then the note field. The rating bar value is cut to an int, so 3.5 is stored as 3. When
 * editing, the existing event is updated by eventId and eventTime; otherwise a new event is
 * added. saveAndReturn runs in both cases.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class SolidsSaveListener implements View.OnClickListener {

    final ActivitySolids activity;

    SolidsSaveListener(ActivitySolids activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        EventDbAdapter helper = new EventDbAdapter(activity);

        String note = ((EditText) activity.findViewById(R.id.editNote)).getText().toString();
        String content = activity.solidsSpinner.getSelectedItem().toString() +
                "\n" + note;
        if (activity.isEdit) {
            EventStore.updateSolid(helper, activity.eventId, activity.settings.currentBaby, activity.date.getTime(),
                    content, (int) activity.ratingBar.getRating(), activity.settings, activity.eventTime);
        } else {
            EventStore.addSolid(helper, activity.settings.currentBaby, activity.date.getTime(),
                    content, (int) activity.ratingBar.getRating(), activity.settings);
        }

        activity.saveAndReturn();
    }
}
