/*
 * Click handler for the about screen that opens the help dialog themed by the activity's
 * settings.themeIndex.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.DialogHelper;

class AboutHelpClickListener implements View.OnClickListener {

	final ActivityAbout activity;

	AboutHelpClickListener(ActivityAbout activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showHelpDialog(activity, activity.settings.themeIndex);
	}

}
