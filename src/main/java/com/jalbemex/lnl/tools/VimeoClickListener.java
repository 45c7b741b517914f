/*
 * On click, opens a fixed Vimeo page address through ActivityUtils.openUrl.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.view.View;

final class VimeoClickListener implements View.OnClickListener{
	final Activity activity;
	VimeoClickListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		ActivityUtils.openUrl(activity, "https://vimeo.com/example");
	}
}
