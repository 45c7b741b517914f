/*
 * Renders each DayRecord of the diaper stats as a list row. The row shows the date as title,
 * colored act_sleep on weekends and orange_start on other days, with the owner's describe text
 * below. Recycled row views are reused, and new ones are inflated only when none is passed in.
 */
package com.jalbemex.lnl.stats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.tools.ActivityUtils;

class DiaperListAdapter extends ArrayAdapter<DayRecord> {
    /**
     * Supplies the activity used for inflating and for colors, plus the describe text.
     */
    final DiaperUsageStats owner;

    DiaperListAdapter(DiaperUsageStats owner, Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = owner.activity.getLayoutInflater().inflate(R.layout.item_list_simple, parent, false);
        }
        // A position past the item count returns the view without filling it.
        if (position < getCount()) {
            DayRecord e = getItem(position);

            TextView title = (TextView)view.findViewById(R.id.txt_time);
            TextView text = (TextView)view.findViewById(R.id.txt_desc);

            title.setText(StatsBase.formatDate(e.date));
            if (ActivityUtils.isWeekend(e.date)) {
                title.setTextColor(owner.activity.getResources().getColor(R.color.act_sleep));
            } else {
                title.setTextColor(owner.activity.getResources().getColor(R.color.orange_start));
            }
            text.setText(owner.describe(e));
        }
        return view;
    }
}
