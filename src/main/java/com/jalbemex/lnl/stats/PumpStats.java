/*
 * Supplies the pumping page to StatsBase: loadData gathers only pump events into per-day
 * DayRecords, the grey chart series plots each day's session count and the coloured one its pumped
 * volume in the settings unit. describeSessions builds the day text that both PumpListAdapter rows
 * and describeItem, used by share, show.
 */
package com.jalbemex.lnl.stats;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.tools.ActivityUtils;

public class PumpStats extends StatsBase {
	
	public PumpStats(ActivityStats parent) {
    	super(parent);
    	super.titleRes = R.string.export_breast_fd;
    }
    
    final StringBuilder describeSessions(DayRecord dr) {
    	StringBuilder sb = new StringBuilder();
    	// The unit name follows pumpUnit, the unit loadEntries keeps the day's pumpTotal in.
    	String uom = activity.getUnitName(dr.pumpUnit);
    	// pumpTotal is kept in thousandths, so 2500 shows as 2.5 before the unit; a day whose
    	// amounts sum to zero shows only a question mark. The count picks the singular or plural
    	// format string.
    	if (dr.pumpTotal > 0) {
    		sb.append(ActivityUtils.formatNumber(dr.pumpTotal / 1000F, dr.pumpUnit)).append(uom);
    		if (dr.pumpCount == 1) sb.append(
    				String.format(activity.getString(R.string._s_session_), dr.pumpCount));
    		else sb.append(
    				String.format(activity.getString(R.string._s_sessions_), dr.pumpCount));
    	}
    	else sb.append("?");
    	return sb;
    }
	
    @Override
	protected float getValue(DayRecord dr) {
		return dr.pumpCount;
	}

    @Override
	protected String getTitle() {
		return activity.getString(R.string.breast_pmp_progress) 
    			+ " [" + activity.getUnitName(activity.settings.volumeUnit) + "]";
	}

    @Override
	public void appendLegend(SpannableStringBuilder ssb) {
    	// %08x prints the ARGB colour as eight hex digits and substring(2) drops the alpha pair,
    	// leaving the six-digit colour the font tag takes.
    	ssb.append(Html.fromHtml("<b><font color=\"#"
    			+ String.format("%08x", activity.getResources()
    			.getColor(R.color.gray6)).substring(2) + "\">\u2022\u2022\u2022 "
    					+ "</font></b> " + activity.getString(R.string.no_of_pumping) + "<br/>"));
    	ssb.append(Html.fromHtml("<b><font color=\"#"
    			+ String.format("%08x", activity.getResources()
    			.getColor(R.color.act_pump)).substring(2) + "\">\u2022\u2022\u2022 "
    					+ "</font></b> " + activity.getString(R.string.milk_pumped) + "<br/>"));
	}
	
    @Override
	protected float getChartValue(DayRecord dr) {
		// Converts from the day's unit to the settings unit and from thousandths, e.g. 2500 with
		// factor 1 gives 2.5.
		return dr.pumpTotal * ActivityUtils.getVolumeFactor(dr.pumpUnit, 
				activity.settings.volumeUnit) / 1000f;
	}

    @Override
	protected void loadData() {
		loadEntries(activity, super.adapter, activity.settings.statsPeriod, 
				new int[] { EventType.pump.ordinal() });
	}

    @Override
	protected int getColorRes() {
		return R.color.act_pump;
	}

    @Override
	protected String describeItem(DayRecord item) {
		return formatDate(item.date) + " " + describeSessions(item).toString();
	}
    
    @Override
	protected ArrayAdapter<DayRecord> createAdapter() {
    	return new PumpListAdapter(this, activity, R.layout.item_list_simple);
    }

}
