/*
 * Fills the simple list item layout with one bottle day record per row, reusing a recycled row
 * when the list passes one in. The date is colored act_sleep on weekends and orange_start
 * otherwise. The description is the owning BottleStats summary.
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

class BottleListAdapter extends ArrayAdapter<DayRecord> {
    final BottleStats owner;

    BottleListAdapter(BottleStats owner, Context context, int resource) {
        super(context, resource);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old color, so both branches below set it explicitly.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = owner.activity.getLayoutInflater();
            view = vi.inflate(R.layout.item_list_simple, parent, false);

        }
        // Out-of-range positions return the row untouched.
        if (position < getCount()) {
            DayRecord d = getItem(position);

            TextView t1 = (TextView) view.findViewById(R.id.txt_time);
            TextView t2 = (TextView) view.findViewById(R.id.txt_desc);

            t1.setText(StatsBase.formatDate(d.date));
            if (ActivityUtils.isWeekend(d.date))
                t1.setTextColor(owner.activity.getResources().getColor(R.color.act_sleep));
            else
                t1.setTextColor(owner.activity.getResources().getColor(R.color.orange_start));
            t2.setText(owner.formatSummary(d));
        }
        return view;
    }
}
