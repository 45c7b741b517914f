/*
 * Click handler that opens one fixed social page through ActivityUtils.openUrl, using the activity
 * it was built with.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.view.View;

final class FacebookClickListener implements View.OnClickListener {
	
	final Activity activity;
	
	FacebookClickListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityUtils.openUrl(activity, "https://www.facebook.com/ExampleAppPage");
	}


}
