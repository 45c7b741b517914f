/*
 * Dialog button handler of the main screen that passes the dialog to deleteEvent. It does not
 * check the button id.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

class MainDeleteClickListener implements DialogInterface.OnClickListener{
    final ActivityMain activity;

    MainDeleteClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.deleteEvent(dialog);
    }
}
