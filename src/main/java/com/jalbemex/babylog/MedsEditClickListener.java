/*
 * Opens a text dialog for the medicine list, showing the current medsList. The same EditText is
 * handed to the dialog's click listener, so that listener can read what was typed.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class MedsEditClickListener implements View.OnClickListener {
    final ActivityMeds activity;

    MedsEditClickListener(ActivityMeds activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        EditText input = new EditText(activity);
        DialogHelper.showInputDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex],
                activity.getString(R.string.edit_meds), activity.settings.medsList, new MedsEditDialogClickListener(this, input), input);
    }
}
