package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Save handler for the add/edit alert screen: validates the name, stores the alert, notifies the
 * alarm receiver and closes the screen.
 */
class SaveAlertListener implements View.OnClickListener {
    final ActivityAddAlert alert;

    SaveAlertListener(ActivityAddAlert alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(View arg0) {
        String strName = this.alert.nameField.getText().toString().trim();
        // A blank or whitespace-only name is rejected before anything is changed, so the stored
        // settings stay untouched.
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(this.alert, R.string.the_name_must_not_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        alert.alert.enabled = true;
        this.alert.alert.name = strName;
        // Only a new alert is appended; in edit mode the alert is already in the list and adding
        // it again would duplicate it.
        if (!this.alert.isEdit)
            this.alert.settings.alerts.add(this.alert.alert);
        this.alert.settings.saveAlerts(PreferenceManager
                .getDefaultSharedPreferences(this.alert.getBaseContext()));

        // The broadcast goes out after saving, so whoever handles it reads the updated alert list.
        Intent intent = new Intent("com.jalbemex.lnl.ACTION_ALARM");
        this.alert.sendBroadcast(intent);

        intent = new Intent();
        alert.setResult(Activity.RESULT_OK, intent);
        this.alert.finish();
    }

}
