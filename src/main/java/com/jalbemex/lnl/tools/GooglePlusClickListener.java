/*
 * Click listener that passes one fixed profile URL and its stored activity to
 * ActivityUtils.openUrl when clicked.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.view.View;

final class GooglePlusClickListener implements View.OnClickListener {

    final Activity activity;

    GooglePlusClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.openUrl(activity, "https://plus.google.com/100000000000000000000/posts");
    }
}
