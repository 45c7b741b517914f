package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class AboutThanksClickListener implements View.OnClickListener {
    final ActivityAbout activity;
    AboutThanksClickListener(ActivityAbout act) { activity = act; }

    @Override
    public void onClick(View v) {
        // themeIndex selects the theme style, so it must be a valid index into themeStyleIds.
        DialogHelper.showAboutDialog(activity, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex]);
    }
}
