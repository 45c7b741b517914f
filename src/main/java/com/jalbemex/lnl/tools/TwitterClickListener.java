/*
 * On click, opens a fixed Twitter profile address through ActivityUtils.openUrl.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.view.View;

final class TwitterClickListener implements View.OnClickListener{
	final Activity activity;
	TwitterClickListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		ActivityUtils.openUrl(activity, "https://twitter.com/ExampleDev");
	}
}
