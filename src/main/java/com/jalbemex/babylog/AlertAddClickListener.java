/*
 * Click handler that opens the add-alert screen with request code 0, so the alert list activity
 * receives the outcome.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.view.View;

class AlertAddClickListener implements View.OnClickListener {
    final ActivityAlert owner;

    AlertAddClickListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, ActivityAddAlert.class);
        owner.startActivityForResult(intent, 0);
    }
}
