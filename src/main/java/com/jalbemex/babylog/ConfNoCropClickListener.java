/*
 * Dialog button handler that dismisses its dialog and then calls the owner's loadPhotoFromUri. It
 * does not check which button fired.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class ConfNoCropClickListener implements DialogInterface.OnClickListener {
    final ActivityConf owner;

    ConfNoCropClickListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.loadPhotoFromUri();
    }
}
