/*
 * Takes the edited medicine list from the dialog, stores it in settings, then refreshes the list
 * and closes the dialog.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;
import android.widget.EditText;

class MedsEditDialogClickListener implements DialogInterface.OnClickListener{
    final EditText input;
    final MedsEditClickListener parent;

    MedsEditDialogClickListener(MedsEditClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int id) {
        String value = input.getText().toString().trim();

        // Blank or whitespace-only input keeps the old list, but the refresh still runs.
        if (value.length() > 0) {
            parent.activity.settings.medsList = value;
        }
        parent.activity.refreshMedsList();
        dialog.cancel();
    }
}
