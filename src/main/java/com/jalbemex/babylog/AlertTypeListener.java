/*
 * Radio-group listener that switches the edited alert to notification mode when the notif button
 * is checked, and to activity mode for any other button.
 */
package com.jalbemex.babylog;

import android.widget.RadioGroup;

class AlertTypeListener implements RadioGroup.OnCheckedChangeListener {

	final ActivityAddAlert activity;

	AlertTypeListener(ActivityAddAlert activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup view, int checkedId) {
		activity.alert.notification = checkedId == R.id.notif;
	}

}
