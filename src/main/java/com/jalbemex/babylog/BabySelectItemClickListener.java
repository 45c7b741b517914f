/*
 * Row click handler of the baby list. The view's tag gives the baby number, which becomes current
 * and is saved; then widgets are told to refresh and the screen finishes with OK.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class BabySelectItemClickListener implements View.OnClickListener {
    final ActivityBabySelect owner;

    BabySelectItemClickListener(ActivityBabySelect activityBabySelect) {
        owner = activityBabySelect;
    }


    @Override
    public void onClick(View v) {
        // The tag must be an Integer; a null tag fails when unboxed.
        owner.settings.currentBaby = (int) v.getTag();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(owner.getBaseContext());
        owner.settings.saveCurrentBaby(sp);

        Intent forceUpdate = new Intent("com.jalbemex.lnl.FORCE_WIDGET_UPDATE");
        owner.sendBroadcast(forceUpdate);

        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }
}
