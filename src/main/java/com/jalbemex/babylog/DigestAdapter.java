/*
 * Array adapter of DayRecords for the daily list. Each row shows the formatted date from stat.date,
 * colored act_sleep on weekends and title otherwise, and the text from DailyFragment.buildDigest.
 */
package com.jalbemex.babylog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.lnl.data.DayRecord;
import com.jalbemex.lnl.stats.StatsBase;
import com.jalbemex.lnl.tools.ActivityUtils;

class DigestAdapter extends ArrayAdapter<DayRecord> {
    final DailyFragment fragment;

    DigestAdapter(DailyFragment fragment, Context context, int layout) {
        super(context, layout);
        this.fragment = fragment;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is given.
        if (convertView == null) {
            convertView = fragment.activity.getLayoutInflater().inflate(R.layout.item_list_dig, parent, false);
        }

        // A position past the item count leaves the row as it was inflated or recycled, without
        // new text.
        if (position < getCount()) {

            DayRecord stat = getItem(position);

            // set color for the date

            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);


            txtTime.setText(StatsBase.formatDate(stat.date));

            // Both branches set a color because a recycled row may still carry the other one.
            if (ActivityUtils.isWeekend(stat.date)) {
                txtTime.setTextColor(fragment.getResources().getColor(R.color.act_sleep));
            } else {
                txtTime.setTextColor(fragment.getResources().getColor(R.color.title));
            }

            txtDesc.setText(fragment.buildDigest(stat));
        }

        return convertView;
    }
}
