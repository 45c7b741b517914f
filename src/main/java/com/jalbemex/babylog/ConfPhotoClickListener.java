/*
 * Photo click handler of the profile screen. On a device with a camera it shows the dialog given
 * at construction; otherwise it goes straight to picking a photo from the gallery.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class ConfPhotoClickListener implements View.OnClickListener {
    final ActivityConf owner;
    final android.support.v7.app.AlertDialog dialog;

    ConfPhotoClickListener(ActivityConf activityConf, android.support.v7.app.AlertDialog photoDialog) {
        owner = activityConf;
        dialog = photoDialog;
    }


    @Override
    public void onClick(View v) {
        if (ActivityUtils.hasCamera(owner)) {
            dialog.show();
        } else {
            owner.pickFromGallery();
        }
    }
}
