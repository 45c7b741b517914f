/*
 * Spinner listener that copies the selected position into the edited alert's action.
 * NursingService uses that value as a position in ActivityUtils.actionTitles and actionOrder.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.AdapterView;

class AlertSpinnerListener implements AdapterView.OnItemSelectedListener {

	final ActivityAddAlert activity;

	AlertSpinnerListener(ActivityAddAlert activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position != activity.alert.action) {
			activity.alert.action = position;
		}
	}

	/**
	 * Clearing the selection leaves action at its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
