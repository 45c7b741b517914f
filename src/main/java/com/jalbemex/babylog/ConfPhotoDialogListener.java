/*
 * Photo source dialog handler. Choice 0 starts a camera capture with request code 1 into a new
 * timestamped jpg on external storage, and keeps that file's uri on the owner. Any other choice
 * opens the gallery picker.
 */
package com.jalbemex.babylog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

class ConfPhotoDialogListener implements DialogInterface.OnClickListener {
    final ActivityConf owner;

    ConfPhotoDialogListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // startTime is set for both choices, before either one starts.
        owner.startTime = new Date();
        if (which == 0) {
            String fileName = "tmp_" + System.currentTimeMillis() + ".jpg";
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            owner.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.photoUri);

            try {
                takePictureIntent.putExtra("return-data", true);
                owner.startActivityForResult(takePictureIntent, 1);
            } catch (ActivityNotFoundException e) {
                // If no app can take the capture, the error is only printed and photoUri stays set
                // to the new file.
                e.printStackTrace();
            }
        } else {
            owner.pickFromGallery();
        }
    }
}
