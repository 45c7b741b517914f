/*
 * Builds the crop request for owner.photoUri and starts it once the user agrees to crop. Each
 * launch uses a copy of cropIntent aimed at one app's component, so the shared intent keeps no
 * component. With exactly one app that copy starts at once. With any other count, zero included,
 * one MenuItemInfo row per app feeds a chooser dialog, and ConfCropAppClickListener starts the row
 * the user taps. offered is refilled alongside the rows, so row i of the chooser is
 * offered.get(i).
 */
package com.jalbemex.babylog;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.jalbemex.lnl.tools.CropSelectorAdapter;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.MenuItemInfo;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * The user wants the photo cropped: the crop intent gets the photo and starts with request 2,
 * directly with a single crop app, else after the user picks one of the apps.
 */
class CropConfirmListener implements DialogInterface.OnClickListener {
    final ActivityConf owner;
    final Intent cropIntent;
    /**
     * Picks the path: 1 starts the single app directly, and any other value, zero included, builds
     * the chooser.
     */
    final int appCount;
    /**
     * Read with get(0) when appCount is 1, so it must hold at least one app then.
     */
    final List<ResolveInfo> apps;
    // the apps offered in the chooser, in the order they are listed
    final List<ResolveInfo> offered;

    CropConfirmListener(ActivityConf activityConf, Intent intent, int count, List<ResolveInfo> cropApps,
                        List<ResolveInfo> offeredApps) {
        owner = activityConf;
        cropIntent = intent;
        appCount = count;
        apps = cropApps;
        offered = offeredApps;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Data and extras go on cropIntent before any copy is made, so every per-app copy carries
        // them.
        cropIntent.setDataAndType(owner.photoUri, "image/*");
        // A square 200px result, returned as a bitmap in the "data" extra.
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", true);

        if (appCount == 1) {
            // A copy, so setting the component leaves cropIntent open to other apps.
            Intent i = new Intent(cropIntent);
            ResolveInfo res = apps.get(0);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            owner.startActivityForResult(i, 2);
        } else {
            PackageManager pm = owner.getPackageManager();
            ArrayList<MenuItemInfo> items = new ArrayList<>();
            // Cleared first so offered stays in step with items even if this dialog is confirmed
            // more than once.
            offered.clear();
            for (ResolveInfo res : apps) {
                MenuItemInfo item = new MenuItemInfo();
                item.label = pm.getApplicationLabel(res.activityInfo.applicationInfo);
                item.icon = pm.getApplicationIcon(res.activityInfo.applicationInfo);
                item.intent = new Intent(cropIntent);
                item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                items.add(item);
                offered.add(res);
            }
            new AlertDialog.Builder(owner, ResourceIdArrays.themeStyleIds[owner.settings.themeIndex])
                    .setCustomTitle(DialogHelper.createHeaderView(owner, owner.getString(R.string.complete_action_using),
                            owner.getResources().getDisplayMetrics().density))
                    .setAdapter(new CropSelectorAdapter(owner, items), new ConfCropAppClickListener(owner, items))
                    .show();
        }
    }
}
