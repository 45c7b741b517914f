/*
 * Drives the weight chart and list from EventSummary items, where weights are stored in
 * hundredths. The constructor wires a WeightToggleListener, which flips referenceShown, the flag
 * showReference returns, and then picks one of two sets of nine reference curves. describeValue
 * formats an entry in its own unit for the list rows and for describe, while getValue scales it
 * into the settings unit.
 */
package com.jalbemex.lnl.stats;

import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityGrowth;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Weight growth page; the set of reference curves is chosen by the babyIsGirl setting.
 */
public class GrowthStats extends ChartBase {
    
    public GrowthStats(ActivityGrowth parent) {
    	super(parent);
    	
    	referenceClickListener = new WeightToggleListener(this);
				
		super.titleRes = R.string.growth_charts;
		if (super.activity.settings.babyIsGirl) {
			super.referenceTables = new float[][] { GrowthReferenceTables.curve10, GrowthReferenceTables.curve11, GrowthReferenceTables.curve12, GrowthReferenceTables.curve13, 
					GrowthReferenceTables.curve14, GrowthReferenceTables.curve15, GrowthReferenceTables.curve16, GrowthReferenceTables.curve17, 
					GrowthReferenceTables.curve18 };
		} else super.referenceTables = new float[][] { GrowthReferenceTables.curve01, GrowthReferenceTables.curve02, GrowthReferenceTables.curve03, GrowthReferenceTables.curve04, 
				GrowthReferenceTables.curve05, GrowthReferenceTables.curve06, GrowthReferenceTables.curve07, GrowthReferenceTables.curve08, GrowthReferenceTables.curve09 };
    }	
    
    
    final CharSequence describeValue(EventSummary es) {
    	StringBuilder sb = new StringBuilder();
    	// Zero or negative weights mean no measurement and show a dash; otherwise a stored 325
    	// becomes 3.25, followed by the unit name for the entry's own unit group.
    	if (es.weight > 0) {
    		sb.append(ActivityUtils.formatNumber(es.weight / 100F, 3));
    		sb.append(weightUnit(
    				ActivityUtils.getGroupIndex(es.units)));
    	} else sb.append("-");
    	return sb;
    }
    
	// Converts the stored weight to the currently selected unit
	@Override
	protected float getValue(EventSummary item) {
		// When the entry's unit group differs from the settings unit, the weight is multiplied by
		// the reciprocal of the settings unit's factor, e.g. a stored 400 with factor 2 gives 0.5
		// × 400 / 100 = 2.0; matching units give 4.0.
		return (activity.settings.weightUnit != ActivityUtils.getGroupIndex(item.units) ?
				1.0f / ActivityUtils.getWeightFactor(
						activity.settings.weightUnit) : 1.0f) * item.weight / 100.0f;
	}

	@Override
	public boolean isMetric() {
		return false;
	}

	@Override
	protected String describe(EventSummary item) {
		return formatDate(item.timestamp) + " " + describeValue(item);
	}

	@Override
	protected boolean showReference() {
		return referenceShown;
	}

	@Override
	public boolean allValuesMissing() {
		// Counts entries with a positive weight, so an empty adapter and one holding only blank
		// weights both report true.
		int validCount = 0;
		for (int i = 0; i < super.adapter.getCount(); i++) {
			if (super.adapter.getItem(i).weight > 0) validCount ++;
		}
		return validCount == 0;
	}

    @Override
	protected String title() {
		return activity.getString(R.string.weight_growth) + " [" 
				+ weightUnit(activity.settings.weightUnit) + "]";
	}

    @Override
	protected int colorRes() {
		return R.color.orange_end;
	}
	
    @Override
	protected ArrayAdapter<EventSummary> createAdapter() {
    	return new GrowthListAdapter(this, activity, R.layout.item_list_simple);
    }
	
	/**
	 * Starts true; WeightToggleListener flips it on each click, and showReference returns it.
	 */
	boolean referenceShown = true;
	
}
