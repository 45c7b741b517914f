/*
 * Acts as both the click handler of a button and the item handler of its own single-choice dialog:
 * a click lists the theme names with the current one checked and passes itself as item listener,
 * so a tapped item arrives in the second onClick.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Lists the theme names; the chosen one becomes the current baby's theme.
 */
class ThemePickerListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final ActivityConf owner;

    ThemePickerListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        CharSequence[] names = new CharSequence[ResourceIdArrays.themeNameIds.length];
        for (int i = 0; i < names.length; i++) names[i] = owner.getText(ResourceIdArrays.themeNameIds[i]);

        // The dialog is styled with the theme now set, so themeIndex must be a valid index into
        // themeStyleIds.
        new AlertDialog.Builder(owner, ResourceIdArrays.themeStyleIds[owner.settings.themeIndex])
                .setCustomTitle(DialogHelper.createHeaderView(owner, owner.getString(R.string.choose_theme),
                        owner.getResources().getDisplayMetrics().density))
                .setSingleChoiceItems(names, owner.settings.themeIndex, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's position, in the order of themeNameIds.
        owner.settings.themeIndex = which;
        owner.updateTheme();
        dialog.dismiss();
    }
}
