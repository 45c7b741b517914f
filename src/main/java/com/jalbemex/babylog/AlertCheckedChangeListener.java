/*
 * Toggle handler for an alert row. It reads the alert id from the button's tag, sets the enabled
 * flag of the alert with that id, and saves all alerts to the default shared preferences.
 */
package com.jalbemex.babylog;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.jalbemex.lnl.data.Alert;

class AlertCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityAlert owner;

    AlertCheckedChangeListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must hold a Long id; a null tag fails when unboxed.
        long id = (long) buttonView.getTag();
        for (Alert alert : owner.settings.alerts) {
            if (alert.id == id) {
                alert.enabled = isChecked;
                break;
            }
        }

        // Alerts are saved even when no alert matched the id.
        owner.settings.saveAlerts(PreferenceManager.getDefaultSharedPreferences(owner.getBaseContext()));
    }
}
