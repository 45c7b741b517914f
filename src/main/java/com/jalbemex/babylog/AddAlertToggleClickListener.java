/*
 * Click handler for the three signal toggles of the add-alert screen. The clicked view's id picks
 * which flag of the owner's alert to flip, then the owner redraws the signals.
 */
package com.jalbemex.babylog;

import android.view.View;

class AddAlertToggleClickListener implements View.OnClickListener {
    final ActivityAddAlert owner;

    AddAlertToggleClickListener(ActivityAddAlert activityAddAlert) {
        owner = activityAddAlert;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.s_mute:
                owner.alert.sound = !owner.alert.sound;
                break;
            case R.id.s_vibrate:
                owner.alert.vibrate = !owner.alert.vibrate;
                break;
            case R.id.s_flash:
                owner.alert.light = !owner.alert.light;
                break;
        }

        // This runs for any id, including one that matched no case, so the display is redrawn from
        // the current flags.
        owner.refreshSignals();
    }
}
