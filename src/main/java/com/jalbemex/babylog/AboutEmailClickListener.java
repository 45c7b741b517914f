/*
 * Click handler for the about screen that opens a send intent to one fixed feedback address, with
 * a prefilled subject and body. Any exception while building or starting the intent is only
 * printed.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class AboutEmailClickListener implements View.OnClickListener {
    final ActivityAbout owner;

    AboutEmailClickListener(ActivityAbout activityAbout) {
        owner = activityAbout;
    }


    @Override
    public void onClick(View v) {
        try {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"feedback@mail.example"});
            // The subject joins the needs_improvement string, the app name, " v." and the version
            // name read through the package manager, with no separator between the first two
            // parts.
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, owner.getString(R.string.needs_improvement)+  owner.getString(R.string.app_name) + " v." + ActivityUtils.getVersionName(owner.getPackageManager(), owner.getPackageName()));
            email.putExtra(android.content.Intent.EXTRA_TEXT, owner.getString(R.string.your_observations));
            email.setType("plain/text");
            owner.startActivity(email);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
