/*
 * Confirm handler for adding a baby. It raises the baby count, makes the new baby current and
 * saves settings. It stamps the first multi-baby time, asks widgets to refresh, then finishes the
 * selection screen with OK.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Date;

class BabySelectAddDialogListener implements DialogInterface.OnClickListener {
    final BabySelectAddClickListener owner;

    BabySelectAddDialogListener(BabySelectAddClickListener babySelectAddClickListener) {
        owner = babySelectAddClickListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        ++owner.owner.settings.babyCount;
        owner.owner.settings.saveBabyCount(PreferenceManager.getDefaultSharedPreferences(owner.owner.getBaseContext()));
        // Settings are saved once while the previous baby is still current, and again after the
        // switch below.
        owner.owner.settings.save(PreferenceManager.getDefaultSharedPreferences(owner.owner.getBaseContext()));

        // The new count doubles as the new baby's number; for example, a count of 2 becomes 3 and
        // baby 3 is selected.
        owner.owner.settings.currentBaby = owner.owner.settings.babyCount;
        // The new baby has no profile yet, so save keeps a placeholder slot for it.
        owner.owner.settings.hasBabyBlob = false;
        owner.owner.settings.save(PreferenceManager.getDefaultSharedPreferences(owner.owner.getBaseContext()));

        // Zero means no time is recorded yet, so the timestamp is written only while it is still
        // zero and later additions keep it.
        if (owner.owner.settings.multiBabyStat == 0l) {
            owner.owner.settings.multiBabyStat = new Date().getTime();
            owner.owner.settings.saveMultiBabyStat(PreferenceManager.getDefaultSharedPreferences(owner.owner.getBaseContext()));
        }
        Intent forceUpdate = new Intent("com.jalbemex.lnl.FORCE_WIDGET_UPDATE");
        owner.owner.sendBroadcast(forceUpdate);

        owner.owner.setResult(Activity.RESULT_OK);
        // The dialog may be null, so it is dismissed only when present.
        if (dialog != null) {
            dialog.dismiss();
        }
        owner.owner.finish();
    }
}
