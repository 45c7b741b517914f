/*
 * Opens a themed input dialog for renaming the solid, titled edit_solid and prefilled with the
 * current solidsList. The same EditText is given to both the dialog and SolidEditOkListener, which
 * is how the OK handler reads what was typed.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.EditText;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class SolidsEditClickListener implements View.OnClickListener {
    final ActivitySolids activity;

    SolidsEditClickListener(ActivitySolids activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText solidText = new EditText(activity);

        DialogHelper.showInputDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex],
                activity.getString(R.string.edit_solid), activity.settings.solidsList,
                new SolidEditOkListener(this, solidText), solidText);
    }
}
