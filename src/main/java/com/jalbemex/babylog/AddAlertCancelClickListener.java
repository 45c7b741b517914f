/*
 * Click handler that closes the add-alert screen by finishing its owning activity, leaving the
 * alert fields as they are.
 */
package com.jalbemex.babylog;

import android.view.View;

class AddAlertCancelClickListener implements View.OnClickListener {
    final ActivityAddAlert owner;

    AddAlertCancelClickListener(ActivityAddAlert activityAddAlert) {
        owner = activityAddAlert;
    }


    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
