/*
 * OK handler for the rename dialog. It trims the typed text and stores it as solidsList only when
 * something is left, so blank input keeps the old name. refreshSolidsList runs and the dialog is
 * cancelled either way; settings are not written to preferences here.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;
import android.widget.EditText;

class SolidEditOkListener implements DialogInterface.OnClickListener {

    final SolidsEditClickListener outer;
    final EditText text;

    SolidEditOkListener(SolidsEditClickListener outer, EditText text) {

        this.outer = outer;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        String value = text.getText().toString().trim();
        if (value.length() > 0) {
            outer.activity.settings.solidsList = value;
        }

        outer.activity.refreshSolidsList();
        dialog.cancel();
    }
}
