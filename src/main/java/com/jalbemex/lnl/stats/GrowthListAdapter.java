/*
 * Renders each EventSummary of the growth list as an item_list_simple row: the owner's formatDate
 * of the timestamp goes in txt_time and GrowthStats.describeValue in txt_desc. A row view passed
 * back by the list is reused rather than inflated again, and the date colour depends on whether
 * the timestamp falls on a weekend.
 */
package com.jalbemex.lnl.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.EventSummary;
import com.jalbemex.lnl.tools.ActivityUtils;

	class GrowthListAdapter extends ArrayAdapter<EventSummary> {
	
		/**
		 * The growth page that supplies the activity, for inflating and for colours, and the
		 * formatting methods that fill each row.
		 */
		final GrowthStats owner;
	
		GrowthListAdapter(GrowthStats parent, Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.owner = parent;
		}
	
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        final View v;
	           
	        // A recycled row already holds both text views, so only a null convertView is
	        // inflated, with false so the list attaches the row itself.
	        if (convertView == null) {
	            LayoutInflater vi = owner.activity.getLayoutInflater();
	            v = vi.inflate(R.layout.item_list_simple, parent, false);
	        } else {
	            v = convertView;
	        }
	
	        if (position < getCount()) {
	            EventSummary item = getItem(position);
	            ((TextView)v.findViewById(R.id.txt_time)).setText(owner.formatDate(item.timestamp));
	            ((TextView)v.findViewById(R.id.txt_desc)).setText(owner.describeValue(item));
	
	            // Weekend dates get a different color
	            TextView txtT = (TextView)v.findViewById(R.id.txt_time);
	            if (ActivityUtils.isWeekend(item.timestamp))
	                txtT.setTextColor(owner.activity.getResources().getColor(R.color.act_sleep));
	            else txtT.setTextColor(owner.activity.getResources().getColor(R.color.orange_start));
	        }
	        
	        return v;
	    }
		
	}
