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
    	
    	// Created after super(...) so the listener holds a fully built owner.
    	unitClickListener = new ToggleClickListener(this);
				
		super.titleRes = R.string.growth_charts;
		if (super.activity.settings.babyIsGirl) {
			super.referenceTables = new float[][] { LoudnessTables.curve10, LoudnessTables.curve11, LoudnessTables.curve12, LoudnessTables.curve13, 
					LoudnessTables.curve14, LoudnessTables.curve15, LoudnessTables.curve16, LoudnessTables.curve17, 
					LoudnessTables.curve18 };
		} else super.referenceTables = new float[][] { LoudnessTables.curve01, LoudnessTables.curve02, LoudnessTables.curve03, LoudnessTables.curve04, 
				LoudnessTables.curve05, LoudnessTables.curve06, LoudnessTables.curve07, LoudnessTables.curve08, LoudnessTables.curve09 };
    }	
    
    
    final CharSequence describeValue(EventSummary es) {
    	StringBuilder sb = new StringBuilder();
    	if (es.amount > 0) {
    		// Amounts are stored in hundredths, so a stored 350 is shown as 3.5.
    		sb.append(ActivityUtils.formatNumber(es.amount / 100F, 3));
    		sb.append(weightUnit(
    				ActivityUtils.getGroupIndex(es.level)));
    	} else sb.append("-");
    	return sb;
    }
    
	// Converts the stored weight to the currently selected unit
	@Override
	protected float getValue(EventSummary item) {
		// The factor is applied only when the entry's unit differs from the selected one; the
		// stored value is scaled down by 100 in either case.
		return (activity.settings.weightUnit != ActivityUtils.getGroupIndex(item.level) ?
				1.0f / ActivityUtils.getWeightFactor(
						activity.settings.weightUnit) : 1.0f) * item.amount / 100.0f;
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
		return showMeasure;
	}

	@Override
	public boolean allValuesMissing() {
		// Counts only entries with a positive amount, so a list holding only zero entries still
		// counts as having no data.
		int nonNegative = 0;
		for (int i = 0; i < super.adapter.getCount(); i++) {
			if (super.adapter.getItem(i).amount > 0) nonNegative ++;
		}
		return nonNegative == 0;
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
	 * Starts in measure mode; the toggle listener flips this value.
	 */
	boolean showMeasure = true;
	
}
