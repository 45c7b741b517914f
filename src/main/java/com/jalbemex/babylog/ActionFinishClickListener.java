/*
 * Click handler that closes the action screen by calling finish on it; the tapped view is ignored.
 */
package com.jalbemex.babylog;

import android.view.View;

class ActionFinishClickListener implements View.OnClickListener {
    final ActivityAction activity;
    ActionFinishClickListener(ActivityAction act) { activity = act; }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
