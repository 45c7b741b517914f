/*
 * Save button handler for a bottle feed. Each amount, mother's and formula, comes from the typed
 * value when set manually, otherwise from the slider; it is rounded and stored as an integer. The
 * event is then updated or added, and the owner finishes.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;

class BottleSaveClickListener implements View.OnClickListener {
    final ActivityBottle owner;

    BottleSaveClickListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onClick(View v) {
        EventDbAdapter db = new EventDbAdapter(owner);

        String notes = ((EditText) owner.findViewById(R.id.editNote)).getText().toString();

        // Amounts are stored in hundredths of the unit
        int mMother = (int) (100f * owner.roundValue(owner.motherManual ? owner.motherAmount : owner.motherSeekBar.getProgress() * owner.settings.maxMother / 200f));
        // The formula amount follows the same rule, scaled by maxFormula and chosen by
        // formulaManual.
        int mFormula = (int) (100f * owner.roundValue(owner.formulaManual ? owner.formulaAmount : owner.formulaSeekBar.getProgress() * owner.settings.maxFormula / 200f));

        if (owner.isEdit) {
            EventStore.updateBottle(db, owner.eventId, owner.settings.currentBaby, owner.date.getTime(),
                    mMother, mFormula, owner.settings.volumeUnit,
                    notes, owner.settings, owner.eventTime);
        } else {
            EventStore.addBottle(db, owner.settings.currentBaby, owner.date.getTime(), mMother, mFormula,
                    owner.settings.volumeUnit, notes, owner.settings);
        }

        owner.saveAndReturn();
    }
}
