/*
 * Forwards any tap to InviteHelper.sendInvite with the about screen as its context; the tapped
 * view is not used.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.InviteHelper;

class AboutShareClickListener implements View.OnClickListener {
    final ActivityAbout activity;
    AboutShareClickListener(ActivityAbout act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        InviteHelper.sendInvite(activity);
    }
}
