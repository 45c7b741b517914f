/*
 * Supplies the sleep page to StatsBase: loadData builds per-day DayRecords from sleep events only,
 * the grey series plots the number of sleeps and the coloured series the minutes slept.
 * describeSleep formats a day for both the list rows and the text that share sends through
 * describeItem.
 */
package com.jalbemex.lnl.stats;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;

import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.EventType;

public class SleepStats extends StatsBase {
	
	public SleepStats(ActivityStats parent) {
    	super(parent);
		super.titleRes = R.string.export_sleep;
    }
	
	final CharSequence describeSleep(DayRecord dr) {
    	StringBuilder sb = new StringBuilder();
    	// A day with no recorded seconds shows a question mark; otherwise seconds divided by 60
    	// give minutes, e.g. 5400 shows as 90 followed by the mins text and the session count.
    	if (dr.sleepSeconds > 0) {
    		sb.append(Math.round(dr.sleepSeconds / 60));
    		sb.append(activity.getText(R.string.mins));
    		if (dr.sleepCount == 1) sb.append(
    				String.format(activity.getString(R.string._s_session_), dr.sleepCount));
    		else sb.append(
    				String.format(activity.getString(R.string._s_sessions_), dr.sleepCount));
    	} else sb.append("?");
    	return sb;
    }
	
    @Override
	protected float getValue(DayRecord dr) {
		return dr.sleepCount;
	}

    @Override
	protected String getTitle() {
		return activity.getString(R.string.sleep_progress) 
			+ " [" + activity.getString(R.string.mins) + "]";
	}

    @Override
	public void appendLegend(SpannableStringBuilder ssb) {
    	ssb.append(Html.fromHtml("<b><font color=\"#"
    			+ String.format("%08x", activity.getResources()
    			.getColor(R.color.gray6)).substring(2) + "\">\u2022\u2022\u2022 "
    					+ "</font></b> " + activity.getString(R.string.no_of_sleeps) + "<br/>"));
    	// The colour hex drops its two alpha digits so the font tag gets a six-digit colour.
    	ssb.append(Html.fromHtml("<b><font color=\"#"
    			+ String.format("%08x", activity.getResources()
    			.getColor(R.color.act_sleep)).substring(2) + "\">\u2022\u2022\u2022 "
    					+ "</font></b> " + activity.getString(R.string.time_sleep) + "<br/>"));
	}

    @Override
	protected float getChartValue(DayRecord dr) {
		// Uses the same minutes as describeSleep, so bar heights match the list text.
		return Math.round(dr.sleepSeconds / 60);
	}

    @Override
	protected void loadData() {
		loadEntries(activity, super.adapter, activity.settings.statsPeriod, 
				new int[] { EventType.sleep.ordinal() });
	}

    @Override
	protected int getColorRes() {
		return R.color.act_sleep;
	}

    @Override
	protected String describeItem(DayRecord item) {
		return formatDate(item.date) + " " + describeSleep(item);
	}
    
    @Override
	protected ArrayAdapter<DayRecord> createAdapter() {
    	return new SleepListAdapter(this, activity, R.layout.item_list_simple);
    }

}
