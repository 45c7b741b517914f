/*
 * Renders each per-day DayRecord of the sleep page as an item_list_simple row, with
 * StatsBase.formatDate of the day in txt_time and SleepStats.describeSleep in txt_desc. A returned
 * convertView is reused instead of inflating, and the date uses act_sleep on weekends and
 * orange_start on other days.
 */
package com.jalbemex.lnl.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.tools.ActivityUtils;

	class SleepListAdapter extends ArrayAdapter<DayRecord> {
	
	/**
	 * The sleep page, giving the activity for the inflater and resources and the text for each
	 * row.
	 */
	final SleepStats owner;
	
		SleepListAdapter(SleepStats parent, Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.owner = parent;
	}
	
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        final View v;
	           
	        if (convertView == null) {
	            LayoutInflater vi = owner.activity.getLayoutInflater();
	            v = vi.inflate(R.layout.item_list_simple, parent, false);
	        } else {
	            v = convertView;
	        }
	
	        // An item is read only while the position lies within the current count; otherwise the
	        // view comes back as it was.
	        if (position < getCount()) {
	            DayRecord item = getItem(position);
	            ((TextView)v.findViewById(R.id.txt_time)).setText(StatsBase.formatDate(item.date));
	            ((TextView)v.findViewById(R.id.txt_desc)).setText(owner.describeSleep(item));
	
	            // Weekend dates get a different color
	            TextView txtT = (TextView)v.findViewById(R.id.txt_time);
	            if (ActivityUtils.isWeekend(item.date))
	                txtT.setTextColor(owner.activity.getResources().getColor(R.color.act_sleep));
	            else txtT.setTextColor(owner.activity.getResources().getColor(R.color.orange_start));
	        }
	        
	        return v;
	    }
	    
	}
