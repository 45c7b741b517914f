/*
 * Closes the preferences screen by finishing the activity when the view this listener is attached
 * to is clicked.
 */
package com.jalbemex.babylog;

import android.view.View;

class PrefsCloseClickListener implements View.OnClickListener {
    final ActivityPrefsAppCompat activity;

    PrefsCloseClickListener(ActivityPrefsAppCompat activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
