package com.jalbemex.lnl.stats;

import android.view.View;

import com.jalbemex.babylog.R;

	class WeightToggleListener implements View.OnClickListener {
	
		final GrowthStats owner;
	
		WeightToggleListener(GrowthStats parent) {
			this.owner = parent;
		}
	
	    // Flips the measure mode and updates the button and the chart
		@Override
	    public void onClick(View view) {
	    	// The button image is read from showReference() after the flip, so it always matches
	    	// the new state passed to the chart.
	    	owner.referenceShown = !owner.referenceShown;
	    	owner.activity.referenceButton.setBackgroundResource(
	    			owner.showReference() ? R.drawable.back_meas : R.drawable.back_conf);
	    	owner.activity.chart.setReferenceVisible(owner.referenceShown);
	    }
	    
	}
