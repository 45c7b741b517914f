/*
 * Click handler on the about screen that opens the what's-new dialog, styled to match the current
 * theme.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

class WhatsNewClickListener implements OnClickListener {
	final ActivityAbout activity;
	
	WhatsNewClickListener(ActivityAbout activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// themeIndex must be a valid position in themeStyleIds.
		DialogHelper.showWhatsNewDialog(activity,
				ResourceIdArrays.themeStyleIds[activity.settings.themeIndex]);
	}
}
