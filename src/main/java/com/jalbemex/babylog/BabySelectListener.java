package com.jalbemex.babylog;

import android.content.Intent;
import android.view.View;

/**
 * The drawer header's change button: opens the baby list; the result (200) restarts the main
 * screen when another baby was chosen.
 */
class BabySelectListener implements View.OnClickListener {
    final ActivityMain activity;

    BabySelectListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityBabySelect.class);
        activity.startActivityForResult(intent, 200);
    }
}
