/*
 * Renders each EventSummary for a LengthStats page as an item_list_simple row, with the owner's
 * formatDate of the timestamp in txt_time and its formatValue in txt_desc. A returned convertView
 * is reused instead of inflating, and weekend timestamps take act_sleep while other days take
 * orange_start.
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

class SummaryListAdapter extends ArrayAdapter<EventSummary> {

	SummaryListAdapter(LengthStats parent, Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.owner = parent;
	}
	
	/**
	 * The length page, giving the activity for inflater and resources and the formatting for each
	 * row.
	 */
	final LengthStats owner;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View v;
           
        // Only a null convertView is inflated, with false so the list attaches the row itself.
        if (convertView == null) {
            LayoutInflater vi = owner.activity.getLayoutInflater();
            v = vi.inflate(R.layout.item_list_simple, parent, false);
        } else {
            v = convertView;
        }

        // An item is read only while the position lies within the current count; otherwise the
        // view comes back unchanged.
        if (position < getCount()) {
            EventSummary item = getItem(position);
            ((TextView)v.findViewById(R.id.txt_time)).setText(owner.formatDate(item.timestamp));
            ((TextView)v.findViewById(R.id.txt_desc)).setText(owner.formatValue(item));

            // Weekend dates get a different color
            TextView txtT = (TextView)v.findViewById(R.id.txt_time);
            if (ActivityUtils.isWeekend(item.timestamp))
                txtT.setTextColor(owner.activity.getResources().getColor(R.color.act_sleep));
            else txtT.setTextColor(owner.activity.getResources().getColor(R.color.orange_start));
        }
        
        return v;
    }
    
}
