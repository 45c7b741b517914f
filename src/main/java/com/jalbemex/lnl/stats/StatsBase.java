/*
 * Shared machinery for the per-day statistics pages: loadEntries queries the current baby's events
 * of the requested types and folds them into one DayRecord per day inside the adapter a subclass
 * creates. refreshChart turns those records into two bar series, getValue in grey and
 * getChartValue in the page colour; showChart switches the fragment between that chart and the
 * list; share sends describeItem for each record as plain text. refreshChart and the list branch
 * of showChart each call loadData before reading the adapter.
 */
package com.jalbemex.lnl.stats;

import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.chart.ChartPoint;
import com.jalbemex.chart.ChartSeries;
import com.jalbemex.chart.ChartView;
import com.jalbemex.babylog.ActivityStats;
import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class StatsBase {

	public static String formatDate(long d) {
		// A new formatter per call; the month name follows the default locale.
		return new SimpleDateFormat("dd MMM yyyy").format(new Date(d));
	}
    
    // Aggregates the queried events into one record per day
    public static void loadEntries(ActivityStats activity, 
    		final ArrayAdapter<DayRecord> adapter, int rangeDays, int[] requiredTypes) {
    	
    	// The helper opened here is closed at the end of this method, and the cursor in the
    	// finally block.
    	EventDbAdapter dbAdapter = new EventDbAdapter(activity);
        dbAdapter.open();
        Cursor fetchResult = dbAdapter.queryEventsByType(
        		activity.settings.currentBaby, requiredTypes, false, rangeDays);
       
        // Cleared before the null check, so a null cursor leaves an empty list rather than stale
        // days.
        adapter.clear();
        if (fetchResult != null) {
            try {
				if (fetchResult.moveToFirst()) {
					// dr stays null until a new-day branch creates it; prevDate holds the start
					// time of the event that opened the current record.
					long prevDate = 0;
					DayRecord dr = null;
					do {
						Event curEvent = EventStore.fromCursor(fetchResult);
						// Each event is compared with the one that opened the current record, so
						// one day's events must arrive consecutively; a day that reappears later
						// gets a second record.
						if (ActivityUtils.isSameDay(curEvent.startTime, prevDate)) {
							if (curEvent.type == EventType.bottle.ordinal()) {
								dr.bottleCount ++;
								// A zero total marks the first bottle with volume this day, so its
								// unit becomes the day's unit and later bottles are converted into
								// it, e.g. 30 + 20 with factor 2 adds 100.
								if (dr.bottleTotal == 0) {
									dr.bottleUnit = curEvent.extra3;
									// Negative amounts count as zero; extra1 alone also goes to
									// bottleFirst.
									dr.bottleTotal = nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2);
									dr.bottleFirst = nonNegative(curEvent.extra1);
								} else {
									// Convert to the unit of the day's first entry
									float fct = ActivityUtils.getVolumeFactor(curEvent.extra3, dr.bottleUnit);
									dr.bottleTotal += (nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2)) * fct;
									dr.bottleFirst += nonNegative(curEvent.extra1) * fct;
								}
							} else if (curEvent.type == EventType.diaper.ordinal()) {
								dr.diaperCount ++;
								// Wet needs extra1 exactly 1 and dirty any positive extra2, so one
								// diaper can count as both or neither.
								if (curEvent.extra1 == 1) dr.wetCount ++;
								if (curEvent.extra2 > 0) dr.dirtyCount ++;
							} else if (curEvent.type == EventType.nurse.ordinal()) {
								dr.nurseCount ++;
								// extra1 plus extra2 add to nurseTotal and extra1 alone to
								// nurseFirst.
								dr.nurseTotal += (curEvent.extra1 + curEvent.extra2);
								dr.nurseFirst += curEvent.extra1;
							} else if (curEvent.type == EventType.pump.ordinal()) {
								dr.pumpCount ++;
								// Same rule as bottles: the first pump entry with volume sets
								// pumpUnit, and later ones are scaled into it.
								if (dr.pumpTotal == 0) {
									dr.pumpUnit = curEvent.extra3;
									dr.pumpTotal = nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2);
									dr.pumpFirst = nonNegative(curEvent.extra1);
								} else {
									// Convert to the unit of the day's first entry
									float fct = ActivityUtils.getVolumeFactor(curEvent.extra3, dr.pumpUnit);
									dr.pumpTotal += (nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2)) * fct;
									dr.pumpFirst += nonNegative(curEvent.extra1) * fct;
								}
							} else if (curEvent.type == EventType.solid.ordinal()) {
								dr.solidCount ++;
							} else if (curEvent.type == EventType.sleep.ordinal()) {
								dr.sleepCount ++;
								// extra1 of each sleep event is added as seconds.
								dr.sleepSeconds += curEvent.extra1;
							}
						} else {
							// The finished record is added before a new one starts, so records
							// keep the cursor's order.
							if (dr != null) 
								adapter.add(dr);
							prevDate = curEvent.startTime;
							dr = new DayRecord();
							// The record's date is its first event's start time, which formatDate,
							// formatDay and isWeekend read later.
							dr.date = curEvent.startTime;
							if (curEvent.type == EventType.bottle.ordinal()) {
								dr.bottleCount ++;
								dr.bottleUnit = curEvent.extra3;
								dr.bottleTotal = nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2);
								dr.bottleFirst = nonNegative(curEvent.extra1);
							} else if (curEvent.type == EventType.diaper.ordinal()) {
								dr.diaperCount ++;
								if (curEvent.extra1 == 1) dr.wetCount ++;
								if (curEvent.extra2 > 0) dr.dirtyCount ++;
							} else if (curEvent.type == EventType.nurse.ordinal()) {
								dr.nurseCount ++;
								dr.nurseTotal += (curEvent.extra1 + curEvent.extra2);
								dr.nurseFirst += curEvent.extra1;
							} else if (curEvent.type == EventType.pump.ordinal()) {
								dr.pumpCount ++;
								dr.pumpUnit = curEvent.extra3;
								dr.pumpTotal = nonNegative(curEvent.extra1) + nonNegative(curEvent.extra2);
								dr.pumpFirst = nonNegative(curEvent.extra1);
							} else if (curEvent.type == EventType.solid.ordinal()) {
								dr.solidCount ++;
							} else if (curEvent.type == EventType.sleep.ordinal()) {
								dr.sleepCount ++;
								dr.sleepSeconds += curEvent.extra1;
							}
						}
					} while (fetchResult.moveToNext());
					// The last day has no following row to flush it, so it is added after the
					// loop.
					if (dr != null)
						adapter.add(dr);
				}
			} finally {
					fetchResult.close();
			}
        }
        dbAdapter.close();
    }
    
    private static int nonNegative(int value) {
    	// Clamps to zero, e.g. -5 becomes 0 and 12 stays 12.
    	return value < 0 ? 0 : value;
    }
    
    /**
     * Built once by the subclass and refilled on each loadData, so list and chart read the same
     * records.
     */
    final ArrayAdapter<DayRecord> adapter;
    
    final ActivityStats activity;
    /**
     * String resource titling the share chooser; subclasses set it in their constructors.
     */
    int titleRes;
    
    StatsBase(ActivityStats parent) {
    	this.activity = parent;
    	// createAdapter runs inside this constructor, before subclass field initialisers, so an
    	// override may rely only on its arguments and StatsBase fields; activity is assigned first
    	// for that reason.
    	this.adapter = createAdapter();
    }
    
    protected abstract ArrayAdapter<DayRecord> createAdapter();

	protected abstract float getValue(DayRecord dr);

    protected abstract float getChartValue(DayRecord dr);

	protected abstract String describeItem(DayRecord item);

	protected abstract String getTitle();

	protected abstract void loadData();

	protected abstract int getColorRes();
    
    public abstract void appendLegend(SpannableStringBuilder tb);
    
    String formatDay(DayRecord dr) {
    	// Two-digit day of month, used as the label under each bar.
    	return new SimpleDateFormat("dd").format(new Date(dr.date));
    }

    // Shows the last week or month of the chart, or all of it
    void setRange(int total) {
		// chartPeriod 0 shows 7 bars and 1 shows 30, ending at the last bar; any other value
		// leaves r and shift at 0. E.g. 40 days with period 0 give shift 33, r 7; 5 days clamp
		// shift to 0.
		int r = 0, shift = 0;
		if (activity.settings.chartPeriod == 0) {
			r = 7;
			shift = total - r;
		} else if (activity.settings.chartPeriod == 1){
			r = 30;
			shift = total - r;
		}
		if (shift < 0) shift = 0;
    	activity.babyFragment.chart.setViewPort(shift, r);
		// A viewport width of 0 turns scrolling off.
		activity.babyFragment.chart.setScrollable(r == 0 ? false : true);
    }
    
    public void refreshChart() {
    	
    	loadData();

    	// The container is rebuilt on each refresh, so old title, subtitle and chart views are
    	// dropped.
    	activity.babyFragment.chartContainer.removeAllViews();

        TextView titleView = new TextView(activity);
        activity.babyFragment.chartContainer.addView(titleView);
        
        if (adapter.isEmpty()) {
        	titleView.setText(R.string.no_event_all);
        } else {
        	// total is the last index, not the count; the item at total gives the start of the
        	// range and item 0 its end.
        	int total = adapter.getCount() - 1;
        	long dFrom = adapter.getItem(total).date;
        	long dTo = adapter.getItem(0).date;
            if (ActivityUtils.isLandscape(activity)) {
            	titleView.setText(getTitle() + ", " + formatDate(dFrom) + " - " + formatDate(dTo));
            } else {
            	titleView.setText(getTitle());
        		TextView subView = new TextView(activity);
        		activity.babyFragment.chartContainer.addView(subView);
            	subView.setText(formatDate(dFrom) + " - " + formatDate(dTo));
            }
            
            // Items are newest first; the chart runs oldest to newest
            ChartPoint[] grid = new ChartPoint[total + 1];
            ChartPoint[] data = new ChartPoint[total + 1];
            String[] dts = new String[total + 1];
            // Adapter index i maps to x position total - i, e.g. with 3 records index 2 lands at x
            // 0 and index 0 at x 2.
            for (int i = total; i >= 0; i--) {
            	DayRecord item = adapter.getItem(i);
            	data[total - i] = new ChartPoint(total - i, getChartValue(item));
            	grid[total - i] = new ChartPoint(total - i, getValue(item));
            	dts[total - i] = formatDay(item);
            }
    		
            // The grey series carries getValue and the coloured one getChartValue, added in that
            // order.
            ChartSeries series0 = new ChartSeries("", activity.getResources().getColor(R.color.gray6), grid); 
            ChartSeries series = new ChartSeries("", activity.getResources().getColor(getColorRes()), data); 
        	
        	// A fresh ChartView replaces the fragment's chart; setRange reads that field, so it
        	// must follow this assignment.
        	activity.babyFragment.chart = new ChartView(activity, "");
    		activity.babyFragment.chart.drawBars = true;
    		// grid.length equals the record count, so the viewport is counted in bars.
    		setRange(grid.length);
    		activity.babyFragment.chart.addSeries(series0);
	        activity.babyFragment.chart.addSeries(series);
	        activity.babyFragment.chart.setXLabels(dts);
	        activity.babyFragment.chartContainer.addView(activity.babyFragment.chart);
        }
        
    }

    public void showChart(boolean show) {
    	
    	// The legend button is visible only while the chart is.
    	activity.babyFragment.legendButton.setVisibility(show ? View.VISIBLE : View.GONE);
    	
    	if (show) {
    		activity.babyFragment.toggleIcon.setImageResource(R.drawable.page);
    		activity.babyFragment.listView.setVisibility(View.GONE);
            activity.babyFragment.chartContainer.setVisibility(View.VISIBLE);

            refreshChart();
    		
    	} else {
    		activity.babyFragment.toggleIcon.setImageResource(R.drawable.chart);
    		activity.babyFragment.listView.setVisibility(View.VISIBLE);
            activity.babyFragment.chartContainer.setVisibility(View.GONE);
            
            // The list path reloads data itself before attaching the adapter.
            loadData();
            activity.babyFragment.listView.setAdapter(adapter);
    	}
    }

    public void share() {
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");

    	String appName = activity.getString(R.string.app_name_file);
    	// Without a baby name the subject is the app name and title; otherwise the name, the
    	// nursing_log text and the title.
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, (TextUtils.isEmpty(activity.settings.babyName) ? 
    			appName : activity.settings.babyName + activity.getString(R.string.nursing_log)) + " " + getTitle());

    	StringBuilder sb;
    	String body;
    	
    	if (adapter.getCount() > 0) {
    		sb = new StringBuilder();
    		// Walks from the last index to 0, the order refreshChart draws, with each record on
    		// its own line.
    		for (int i = adapter.getCount() - 1; i >= 0; i--) {
    			DayRecord tmp = adapter.getItem(i);
    			sb.append("\n").append(describeItem(tmp));
    		}
    		body = sb.toString();
    	} else body = activity.getString(R.string.nothing);

    	sendIntent.putExtra(Intent.EXTRA_TEXT, body);
    	// The chooser title comes from titleRes, which each subclass sets.
    	activity.startActivity(Intent.createChooser(sendIntent, activity.getString(titleRes)));
    }
    
}
