/*
 * On click, opens a fixed YouTube video address through ActivityUtils.openUrl.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.view.View;

final class YoutubeClickListener implements View.OnClickListener{
	final Activity activity;
	YoutubeClickListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		ActivityUtils.openUrl(activity, "https://youtu.be/exampleVideo");
	}
}
