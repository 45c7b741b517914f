/*
 * Saves the alert being edited when the save button is pressed. An empty trimmed name shows a
 * toast and stops there. Otherwise the listener marks the owner's alert enabled and sets its name,
 * then writes all alerts to the default shared preferences. It then broadcasts the alarm action,
 * returns RESULT_OK and finishes the activity.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class SaveAlertListener implements View.OnClickListener {
    final ActivityAddAlert owner;

    SaveAlertListener(ActivityAddAlert owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        String strName = owner.nameField.getText().toString().trim();
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(owner, R.string.the_name_must_not_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        owner.alert.enabled = true;
        owner.alert.name = strName;
        // Only a new alert is appended; when editing, the alert object is changed in place and not
        // added again.
        if (!owner.isEdit)
            owner.settings.alerts.add(owner.alert);
        owner.settings.saveAlerts(PreferenceManager
                .getDefaultSharedPreferences(owner.getBaseContext()));

        Intent intent = new Intent("com.jalbemex.lnl.ACTION_ALARM");
        owner.sendBroadcast(intent);

        intent = new Intent();
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

}
