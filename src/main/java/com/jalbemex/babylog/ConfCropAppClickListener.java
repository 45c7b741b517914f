/*
 * Handles a tap in the crop app chooser that CropConfirmListener builds: the row's intent is
 * already aimed at one app, so it is started as is.
 */
package com.jalbemex.babylog;

import android.content.DialogInterface;

import com.jalbemex.lnl.tools.MenuItemInfo;

import java.util.List;

/**
 * Starts the crop app picked from the list with request 2.
 */
class ConfCropAppClickListener implements DialogInterface.OnClickListener {
    final ActivityConf owner;
    final List<MenuItemInfo> items;

    ConfCropAppClickListener(ActivityConf activityConf, List<MenuItemInfo> cropApps) {
        owner = activityConf;
        items = cropApps;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, and it matches items because the chooser's adapter was
        // built from this same list.
        owner.startActivityForResult(items.get(which).intent, 2);
    }
}
